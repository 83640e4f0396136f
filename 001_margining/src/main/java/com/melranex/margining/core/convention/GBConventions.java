/*
 * Populates a convention master with the GBP rate conventions and passes 12 of the 17 conventions
 * it builds to the inherited addIborSecurity and addOvernightSecurity helpers along with a
 * security master. init runs six builders in a fixed order: fixed swap legs, tenor-specific LIBOR
 * indices, the raw LIBOR index with its 1W, 2M and 4M legs, the SONIA overnight index, the 1M to
 * 12M LIBOR legs, and last the SONIA OIS floating leg. Conventions refer to one another only by
 * ExternalId, so a leg is tied to its index by building the same id from the same FloatingIndex
 * and frequency in two places. The class keeps no mutable state; the static constants supply the
 * names, ids, day count and region reused across the builders.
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
import com.melranex.financial.convention.daycount.DayCount;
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
 * Conventions for GBP curves.
 */
public final class GBConventions extends ConventionMasterInitializer {

  /**
   * Singleton.
   */
  public static final GBConventions INSTANCE = new GBConventions();

  /**
   * The constructor must not read the static constants below, because INSTANCE is initialised
   * first in textual order and most of those fields are still null while it runs; they are only
   * read later, from init.
   */
  private GBConventions() {
  }

  /**
   * Alias of DayCounts.ACT_365 used by the overnight, OIS and fixed-leg conventions; the LIBOR
   * index conventions name DayCounts.ACT_365 directly, so both spellings give the same day count.
   */
  private static final DayCount ACT_365 = DayCounts.ACT_365;
  /**
   * Region id for "GB", passed as the region argument of the overnight, LIBOR index and fixed-leg
   * conventions, twice for each LIBOR index convention.
   */
  private static final ExternalId GB = ExternalSchemes.financialRegionId("GB");
  /**
   * Currency code prefixed, with no separator, to every convention name and CONVENTION-scheme id
   * value built here, e.g. CCY + "IRS Fixed Leg".
   */
  private static final String CCY = Currency.GBP.getCode();
  /**
   * Prefix of the tenor-specific leg ids: appending "3M" gives CCY + "LIBOR Convention3M", with no
   * space before the tenor, and createVanillaIborLegConventions also uses these id values as the
   * leg names.
   */
  private static final String LIBORCONVENTION = CCY + "LIBOR Convention";
  /**
   * Scheme of every convention id built by hand in this class; a lookup by one of these ids must
   * use this same scheme string.
   */
  private static final String CONV = "CONVENTION";
  /**
   * Source of the frequency-specific LIBOR ids; createIborIndexConventions and
   * createVanillaIborLegConventions both derive ids from it, and that shared derivation is what
   * links each leg to its index.
   */
  private static final FloatingIndex LIBOR = FloatingIndex.GBP_LIBOR_BBA;
  /**
   * GBP swap fixed leg semi-annual ACT/365.
   */
  public static final ExternalId GBP_LIBOR_SWAP_FIXED_LEG_CONVENTION_ID = ExternalId.of(CONV, CCY + "IRS Fixed Leg");
  /**
   * GBP OIS swap fixed leg semi-annual ACT/365.
   */
  public static final ExternalId GBP_SONIA_SWAP_FIXED_LEG_CONVENTION_ID = ExternalId.of(CONV, CCY + "OIS Fixed Leg");
  /**
   * GBP OIS swap floating leg annual SONIA.
   */
  public static final ExternalId GBP_SONIA_SWAP_FLOAT_LEG_CONVENTION_ID = ExternalId.of(CONV, CCY + "OIS Overnight Leg");
  /**
   * GBP LIBOR 1M.
   */
  private static final ExternalId GBP_IBOR_1M_CONV = ExternalId.of(CONV, LIBORCONVENTION + "1M");
  /**
   * GBP LIBOR 3M.
   */
  private static final ExternalId GBP_IBOR_3M_CONV = ExternalId.of(CONV, LIBORCONVENTION + "3M");
  /**
   * GBP LIBOR 6M.
   */
  private static final ExternalId GBP_IBOR_6M_CONV = ExternalId.of(CONV, LIBORCONVENTION + "6M");
  /**
   * GBP LIBOR 12M.
   */
  private static final ExternalId GBP_IBOR_12M_CONV = ExternalId.of(CONV, LIBORCONVENTION + "12M");


