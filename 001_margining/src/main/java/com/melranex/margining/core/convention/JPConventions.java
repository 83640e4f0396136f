/*
 * Registers Japanese yen rate conventions in a convention master and, for some of them, index
 * securities in a security master. init runs six private builders in a fixed sequence: fixed-leg
 * (annuity) conventions, JPY LIBOR index conventions for 1M, 3M, 6M and 12M, the raw LIBOR index
 * with leg conventions for the other LIBOR frequencies, the TONA overnight index, vanilla LIBOR
 * leg conventions, and last the OIS overnight index and float leg. Leg conventions point at index
 * ids built by toFrequencySpecificExternalId or toRawExternalId, so the same id derivation links
 * an index to the legs that use it. The class is a singleton, and all shared values are static
 * constants.
 */
package com.melranex.margining.core.convention;

import com.melranex.core.id.ExternalSchemes;
import com.melranex.financial.convention.FloatingIndex;
import com.melranex.financial.convention.IborIndexConvention;
import com.melranex.financial.convention.OISLegConvention;
import com.melranex.financial.convention.OvernightIndexConvention;
import com.melranex.financial.convention.StubType;
import com.melranex.financial.convention.SwapFixedLegConvention;
import com.melranex.financial.convention.VanillaIborLegConvention;
import com.melranex.financial.convention.businessday.BusinessDayConventions;
import com.melranex.financial.convention.daycount.DayCounts;
import com.melranex.financial.convention.frequency.PeriodFrequency;
import com.melranex.financial.convention.frequency.SimpleFrequency;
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
 * Japanese conventions
 */
public final class JPConventions extends ConventionMasterInitializer {

  /** Singleton */
  public static final JPConventions INSTANCE = new JPConventions();

  /**
   * Private, so INSTANCE is the only instance; the initializer keeps no per-instance state.
   */
  private JPConventions() {
  }

  /**
   * Region id passed to every index and fixed-leg convention built here; the IBOR index
   * conventions take it twice.
   */
  private static final ExternalId JP = ExternalSchemes.financialRegionId("JP");
  /**
   * Prefix for the convention ids built below, so each id value is this code followed by a suffix,
   * for example CCY + "IRS Fixed Leg".
   */
  private static final String CCY = Currency.JPY.getCode();

  /**
   * Scheme of every id this class builds directly with ExternalId.of; ids obtained from
   * FloatingIndex keep the scheme that class gives them.
   */
  private static final String CONV = "CONVENTION";
  /**
   * Base of the leg-convention ids below; with no separator, the 3M id value is the currency code
   * followed by "LIBOR Convention3M".
   */
  private static final String LIBORCONVENTION = CCY + "LIBOR Convention";
  /**
   * Its frequency-specific ids name the four index conventions and are also the index ids that the
   * vanilla legs reference.
   */
  private static final FloatingIndex LIBOR = FloatingIndex.JPY_LIBOR_BBA;

  /** JPY fix leg reference id */
  public static final ExternalId JPY_LIBOR_SWAP_FIXED_LEG_CONVENTION_ID = ExternalId.of(CONV, CCY + "IRS Fixed Leg");
  /** JPY fix leg for OIS reference id */
  public static final ExternalId JPY_TONA_SWAP_FIXED_LEG_CONVENTION_ID = ExternalId.of(CONV, CCY + "OIS Fixed Leg");
  /** JPY float leg for OIS reference id */
  public static final ExternalId JPY_TONA_SWAP_FLOAT_LEG_CONVENTION_ID = ExternalId.of(CONV, CCY + "OIS Overnight Leg");

  /**
   * Names of the four vanilla LIBOR leg conventions, which are distinct from the
   * frequency-specific index ids those legs reference.
   */
  private static final ExternalId JPY_IBOR_1M_CONV = ExternalId.of(CONV, LIBORCONVENTION + "1M");
  private static final ExternalId JPY_IBOR_3M_CONV = ExternalId.of(CONV, LIBORCONVENTION + "3M");
  private static final ExternalId JPY_IBOR_6M_CONV = ExternalId.of(CONV, LIBORCONVENTION + "6M");
  private static final ExternalId JPY_IBOR_12M_CONV = ExternalId.of(CONV, LIBORCONVENTION + "12M");

