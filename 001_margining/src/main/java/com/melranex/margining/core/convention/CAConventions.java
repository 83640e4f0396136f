/*
 * Registers Canadian dollar rate index conventions in a convention master and adds index
 * securities to a security master. The two-argument init runs the Ibor step, then the non-standard
 * Ibor step, then the overnight step; the one-argument init delegates with a null security master.
 * The Ibor step registers the base CDOR convention without a security, then CDOR conventions for
 * one, two, three, six and twelve months, each with a security of the matching tenor.
 */
package com.melranex.margining.core.convention;

import com.melranex.core.id.ExternalSchemes;
import com.melranex.financial.convention.FloatingIndex;
import com.melranex.financial.convention.IborIndexConvention;
import com.melranex.financial.convention.OvernightIndexConvention;
import com.melranex.financial.convention.businessday.BusinessDayConventions;
import com.melranex.financial.convention.daycount.DayCounts;
import com.melranex.financial.convention.frequency.SimpleFrequency;
import com.melranex.financial.convention.initializer.ConventionMasterInitializer;
import com.melranex.id.ExternalId;
import com.melranex.id.ExternalIdBundle;
import com.melranex.master.convention.ConventionMaster;
import com.melranex.master.security.SecurityMaster;
import com.melranex.util.money.Currency;
import com.melranex.util.time.Tenor;

import org.threeten.bp.LocalTime;

public final class CAConventions extends ConventionMasterInitializer {

  /**
   * Single shared instance; the private constructor stops any other from being created.
   */
  public static final CAConventions INSTANCE = new CAConventions();

  private CAConventions() {
  }

  //-------------------------------------------------------------------------
  private static final ExternalId CA = ExternalSchemes.financialRegionId("CA");

  @Override
  public void init(final ConventionMaster master, final SecurityMaster securityMaster) {
    // The call order fixes the order in which conventions reach the master: Ibor conventions
    // first, the overnight convention last.
    createIborIndexConventions(securityMaster, master);
    createNonStandardIborIndexConventions(securityMaster, master);
    createONIndexConventions(securityMaster, master);
  }

  private void createONIndexConventions(final SecurityMaster securityMaster, final ConventionMaster master) {
    final ExternalId cadCorraId = FloatingIndex.CAD_CORRA_OIS_COMPOUND.toRawExternalId();
    // Uses ACT_365, integer argument 0, CAD and the CA region. This convention is added to both
    // the convention and the security master.
    final OvernightIndexConvention cadCorra =
        new OvernightIndexConvention(FloatingIndex.CAD_CORRA_OIS_COMPOUND.getIsdaName(), ExternalIdBundle.of(cadCorraId),
                                     DayCounts.ACT_365, 0, Currency.CAD, CA);
    addConvention(master, cadCorra);
    addOvernightSecurity(securityMaster, cadCorra);
  }

  private void createNonStandardIborIndexConventions(final SecurityMaster securityMaster, final ConventionMaster master) {
  }