  /**
   * Used only to derive tenor-specific LIBOR ids; passing the same constant in the index builder
   * and in the leg builder gives both derived ids identical inputs, e.g. PERIOD_3M for the 3M
   * index and for the 3M leg.
   */
  private static final PeriodFrequency PERIOD_1M = PeriodFrequency.of(Period.ofMonths(1));
  private static final PeriodFrequency PERIOD_3M = PeriodFrequency.of(Period.ofMonths(3));
  private static final PeriodFrequency PERIOD_6M = PeriodFrequency.of(Period.ofMonths(6));
  private static final PeriodFrequency PERIOD_12M = PeriodFrequency.of(Period.ofMonths(12));

  //-------------------------------------------------------------------------
  @Override
  public void init(final ConventionMaster master, final SecurityMaster securityMaster) {
    // The fixed legs refer to no index id, so they can go first.
    createAnnuityConventions(master);
    // Adds the 1M, 3M, 6M and 12M LIBOR index conventions before createVanillaIborLegConventions
    // adds the legs that point at their ids.
    createIborIndexConventions(securityMaster, master);
    // Adds the raw LIBOR index and then its 1W, 2M and 4M legs within the same call, so these legs
    // also follow their index.
    createNonStandardIborIndexConventions(securityMaster, master);
    // The SONIA index is added here, before the OIS floating leg that refers to its raw id in the
    // final step.
    createONIndexConventions(securityMaster, master);
    createVanillaIborLegConventions(securityMaster, master);
    createOisLegConventions(master);
  }

  /**
   * Registers an overnight index convention bundled under the raw SONIA id, then the OIS floating
   * leg that refers to that same id. The bundle is the same one gbpSonia gets in
   * createONIndexConventions, with the same name and day count.
   */
  private void createOisLegConventions(final ConventionMaster master) {
    OvernightIndexConvention oisConvention = new OvernightIndexConvention(FloatingIndex.GBP_WMBA_SONIA_COMPOUND.getIsdaName(),
                                                                          FloatingIndex.GBP_WMBA_SONIA_COMPOUND.toRawExternalId().toBundle(),
                                                                          ACT_365,
                                                                          0,
                                                                          Currency.GBP,
                                                                          GB);

    // No security is added for this convention; gbpSonia, which has the same bundle, is the one
    // passed to addOvernightSecurity.
    addConvention(master, oisConvention);

    // The leg's id is the public GBP_SONIA_SWAP_FLOAT_LEG_CONVENTION_ID, and its name is the same
    // string built separately, so renaming one means renaming the other. Its index reference is
    // the raw SONIA id, not a CONVENTION-scheme id. The final argument is 2, as it is for the OIS
    // fixed leg in createAnnuityConventions.
    OISLegConvention oisFloatLegConvention = new OISLegConvention(CCY + "OIS Overnight Leg",
                                                                  GBP_SONIA_SWAP_FLOAT_LEG_CONVENTION_ID.toBundle(),
                                                                  FloatingIndex.GBP_WMBA_SONIA_COMPOUND.toRawExternalId(),
                                                                  Tenor.ONE_YEAR,
                                                                  BusinessDayConventions.MODIFIED_FOLLOWING,
                                                                  2,
                                                                  false,
                                                                  StubType.SHORT_START,
                                                                  false,
                                                                  2);
    addConvention(master, oisFloatLegConvention);

  }