  /**
   * The same period object is used for an index convention and for the leg that references it, so
   * both resolve to one frequency-specific id.
   */
  private static final PeriodFrequency PERIOD_1M = PeriodFrequency.of(Period.ofMonths(1));
  private static final PeriodFrequency PERIOD_3M = PeriodFrequency.of(Period.ofMonths(3));
  private static final PeriodFrequency PERIOD_6M = PeriodFrequency.of(Period.ofMonths(6));
  private static final PeriodFrequency PERIOD_12M = PeriodFrequency.of(Period.ofMonths(12));

  @Override
  public void init(final ConventionMaster master, final SecurityMaster securityMaster) {
    // Index conventions are registered before the leg conventions that reference their ids; the
    // annuity conventions reference no ids from the other builders and run first.
    createAnnuityConventions(master);
    createIborIndexConventions(securityMaster, master);
    createNonStandardIborIndexConventions(securityMaster, master);
    createONIndexConventions(securityMaster, master);
    createVanillaIborLegConventions(securityMaster, master);
    createOisLegConventions(master);
  }

  private void createIborIndexConventions(final SecurityMaster securityMaster, final ConventionMaster master) {
    // The convention name is the value of the 1M frequency-specific id. The three conventions
    // below match this one (ACT/360, modified following, 2, true, 11:00 fixing time, "JP", region
    // twice, empty last string) except for the period and tenor.
    final IborIndexConvention jpy1mLibor = new IborIndexConvention(LIBOR.toFrequencySpecificExternalId(PERIOD_1M).getValue(), LIBOR.toFrequencySpecificExternalId(PERIOD_1M).toBundle(), DayCounts.ACT_360, BusinessDayConventions.MODIFIED_FOLLOWING, 2, true, Currency.JPY,
        LocalTime.of(11, 0), "JP", JP, JP, "");
    addConvention(master, jpy1mLibor);
    // Also adds an index security, with a tenor that matches PERIOD_1M; the 3M, 6M and 12M blocks
    // pair their periods the same way.
    addIborSecurity(securityMaster, jpy1mLibor, Tenor.ONE_MONTH);

    final IborIndexConvention jpy3mLibor = new IborIndexConvention(LIBOR.toFrequencySpecificExternalId(PERIOD_3M).getValue(), ExternalIdBundle.of(LIBOR.toFrequencySpecificExternalId(PERIOD_3M)), DayCounts.ACT_360, BusinessDayConventions.MODIFIED_FOLLOWING, 2, true,
        Currency.JPY, LocalTime.of(11, 0), "JP", JP, JP, "");
    addConvention(master, jpy3mLibor);
    addIborSecurity(securityMaster, jpy3mLibor, Tenor.THREE_MONTHS);

    final IborIndexConvention jpy6mLibor = new IborIndexConvention(LIBOR.toFrequencySpecificExternalId(PERIOD_6M).getValue(), ExternalIdBundle.of(LIBOR.toFrequencySpecificExternalId(PERIOD_6M)), DayCounts.ACT_360, BusinessDayConventions.MODIFIED_FOLLOWING, 2, true,
        Currency.JPY, LocalTime.of(11, 0), "JP", JP, JP, "");
    addConvention(master, jpy6mLibor);
    addIborSecurity(securityMaster, jpy6mLibor, Tenor.SIX_MONTHS);

    final IborIndexConvention jpy12mLibor = new IborIndexConvention(LIBOR.toFrequencySpecificExternalId(PERIOD_12M).getValue(), ExternalIdBundle.of(LIBOR.toFrequencySpecificExternalId(PERIOD_12M)), DayCounts.ACT_360, BusinessDayConventions.MODIFIED_FOLLOWING, 2, true,
        Currency.JPY, LocalTime.of(11, 0), "JP", JP, JP, "");
    addConvention(master, jpy12mLibor);
    addIborSecurity(securityMaster, jpy12mLibor, Tenor.TWELVE_MONTHS);
  }

