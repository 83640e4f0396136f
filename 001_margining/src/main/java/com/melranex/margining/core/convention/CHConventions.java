/*
 * Registers Swiss franc rate index conventions in a convention master and adds index securities to
 * a security master. The two-argument init runs the Ibor step, then the non-standard Ibor step,
 * then the overnight step; the one-argument init delegates with a null security master. The Ibor
 * step builds LIBOR conventions for one week and for one, two, three, six and twelve months from
 * the period constants, each with a security of that tenor. It then registers the base LIBOR
 * convention last, without a security. The overnight step adds the TOIS convention and its
 * security.
 */
package com.melranex.margining.core.convention;

import com.melranex.core.id.ExternalSchemes;
import com.melranex.financial.convention.FloatingIndex;
import com.melranex.financial.convention.IborIndexConvention;
import com.melranex.financial.convention.OvernightIndexConvention;
import com.melranex.financial.convention.businessday.BusinessDayConventions;
import com.melranex.financial.convention.daycount.DayCounts;
import com.melranex.financial.convention.frequency.PeriodFrequency;
import com.melranex.financial.convention.initializer.ConventionMasterInitializer;
import com.melranex.id.ExternalId;
import com.melranex.id.ExternalIdBundle;
import com.melranex.master.convention.ConventionMaster;
import com.melranex.master.security.SecurityMaster;
import com.melranex.util.money.Currency;
import com.melranex.util.time.Tenor;

import org.threeten.bp.LocalTime;
import org.threeten.bp.Period;

/**
 * Initializes conventions into {@link ConventionMaster}
 */
public final class CHConventions extends ConventionMasterInitializer {

  /**
   * Single shared instance; the private constructor stops any other from being created.
   */
  public static final CHConventions INSTANCE = new CHConventions();

  private CHConventions() {
  }

  // --------------------------------------------------------------------------------------------------------------------------------------------------
  private static final ExternalId CH = ExternalSchemes.financialRegionId("CH");
  /**
   * Currency code text used to build the public convention ids below.
   */
  private static final String CCY = Currency.CHF.getCode();
  /**
   * Short alias for the index from which every Ibor convention in this class is built.
   */
  private static final FloatingIndex LIBOR = FloatingIndex.CHF_LIBOR_BBA;

  /**
   * These public ids use the scheme CONVENTION and a value made of the currency code followed
   * directly by the leg label, with no space between. Any lookup must use exactly the same text.
   */
  public static final ExternalId CHF_LIBOR_SWAP_FIXED_LEG_CONVENTION_ID = ExternalId.of("CONVENTION", CCY + "IRS Fixed Leg");
  public static final ExternalId CHF_TOIS_SWAP_FIXED_LEG_CONVENTION_ID = ExternalId.of("CONVENTION", CCY + "OIS Fixed Leg");
  public static final ExternalId CHF_TOIS_SWAP_FLOAT_LEG_CONVENTION_ID = ExternalId.of("CONVENTION", CCY + "OIS Overnight Leg");
  /**
   * One week is expressed as seven days. The month constants below run from one to twelve months
   * and each feeds one LIBOR convention.
   */
  private static final PeriodFrequency PERIOD_1W = PeriodFrequency.of(Period.ofDays(7));
  private static final PeriodFrequency PERIOD_1M = PeriodFrequency.of(Period.ofMonths(1));
  private static final PeriodFrequency PERIOD_2M = PeriodFrequency.of(Period.ofMonths(2));
  private static final PeriodFrequency PERIOD_3M = PeriodFrequency.of(Period.ofMonths(3));
  private static final PeriodFrequency PERIOD_6M = PeriodFrequency.of(Period.ofMonths(6));
  private static final PeriodFrequency PERIOD_12M = PeriodFrequency.of(Period.ofMonths(12));

  @Override
  public void init(final ConventionMaster master, final SecurityMaster securityMaster) {
    // The call order fixes the order in which conventions reach the master: LIBOR conventions
    // first, TOIS last.
    createIborIndexConventions(securityMaster, master);
    createNonStandardIborIndexConventions(securityMaster, master);
    createONIndexConventions(securityMaster, master);
  }

  private void createONIndexConventions(final SecurityMaster securityMaster, final ConventionMaster master) {

    // CHF_TOIS Convention
    final ExternalId chfToisId = FloatingIndex.CHF_TOIS_OIS_COMPOUND.toRawExternalId();
    // Uses ACT_360 with integer argument 1, unlike the ACT_365 and 0 used for the AUD and CAD
    // overnight conventions.
    final OvernightIndexConvention chfTois =
        new OvernightIndexConvention(FloatingIndex.CHF_TOIS_OIS_COMPOUND.getIsdaName(), ExternalIdBundle.of(chfToisId), DayCounts.ACT_360,
                                     1, Currency.CHF, CH);
    addConvention(master, chfTois);
    addOvernightSecurity(securityMaster, chfTois);
  }