  /**
   * Builds the SONIA overnight index convention, named by the index's ISDA name and keyed by its
   * raw id, then passes it to addOvernightSecurity; no other SONIA convention in this class is
   * passed to that helper.
   */
  private void createONIndexConventions(final SecurityMaster securityMaster, final ConventionMaster master) {

    // This raw id is also the index reference of the OIS floating leg in createOisLegConventions.
    ExternalId gbpSoniaId = FloatingIndex.GBP_WMBA_SONIA_COMPOUND.toRawExternalId();
    OvernightIndexConvention gbpSonia = new OvernightIndexConvention(FloatingIndex.GBP_WMBA_SONIA_COMPOUND.getIsdaName(),
                                                                     ExternalIdBundle.of(gbpSoniaId),
                                                                     ACT_365,
                                                                     0,
                                                                     Currency.GBP,
                                                                     GB);
    addConvention(master, gbpSonia);
    // addOvernightSecurity receives the convention itself; with the one-argument init the security
    // master it receives is null.
    addOvernightSecurity(securityMaster, gbpSonia);
  }

  /**
   * Covers the LIBOR tenors that have no index convention in createIborIndexConventions (1W, 2M
   * and 4M). Each leg is keyed by a frequency-specific id but refers to the raw LIBOR id, so all
   * three share one index convention.
   */
  private void createNonStandardIborIndexConventions(final SecurityMaster securityMaster, final ConventionMaster master) {

    // The raw LIBOR id, with no frequency, is both this index's bundle and the index reference of
    // the three legs below.
    ExternalId gbpLiborId = FloatingIndex.GBP_LIBOR_BBA.toRawExternalId();
    // Same arguments as the tenor-specific index conventions in createIborIndexConventions except
    // the name, which is the ISDA name here, and the bundle, which holds the raw id.
    IborIndexConvention gbpLibor = new IborIndexConvention(FloatingIndex.GBP_LIBOR_BBA.getIsdaName(),
                                                           ExternalIdBundle.of(gbpLiborId),
                                                           DayCounts.ACT_365,
                                                           BusinessDayConventions.MODIFIED_FOLLOWING,
                                                           0,
                                                           true,
                                                           Currency.GBP,
                                                           LocalTime.of(11, 0),
                                                           "GB",
                                                           GB,
                                                           GB,
                                                           "");
    // Added before the three legs below, so each leg's index is already in the master when the leg
    // is added.
    addConvention(master, gbpLibor);
    // The weekly id comes from SimpleFrequency.WEEKLY, whereas the 2M and 4M ids below come from
    // PeriodFrequency month periods; in each case the leg name is the id's value.
    ExternalId gbpLibor1wId = FloatingIndex.GBP_LIBOR_BBA.toFrequencySpecificExternalId(SimpleFrequency.WEEKLY);
    // Apart from the name, id, index reference and tenor (one week here), the arguments equal
    // those of the legs in createVanillaIborLegConventions, so changing a shared setting such as
    // the stub type means changing every copy.
    VanillaIborLegConvention gbpLibor1w = new VanillaIborLegConvention(gbpLibor1wId.getValue(),
                                                                       ExternalIdBundle.of(gbpLibor1wId),
                                                                       gbpLiborId,
                                                                       true,
                                                                       "Linear",
                                                                       Tenor.ONE_WEEK,
                                                                       0,
                                                                       true,
                                                                       StubType.SHORT_START,
                                                                       false,
                                                                       0);
    addConvention(master, gbpLibor1w);
    // The leg, not an index convention, is passed to the two-argument addIborSecurity;
    // createIborIndexConventions uses the three-argument form with an explicit tenor instead.
    addIborSecurity(securityMaster, gbpLibor1w);
    // Period.ofMonths(2) yields the 2M frequency-specific id, and the Tenor.TWO_MONTHS given to
    // the leg must describe the same period, since nothing here derives one from the other.
    ExternalId gbpLibor2mId = FloatingIndex.GBP_LIBOR_BBA.toFrequencySpecificExternalId(PeriodFrequency.of(Period.ofMonths(2)));
    VanillaIborLegConvention gbpLibor2m = new VanillaIborLegConvention(gbpLibor2mId.getValue(),
                                                                       ExternalIdBundle.of(gbpLibor2mId),
                                                                       gbpLiborId,
                                                                       true,
                                                                       "Linear",
                                                                       Tenor.TWO_MONTHS,
                                                                       0,
                                                                       true,
                                                                       StubType.SHORT_START,
                                                                       false,
                                                                       0);
    addConvention(master, gbpLibor2m);
    addIborSecurity(securityMaster, gbpLibor2m);
    // Same pattern with Period.ofMonths(4) and Tenor.FOUR_MONTHS, which again have to agree by
    // hand.
    ExternalId gbpLibor4mId = FloatingIndex.GBP_LIBOR_BBA.toFrequencySpecificExternalId(PeriodFrequency.of(Period.ofMonths(4)));
    VanillaIborLegConvention gbpLibor4m = new VanillaIborLegConvention(gbpLibor4mId.getValue(),
                                                                       ExternalIdBundle.of(gbpLibor4mId),
                                                                       gbpLiborId,
                                                                       true,
                                                                       "Linear",
                                                                       Tenor.FOUR_MONTHS,
                                                                       0,
                                                                       true,
                                                                       StubType.SHORT_START,
                                                                       false,
                                                                       0);
    addConvention(master, gbpLibor4m);
    addIborSecurity(securityMaster, gbpLibor4m);

  }