  private void createONIndexConventions(final SecurityMaster securityMaster, final ConventionMaster master) {
    // The TONA index is named by its ISDA name and keyed by the raw id, which has no frequency; it
    // uses ACT/365 and passes 1 as its integer argument.
    final ExternalId jpyTonarId = FloatingIndex.JPY_TONA_OIS_COMPOUND.toRawExternalId();
    final OvernightIndexConvention jpyTonar = new OvernightIndexConvention(FloatingIndex.JPY_TONA_OIS_COMPOUND.getIsdaName(), ExternalIdBundle.of(jpyTonarId), DayCounts.ACT_365, 1, Currency.JPY, JP);
    addConvention(master, jpyTonar);
    addOvernightSecurity(securityMaster, jpyTonar);
  }

  private void createNonStandardIborIndexConventions(final SecurityMaster securityMaster, final ConventionMaster master) {
    final ExternalId jpyLiborId = FloatingIndex.JPY_LIBOR_BBA.toRawExternalId();
    // Raw JPY LIBOR index with no tenor. The loop's legs reference this raw id rather than a
    // frequency-specific one.
    final IborIndexConvention jpyLibor = new IborIndexConvention(FloatingIndex.JPY_LIBOR_BBA.getIsdaName(), ExternalIdBundle.of(jpyLiborId), DayCounts.ACT_360, BusinessDayConventions.MODIFIED_FOLLOWING, 2, true, Currency.JPY, LocalTime.of(11, 0), "JP", JP, JP, "");
    addConvention(master, jpyLibor);
    // Eleven frequencies. MONTHLY, QUARTERLY, SEMI_ANNUAL and ANNUAL are not in the list; those
    // tenors come through PeriodFrequency in createIborIndexConventions.
    final SimpleFrequency[] frequencies = {SimpleFrequency.WEEKLY, SimpleFrequency.BIWEEKLY, SimpleFrequency.THREE_WEEKS, SimpleFrequency.BIMONTHLY, SimpleFrequency.FOUR_MONTHS, SimpleFrequency.FIVE_MONTHS,
                                           SimpleFrequency.SEVEN_MONTHS, SimpleFrequency.EIGHT_MONTHS, SimpleFrequency.NINE_MONTHS, SimpleFrequency.TEN_MONTHS, SimpleFrequency.ELEVEN_MONTHS};
    for (final SimpleFrequency frequency : frequencies) {
      final ExternalId id = FloatingIndex.JPY_LIBOR_BBA.toFrequencySpecificExternalId(frequency);
      // Each leg is named by its frequency-specific id and takes Tenor.of the frequency's period.
      // These legs pass 2 as the last argument, where the legs in createVanillaIborLegConventions
      // pass 0.
      final VanillaIborLegConvention convention = new VanillaIborLegConvention(id.getValue(), ExternalIdBundle.of(id), jpyLiborId, true, "Linear", Tenor.of(frequency.toPeriodFrequency().getPeriod()), 2, true, StubType.SHORT_START,
          false, 2);
      addConvention(master, convention);
      // Two-argument addIborSecurity with no explicit tenor, unlike the calls in
      // createIborIndexConventions.
      addIborSecurity(securityMaster, convention);
    }
  }

  private void createVanillaIborLegConventions(final SecurityMaster securityMaster, final ConventionMaster master) {
    final ExternalId jpyLibor1mId = LIBOR.toFrequencySpecificExternalId(PERIOD_1M);
    // Each leg references the frequency-specific index id registered in createIborIndexConventions
    // and is keyed by its JPY_IBOR_*_CONV id; no securities are added in this method.
    final VanillaIborLegConvention jpyLibor1m = new VanillaIborLegConvention(JPY_IBOR_1M_CONV.getValue(), JPY_IBOR_1M_CONV.toBundle(), jpyLibor1mId, true, "Linear", Tenor.ONE_MONTH, 2, true, StubType.SHORT_START, false, 0);
    addConvention(master, jpyLibor1m);

    final ExternalId jpyLibor3mId = LIBOR.toFrequencySpecificExternalId(PERIOD_3M);
    final VanillaIborLegConvention jpyLibor3m = new VanillaIborLegConvention(JPY_IBOR_3M_CONV.getValue(), JPY_IBOR_3M_CONV.toBundle(), jpyLibor3mId, true, "Linear", Tenor.THREE_MONTHS, 2, true, StubType.SHORT_START, false, 0);
    addConvention(master, jpyLibor3m);

    final ExternalId jpyLibor6mId = LIBOR.toFrequencySpecificExternalId(PERIOD_6M);
    final VanillaIborLegConvention jpyLibor6m = new VanillaIborLegConvention(JPY_IBOR_6M_CONV.getValue(), JPY_IBOR_6M_CONV.toBundle(), jpyLibor6mId, true, "Linear", Tenor.SIX_MONTHS, 2, true, StubType.SHORT_START, false, 0);
    addConvention(master, jpyLibor6m);

    final ExternalId jpyLibor12mId = LIBOR.toFrequencySpecificExternalId(PERIOD_12M);
    final VanillaIborLegConvention jpyLibor12m = new VanillaIborLegConvention(JPY_IBOR_12M_CONV.getValue(), JPY_IBOR_12M_CONV.toBundle(), jpyLibor12mId, true, "Linear", Tenor.TWELVE_MONTHS, 2, true, StubType.SHORT_START, false, 0);
    addConvention(master, jpyLibor12m);
  }