  private void createNonStandardIborIndexConventions(final SecurityMaster securityMaster, final ConventionMaster master) {
  }

  private void createIborIndexConventions(final SecurityMaster securityMaster, final ConventionMaster master) {

    // CHF_LIBOR_BBA Fixing Conventions
    final IborIndexConvention chf1wLibor = new IborIndexConvention(LIBOR.toFrequencySpecificExternalId(PERIOD_1W).getValue(),
                                                                   LIBOR.toFrequencySpecificExternalId(PERIOD_1W).toBundle(), DayCounts.ACT_360,
                                                                   BusinessDayConventions.MODIFIED_FOLLOWING, 2, true, Currency.CHF, LocalTime.of(11, 0), "CH", CH, CH, "");
    addConvention(master, chf1wLibor);
    // PERIOD_1W pairs with ONE_WEEK. Each following block pairs its period constant with the
    // matching Tenor, for example PERIOD_6M with SIX_MONTHS, and the two must be changed together.
    addIborSecurity(securityMaster, chf1wLibor, Tenor.ONE_WEEK);

    final IborIndexConvention chf1mLibor = new IborIndexConvention(LIBOR.toFrequencySpecificExternalId(PERIOD_1M).getValue(),
                                                                   LIBOR.toFrequencySpecificExternalId(PERIOD_1M).toBundle(), DayCounts.ACT_360,
                                                                   BusinessDayConventions.MODIFIED_FOLLOWING, 2, true, Currency.CHF, LocalTime.of(11, 0), "CH", CH, CH, "");
    addConvention(master, chf1mLibor);
    addIborSecurity(securityMaster, chf1mLibor, Tenor.ONE_MONTH);

    final IborIndexConvention chf2mLibor = new IborIndexConvention(LIBOR.toFrequencySpecificExternalId(PERIOD_2M).getValue(),
                                                                   LIBOR.toFrequencySpecificExternalId(PERIOD_2M).toBundle(), DayCounts.ACT_360,
                                                                   BusinessDayConventions.MODIFIED_FOLLOWING, 2, true, Currency.CHF, LocalTime.of(11, 0), "CH", CH, CH, "");
    addConvention(master, chf2mLibor);
    addIborSecurity(securityMaster, chf2mLibor, Tenor.TWO_MONTHS);

    final IborIndexConvention chf3mLibor = new IborIndexConvention(LIBOR.toFrequencySpecificExternalId(PERIOD_3M).getValue(),
                                                                   ExternalIdBundle.of(LIBOR.toFrequencySpecificExternalId(PERIOD_3M)), DayCounts.ACT_360,
                                                                   BusinessDayConventions.MODIFIED_FOLLOWING, 2, true, Currency.CHF, LocalTime.of(11, 0), "CH", CH, CH, "");
    addConvention(master, chf3mLibor);
    addIborSecurity(securityMaster, chf3mLibor, Tenor.THREE_MONTHS);

    final IborIndexConvention chf6mLibor = new IborIndexConvention(LIBOR.toFrequencySpecificExternalId(PERIOD_6M).getValue(),
                                                                   ExternalIdBundle.of(LIBOR.toFrequencySpecificExternalId(PERIOD_6M)), DayCounts.ACT_360,
                                                                   BusinessDayConventions.MODIFIED_FOLLOWING, 2, true, Currency.CHF, LocalTime.of(11, 0), "CH", CH, CH, "");
    addConvention(master, chf6mLibor);
    addIborSecurity(securityMaster, chf6mLibor, Tenor.SIX_MONTHS);

    final IborIndexConvention chf12mLibor = new IborIndexConvention(LIBOR.toFrequencySpecificExternalId(PERIOD_12M).getValue(),
                                                                    ExternalIdBundle.of(LIBOR.toFrequencySpecificExternalId(PERIOD_12M)), DayCounts.ACT_360,
                                                                    BusinessDayConventions.MODIFIED_FOLLOWING, 2, true, Currency.CHF, LocalTime.of(11, 0), "CH", CH, CH, "");
    addConvention(master, chf12mLibor);
    addIborSecurity(securityMaster, chf12mLibor, Tenor.TWELVE_MONTHS);

    // The base index uses the raw id, and its ISDA name as the convention name, instead of a
    // tenor-specific id.
    final ExternalId chfLiborId = FloatingIndex.CHF_LIBOR_BBA.toRawExternalId();
    final IborIndexConvention chfLibor =
        new IborIndexConvention(FloatingIndex.CHF_LIBOR_BBA.getIsdaName(), ExternalIdBundle.of(chfLiborId), DayCounts.ACT_360,
                                BusinessDayConventions.MODIFIED_FOLLOWING, 2, true, Currency.CHF, LocalTime.of(11, 0), "CH", CH, CH, "");
    // Only the convention is added for the base index; no security is created for it.
    addConvention(master, chfLibor);
  }

  @Override
  public void init(final ConventionMaster master) {
    init(master, null);
  }
}