  /**
   * Adds the 1M, 3M, 6M and 12M LIBOR legs. Each is keyed by a CONVENTION-scheme id from the
   * GBP_IBOR_*_CONV constants and refers to the frequency-specific index id registered by
   * createIborIndexConventions, not to the raw LIBOR id used by the non-standard legs.
   */
  private void createVanillaIborLegConventions(final SecurityMaster securityMaster, final ConventionMaster master) {
    // Built from LIBOR and PERIOD_1M, exactly as the 1M index convention's bundle is, so this leg
    // points at that index.
    ExternalId gbpLibor1mId = LIBOR.toFrequencySpecificExternalId(PERIOD_1M);
    // The name and bundle both come from GBP_IBOR_1M_CONV, so the name is CCY + "LIBOR
    // Convention1M".
    VanillaIborLegConvention gbpLibor1m = new VanillaIborLegConvention(GBP_IBOR_1M_CONV.getValue(),
                                                                       GBP_IBOR_1M_CONV.toBundle(),
                                                                       gbpLibor1mId,
                                                                       true,
                                                                       "Linear",
                                                                       Tenor.ONE_MONTH,
                                                                       0,
                                                                       true,
                                                                       StubType.SHORT_START,
                                                                       false,
                                                                       0);
    addConvention(master, gbpLibor1m);
    // The leg goes to addIborSecurity in addition to the index convention that
    // createIborIndexConventions passes for the same tenor.
    addIborSecurity(securityMaster, gbpLibor1m);

    // Same pattern for 3M: PERIOD_3M must be the constant used for the 3M index, and
    // Tenor.THREE_MONTHS must match that period.
    ExternalId gbpLibor3mId = LIBOR.toFrequencySpecificExternalId(PERIOD_3M);
    VanillaIborLegConvention gbpLibor3m = new VanillaIborLegConvention(GBP_IBOR_3M_CONV.getValue(),
                                                                       GBP_IBOR_3M_CONV.toBundle(),
                                                                       gbpLibor3mId,
                                                                       true,
                                                                       "Linear",
                                                                       Tenor.THREE_MONTHS,
                                                                       0,
                                                                       true,
                                                                       StubType.SHORT_START,
                                                                       false,
                                                                       0);
    addConvention(master, gbpLibor3m);
    addIborSecurity(securityMaster, gbpLibor3m);

    ExternalId gbpLibor6mId = LIBOR.toFrequencySpecificExternalId(PERIOD_6M);
    VanillaIborLegConvention gbpLibor6m = new VanillaIborLegConvention(GBP_IBOR_6M_CONV.getValue(),
                                                                       GBP_IBOR_6M_CONV.toBundle(),
                                                                       gbpLibor6mId,
                                                                       true,
                                                                       "Linear",
                                                                       Tenor.SIX_MONTHS,
                                                                       0,
                                                                       true,
                                                                       StubType.SHORT_START,
                                                                       false,
                                                                       0);
    addConvention(master, gbpLibor6m);
    addIborSecurity(securityMaster, gbpLibor6m);

    // PERIOD_12M pairs with Tenor.TWELVE_MONTHS here and with the 12M index convention in
    // createIborIndexConventions.
    ExternalId gbpLibor12mId = LIBOR.toFrequencySpecificExternalId(PERIOD_12M);
    VanillaIborLegConvention gbpLibor12m = new VanillaIborLegConvention(GBP_IBOR_12M_CONV.getValue(),
                                                                        GBP_IBOR_12M_CONV.toBundle(),
                                                                        gbpLibor12mId,
                                                                        true,
                                                                        "Linear",
                                                                        Tenor.TWELVE_MONTHS,
                                                                        0,
                                                                        true,
                                                                        StubType.SHORT_START,
                                                                        false,
                                                                        0);
    addConvention(master, gbpLibor12m);
    addIborSecurity(securityMaster, gbpLibor12m);
  }