  private void createIborIndexConventions(final SecurityMaster securityMaster, final ConventionMaster master) {
    final ExternalId cadCdorId = FloatingIndex.CAD_BA_CDOR.toRawExternalId();
    // Every CDOR convention in this method shares these settings: ACT_365, modified following,
    // integer argument 0, the true flag, an 11:00 fixing time, and the CA calendar and region.
    // Only the name and id vary.
    final IborIndexConvention cadCdor =
        new IborIndexConvention(FloatingIndex.CAD_BA_CDOR.getIsdaName(), ExternalIdBundle.of(cadCdorId), DayCounts.ACT_365,
                                BusinessDayConventions.MODIFIED_FOLLOWING, 0, true, Currency.CAD, LocalTime.of(11, 0), "CA", CA, CA, "");
    // The base index gets a convention only, with no security.
    addConvention(master, cadCdor);

    // The id is derived from the index and the frequency, and its value also serves as the
    // convention name.
    final ExternalId cadCdor1mId = FloatingIndex.CAD_BA_CDOR.toFrequencySpecificExternalId(SimpleFrequency.MONTHLY);
    final IborIndexConvention cadCdor1m =
        new IborIndexConvention(cadCdor1mId.getValue(), ExternalIdBundle.of(cadCdor1mId), DayCounts.ACT_365,
                                BusinessDayConventions.MODIFIED_FOLLOWING, 0, true, Currency.CAD, LocalTime.of(11, 0), "CA", CA, CA, "");
    addConvention(master, cadCdor1m);
    // The security tenor is kept in step with the frequency used for the id. MONTHLY pairs with
    // ONE_MONTH here, and below BIMONTHLY pairs with TWO_MONTHS, QUARTERLY with THREE_MONTHS,
    // SEMI_ANNUAL with SIX_MONTHS and ANNUAL with TWELVE_MONTHS.
    addIborSecurity(securityMaster, cadCdor1m, Tenor.ONE_MONTH);

    final ExternalId cadCdor2mId = FloatingIndex.CAD_BA_CDOR.toFrequencySpecificExternalId(SimpleFrequency.BIMONTHLY);
    final IborIndexConvention cadCdor2m =
        new IborIndexConvention(cadCdor2mId.getValue(), ExternalIdBundle.of(cadCdor2mId), DayCounts.ACT_365,
                                BusinessDayConventions.MODIFIED_FOLLOWING, 0, true, Currency.CAD, LocalTime.of(11, 0), "CA", CA, CA, "");
    addConvention(master, cadCdor2m);
    addIborSecurity(securityMaster, cadCdor2m, Tenor.TWO_MONTHS);

    final ExternalId cadCdor3mId = FloatingIndex.CAD_BA_CDOR.toFrequencySpecificExternalId(SimpleFrequency.QUARTERLY);
    final IborIndexConvention cadCdor3m =
        new IborIndexConvention(cadCdor3mId.getValue(), ExternalIdBundle.of(cadCdor3mId), DayCounts.ACT_365,
                                BusinessDayConventions.MODIFIED_FOLLOWING, 0, true, Currency.CAD, LocalTime.of(11, 0), "CA", CA, CA, "");
    addConvention(master, cadCdor3m);
    addIborSecurity(securityMaster, cadCdor3m, Tenor.THREE_MONTHS);

    final ExternalId cadCdor6mId = FloatingIndex.CAD_BA_CDOR.toFrequencySpecificExternalId(SimpleFrequency.SEMI_ANNUAL);
    final IborIndexConvention cadCdor6m =
        new IborIndexConvention(cadCdor6mId.getValue(), ExternalIdBundle.of(cadCdor6mId), DayCounts.ACT_365,
                                BusinessDayConventions.MODIFIED_FOLLOWING, 0, true, Currency.CAD, LocalTime.of(11, 0), "CA", CA, CA, "");
    addConvention(master, cadCdor6m);
    addIborSecurity(securityMaster, cadCdor6m, Tenor.SIX_MONTHS);

    final ExternalId cadCdor12mId = FloatingIndex.CAD_BA_CDOR.toFrequencySpecificExternalId(SimpleFrequency.ANNUAL);
    final IborIndexConvention cadCdor12m =
        new IborIndexConvention(cadCdor12mId.getValue(), ExternalIdBundle.of(cadCdor12mId), DayCounts.ACT_365,
                                BusinessDayConventions.MODIFIED_FOLLOWING, 0, true, Currency.CAD, LocalTime.of(11, 0), "CA", CA, CA, "");
    addConvention(master, cadCdor12m);
    // To add a tenor, repeat one of these blocks with its frequency and the matching Tenor
    // constant, keeping the two in step.
    addIborSecurity(securityMaster, cadCdor12m, Tenor.TWELVE_MONTHS);

  }

  /**
   * Delegates with a null security master, so the security-adding calls in the other overload
   * receive null while convention registration proceeds as usual.
   */
  public void init(final ConventionMaster conventionMaster) {
    init(conventionMaster, null);
  }
}
