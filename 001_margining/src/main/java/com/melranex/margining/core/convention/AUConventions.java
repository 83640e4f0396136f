/*
 * Registers Australian dollar rate index conventions in a convention master and adds matching
 * index securities to a security master. The overnight AONIA convention gets a security, while the
 * base BBSW Ibor convention is registered without one. Then, for each of fifteen frequencies from
 * weekly to annual, a BBSW and a LIBOR convention are built with identical settings, and each gets
 * a security whose tenor follows that frequency.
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

/**
 * Initializes conventions into {@link ConventionMaster}
 */
public final class AUConventions extends ConventionMasterInitializer {

  /**
   * Single shared instance; the private constructor stops any other from being created.
   */
  public static final AUConventions INSTANCE = new AUConventions();

  private AUConventions() {
  }

  /**
   * Used as both region arguments of every Ibor convention here and as the region of the overnight
   * convention.
   */
  private static final ExternalId AU = ExternalSchemes.financialRegionId("AU");

  /**
   * Delegates with a null security master, so the security-adding calls in the other overload
   * receive null.
   */
  @Override
  public void init(final ConventionMaster master) {
    init(master, null);
  }

  @Override
  public void init(final ConventionMaster master, final SecurityMaster securityMaster) {

    // ////////////////////////////////////////////////////////////
    // ON Index Conventions


    // AUD_AONIA Convention
    final ExternalId audAoniaId = FloatingIndex.AUD_AONIA_OIS_COMPOUND.toRawExternalId();
    // Uses ACT_365 with integer argument 0, whereas the Ibor conventions below use 1.
    final OvernightIndexConvention audAonia =
        new OvernightIndexConvention(FloatingIndex.AUD_AONIA_OIS_COMPOUND.getIsdaName(), ExternalIdBundle.of(audAoniaId), DayCounts.ACT_365, 0, Currency.AUD, AU);
    addConvention(master, audAonia);
    addOvernightSecurity(securityMaster, audAonia);

    // ////////////////////////////////////////////////////////////
    // Ibor Index Conventions

    final ExternalId audBbrId = FloatingIndex.AUD_BBR_BBSW.toRawExternalId();
    final IborIndexConvention audBbr =
        new IborIndexConvention(FloatingIndex.AUD_BBR_BBSW.getIsdaName(), ExternalIdBundle.of(audBbrId), DayCounts.ACT_365,
                                BusinessDayConventions.MODIFIED_FOLLOWING, 1, true, Currency.AUD, LocalTime.of(11, 0), "AU", AU, AU, "");
    // Only the convention is added for the base BBSW index. No security is created for it, unlike
    // the tenor-specific conventions in the loop.
    addConvention(master, audBbr);

    // Fifteen frequencies; each one yields two conventions and two securities in the loop below.
    SimpleFrequency[] simpleFrequencies = {SimpleFrequency.WEEKLY, SimpleFrequency.BIWEEKLY, SimpleFrequency.THREE_WEEKS,
        SimpleFrequency.MONTHLY, SimpleFrequency.BIMONTHLY, SimpleFrequency.QUARTERLY, SimpleFrequency.FOUR_MONTHS, SimpleFrequency.FIVE_MONTHS,
        SimpleFrequency.SEMI_ANNUAL, SimpleFrequency.SEVEN_MONTHS, SimpleFrequency.EIGHT_MONTHS, SimpleFrequency.NINE_MONTHS, SimpleFrequency.TEN_MONTHS,
        SimpleFrequency.ELEVEN_MONTHS, SimpleFrequency.ANNUAL};
    for (final SimpleFrequency frequency : simpleFrequencies) {
      // The convention name is the value of the frequency-specific id, and the bundle holds that
      // same id, so name and identifier stay in step for each tenor.
      final IborIndexConvention conventionBbr =
          new IborIndexConvention(FloatingIndex.AUD_BBR_BBSW.toFrequencySpecificExternalId(frequency).getValue(),
                                  ExternalIdBundle.of(FloatingIndex.AUD_BBR_BBSW.toFrequencySpecificExternalId(frequency)), DayCounts.ACT_365,
                                  BusinessDayConventions.MODIFIED_FOLLOWING, 1, true, Currency.AUD, LocalTime.of(11, 0), "AU", AU, AU, "");
      addConvention(master, conventionBbr);
      // The security tenor is taken from the frequency's own period, so it always follows the
      // loop's frequency rather than being listed separately.
      addIborSecurity(securityMaster, conventionBbr, Tenor.of(frequency.toPeriodFrequency().getPeriod()));

      // The LIBOR convention repeats every BBSW setting; only the index used to derive the id and
      // name differs.
      final IborIndexConvention conventionLibor =
          new IborIndexConvention(FloatingIndex.AUD_LIBOR_BBA.toFrequencySpecificExternalId(frequency).getValue(),
                                  ExternalIdBundle.of(FloatingIndex.AUD_LIBOR_BBA.toFrequencySpecificExternalId(frequency)), DayCounts.ACT_365,
                                  BusinessDayConventions.MODIFIED_FOLLOWING, 1, true, Currency.AUD, LocalTime.of(11, 0), "AU", AU, AU, "");
      addConvention(master, conventionLibor);
      addIborSecurity(securityMaster, conventionLibor, Tenor.of(frequency.toPeriodFrequency().getPeriod()));
    }
  }
}