  /**
   * Registers one LIBOR index convention for each PERIOD constant, each named by its
   * frequency-specific id and keyed on it, and passes each to addIborSecurity with its tenor. All
   * four share the arguments of the raw LIBOR index in createNonStandardIborIndexConventions.
   */
  private void createIborIndexConventions(final SecurityMaster securityMaster, final ConventionMaster master) {
    // The id is derived twice from the same inputs, once for the name and once for the bundle; the
    // 1M bundle comes from toBundle() and the other three from ExternalIdBundle.of, each holding
    // that one id.
    IborIndexConvention gbp1mLibor = new IborIndexConvention(LIBOR.toFrequencySpecificExternalId(PERIOD_1M).getValue(),
                                                          LIBOR.toFrequencySpecificExternalId(PERIOD_1M).toBundle(),
                                                          DayCounts.ACT_365,
                                                          BusinessDayConventions.MODIFIED_FOLLOWING,
                                                          0,
                                                          true,
                                                          Currency.GBP,
                                                          LocalTime.of(11, 0),
                                                          "GB",
                                                          GB,
                                                          GB,
                                                          "");
    addConvention(master, gbp1mLibor);
    // This tenor is not derived from PERIOD_1M, so the two must be kept in step by hand; below, 3M
    // pairs with THREE_MONTHS, 6M with SIX_MONTHS and 12M with TWELVE_MONTHS.
    addIborSecurity(securityMaster, gbp1mLibor, Tenor.ONE_MONTH);

    IborIndexConvention gbp3mLibor = new IborIndexConvention(LIBOR.toFrequencySpecificExternalId(PERIOD_3M).getValue(),
                                                          ExternalIdBundle.of(LIBOR.toFrequencySpecificExternalId(PERIOD_3M)),
                                                          DayCounts.ACT_365,
                                                          BusinessDayConventions.MODIFIED_FOLLOWING,
                                                          0,
                                                          true,
                                                          Currency.GBP,
                                                          LocalTime.of(11, 0),
                                                          "GB",
                                                          GB,
                                                          GB,
                                                          "");
    addConvention(master, gbp3mLibor);
    // The 3M bundle id must equal the index reference that createVanillaIborLegConventions builds
    // for its 3M leg, which holds because both use LIBOR and PERIOD_3M.
    addIborSecurity(securityMaster, gbp3mLibor, Tenor.THREE_MONTHS);

    IborIndexConvention gbp6mLibor = new IborIndexConvention(LIBOR.toFrequencySpecificExternalId(PERIOD_6M).getValue(),
                                                          ExternalIdBundle.of(LIBOR.toFrequencySpecificExternalId(PERIOD_6M)),
                                                          DayCounts.ACT_365,
                                                          BusinessDayConventions.MODIFIED_FOLLOWING,
                                                          0,
                                                          true,
                                                          Currency.GBP,
                                                          LocalTime.of(11, 0),
                                                          "GB",
                                                          GB,
                                                          GB,
                                                          "");
    addConvention(master, gbp6mLibor);
    addIborSecurity(securityMaster, gbp6mLibor, Tenor.SIX_MONTHS);

    IborIndexConvention gbp12mLibor = new IborIndexConvention(LIBOR.toFrequencySpecificExternalId(PERIOD_12M).getValue(),
                                                          ExternalIdBundle.of(LIBOR.toFrequencySpecificExternalId(PERIOD_12M)),
                                                          DayCounts.ACT_365,
                                                          BusinessDayConventions.MODIFIED_FOLLOWING,
                                                          0,
                                                          true,
                                                          Currency.GBP,
                                                          LocalTime.of(11, 0),
                                                          "GB",
                                                          GB,
                                                          GB,
                                                          "");
    addConvention(master, gbp12mLibor);
    addIborSecurity(securityMaster, gbp12mLibor, Tenor.TWELVE_MONTHS);

  }