  private void createOisLegConventions(final ConventionMaster master) {
    // Second overnight convention on the same raw TONA id as createONIndexConventions. It passes 0
    // where that one passes 1 and takes its name from Currency.JPY + "Overnight".
    final OvernightIndexConvention oisConvention = new OvernightIndexConvention(Currency.JPY + "Overnight", FloatingIndex.JPY_TONA_OIS_COMPOUND.toRawExternalId().toBundle(), DayCounts.ACT_365, 0, Currency.JPY, JP);

    addConvention(master, oisConvention);

    // Float leg keyed by the public JPY_TONA_SWAP_FLOAT_LEG_CONVENTION_ID; it references the raw
    // TONA id and has a one-year tenor.
    final OISLegConvention oisFloatLegConvention = new OISLegConvention(Currency.JPY + "OIS Overnight Leg", JPY_TONA_SWAP_FLOAT_LEG_CONVENTION_ID.toBundle(), FloatingIndex.JPY_TONA_OIS_COMPOUND.toRawExternalId(),
                                                                        Tenor.ONE_YEAR, BusinessDayConventions.MODIFIED_FOLLOWING, 2, false, StubType.SHORT_START, false, 2);

    addConvention(master, oisFloatLegConvention);
  }

  private void createAnnuityConventions(final ConventionMaster master) {
    // Interest Rate Swap (fixed leg)
    final String irsFixedLegSuffix = "IRS Fixed Leg";
    // LIBOR swap fixed leg keyed by the public JPY_LIBOR_SWAP_FIXED_LEG_CONVENTION_ID: six-month
    // tenor, ACT/365, StubType.NONE and 0 as the last argument.
    SwapFixedLegConvention irsFixedLegConvention = new SwapFixedLegConvention(Currency.JPY + irsFixedLegSuffix, JPY_LIBOR_SWAP_FIXED_LEG_CONVENTION_ID.toBundle(), Tenor.SIX_MONTHS, DayCounts.ACT_365, BusinessDayConventions.MODIFIED_FOLLOWING, Currency.JPY,
                                                                              JP, 2, false, StubType.NONE, false, 0);
    addConvention(master, irsFixedLegConvention);

    // Overnight Index Swap (fixed leg)
    final String oisFixedLegSuffix = "OIS Fixed Leg";
    // OIS fixed leg: annual and ACT/365, unlike the semi-annual LIBOR fixed leg. The final 2 matches the
    // overnight float leg.
    SwapFixedLegConvention oisFixedLegConvention = new SwapFixedLegConvention(Currency.JPY + oisFixedLegSuffix, JPY_TONA_SWAP_FIXED_LEG_CONVENTION_ID.toBundle(), Tenor.ONE_YEAR, DayCounts.ACT_365, BusinessDayConventions.MODIFIED_FOLLOWING, Currency.JPY, JP, 2,
                                                                              false, StubType.NONE, false, 2);
    addConvention(master, oisFixedLegConvention);
  }

  @Override
  public void init(final ConventionMaster master) {
    // Convention-only entry point that delegates with a null security master, so the
    // addIborSecurity and addOvernightSecurity calls receive null.
    init(master, null);
  }
}