  /**
   * Registers the IRS and OIS fixed legs under the public fixed-leg ids. Both are six-month
   * ACT/365 modified-following GBP legs with region GB, and the final argument, 0 for IRS and 2
   * for OIS, is the only setting that differs between them.
   */
  private void createAnnuityConventions(final ConventionMaster master) {
    // The suffix repeats the text inside GBP_LIBOR_SWAP_FIXED_LEG_CONVENTION_ID, so the convention
    // name equals that id's value; both must change together.
    String irsFixedLegSuffix = "IRS Fixed Leg";
    SwapFixedLegConvention irsFixedLegConvention = new SwapFixedLegConvention(CCY + irsFixedLegSuffix,
                                                                              GBP_LIBOR_SWAP_FIXED_LEG_CONVENTION_ID.toBundle(),
                                                                              Tenor.SIX_MONTHS,
                                                                              ACT_365,
                                                                              BusinessDayConventions.MODIFIED_FOLLOWING,
                                                                              Currency.GBP,
                                                                              GB,
                                                                              2,
                                                                              false,
                                                                              StubType.NONE,
                                                                              false,
                                                                              0);
    addConvention(master, irsFixedLegConvention);

    // Likewise repeats the text of GBP_SONIA_SWAP_FIXED_LEG_CONVENTION_ID, so the name and the id
    // value stay equal.
    String oisFixedLegSuffix = "OIS Fixed Leg";
    SwapFixedLegConvention oisFixedLegConvention = new SwapFixedLegConvention(CCY + oisFixedLegSuffix,
                                                                              GBP_SONIA_SWAP_FIXED_LEG_CONVENTION_ID.toBundle(),
                                                                              Tenor.SIX_MONTHS,
                                                                              ACT_365,
                                                                              BusinessDayConventions.MODIFIED_FOLLOWING,
                                                                              Currency.GBP,
                                                                              GB,
                                                                              2,
                                                                              false,
                                                                              StubType.NONE,
                                                                              false,
                                                                              2);
    addConvention(master, oisFixedLegConvention);
  }

  /**
   * Adds the same conventions as the two-argument form, but every addIborSecurity and
   * addOvernightSecurity call receives a null security master.
   */
  @Override
  public void init(final ConventionMaster master) {
    init(master, null);
  }

}
