/*
 * Registers the euro rate conventions and their securities through one shared instance. init adds
 * the Ibor index conventions first and the EONIA overnight convention second. Rather than building
 * leg conventions, it creates one index convention per frequency for each of three indices
 * (EURIBOR Reuters, EURIBOR Telerate and LIBOR BBA), and adds each index's security with an
 * explicit tenor. The class also publishes three convention ids built from the currency code, and
 * the one-argument init runs the same path with a null security master.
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
 * EUR Conventions
 */
public final class EUConventions extends ConventionMasterInitializer {

  /**
   * Singleton instance
   */
  public static final EUConventions INSTANCE = new EUConventions();
  /**
   * Static fields initialize in textual order, so this is assigned after INSTANCE is constructed;
   * only the init path reads it.
   */
  private static final ExternalId EU = ExternalSchemes.financialRegionId("EU");

  /**
   * CCY must stay above the id constants: a static initializer that used it by simple name before
   * its declaration would be an illegal forward reference and would not compile.
   */
  private static final String CCY = Currency.EUR.getCode();
  // Convention ids
  public static final ExternalId EUR_EURIBOR_SWAP_FIXED_LEG_CONVENTION_ID = ExternalId.of("CONVENTION", CCY + "IRS Fixed Leg");
  public static final ExternalId EUR_EONIA_SWAP_FIXED_LEG_CONVENTION_ID = ExternalId.of("CONVENTION", CCY + "OIS Fixed Leg");
  public static final ExternalId EUR_EONIA_SWAP_FLOAT_LEG_CONVENTION_ID = ExternalId.of("CONVENTION", CCY + "OIS Overnight Leg");

  /**
   * Private, so INSTANCE stays the only instance and callers go through INSTANCE.init.
   */
  private EUConventions() {
    super();
  }

  @Override
  public void init(final ConventionMaster master, final SecurityMaster securityMaster) {
    // Both helpers take the security master first and the convention master second, the reverse of
    // init's own parameter order; since the two types differ, swapping them would not compile.
    createIborIndexConventions(securityMaster, master);
    createONIndexConventions(securityMaster, master);
  }

  private void createONIndexConventions(final SecurityMaster securityMaster, final ConventionMaster master) {
    // EUR-EONIA-OIS-COMPOUND
    ExternalId eurEoniaId = FloatingIndex.EUR_EONIA_OIS_COMPOUND.toRawExternalId();
    // Unlike the CZK and DKK overnight conventions, this one takes its name and id from a
    // FloatingIndex constant rather than from an ISDA id string, and passes 0 where they pass 1.
    OvernightIndexConvention eurEonia = new OvernightIndexConvention(FloatingIndex.EUR_EONIA_OIS_COMPOUND.getIsdaName(),
                                                           ExternalIdBundle.of(eurEoniaId),
                                                           DayCounts.ACT_360,
                                                           0,
                                                           Currency.EUR,
                                                           EU);
    addConvention(master, eurEonia);
    // The overnight security is built from the convention object just registered.
    addOvernightSecurity(securityMaster, eurEonia);
  }

  private void createIborIndexConventions(final SecurityMaster securityMaster, final ConventionMaster master) {

    // Fifteen frequencies, including THREE_WEEKS, each produce three index conventions. A full run
    // therefore adds 45 Ibor index conventions and 45 securities, plus one overnight convention
    // and its security.
    SimpleFrequency[] frequencies = new SimpleFrequency[]{SimpleFrequency.WEEKLY, SimpleFrequency.BIWEEKLY, SimpleFrequency.THREE_WEEKS,
                                                                             SimpleFrequency.MONTHLY, SimpleFrequency.BIMONTHLY, SimpleFrequency.QUARTERLY,
                                                                             SimpleFrequency.FOUR_MONTHS, SimpleFrequency.FIVE_MONTHS, SimpleFrequency.SEMI_ANNUAL,
                                                                             SimpleFrequency.SEVEN_MONTHS, SimpleFrequency.EIGHT_MONTHS, SimpleFrequency.NINE_MONTHS,
                                                                             SimpleFrequency.TEN_MONTHS, SimpleFrequency.ELEVEN_MONTHS, SimpleFrequency.ANNUAL};
    for (SimpleFrequency frequency: frequencies) {
      // EUR-EURIBOR-REUTERS
      IborIndexConvention conventionReuters = new IborIndexConvention(FloatingIndex.EUR_EURIBOR_REUTERS.toFrequencySpecificExternalId(frequency).getValue(),
                                                                      ExternalIdBundle.of(FloatingIndex.EUR_EURIBOR_REUTERS.toFrequencySpecificExternalId(frequency)),
                                                                      DayCounts.ACT_360,
                                                                      BusinessDayConventions.MODIFIED_FOLLOWING,
                                                                      2,
                                                                      true,
                                                                      Currency.EUR,
                                                                      LocalTime.of(11, 00),
                                                                      "EU",
                                                                      EU,
                                                                      EU,
                                                                      "");
      addConvention(master, conventionReuters);
      // This addIborSecurity overload receives the tenor explicitly, derived from the frequency's
      // period, because the index convention built here carries no tenor argument of its own.
      addIborSecurity(securityMaster, conventionReuters, Tenor.of(frequency.toPeriodFrequency().getPeriod()));

      // EUR-EURIBOR-TELERATE
      IborIndexConvention conventionTelerate = new IborIndexConvention(FloatingIndex.EUR_EURIBOR_TELERATE.toFrequencySpecificExternalId(frequency).getValue(),
                                                                       ExternalIdBundle.of(FloatingIndex.EUR_EURIBOR_TELERATE.toFrequencySpecificExternalId(frequency)),
                                                                       DayCounts.ACT_360,
                                                                       BusinessDayConventions.MODIFIED_FOLLOWING,
                                                                       2,
                                                                       true,
                                                                       Currency.EUR,
                                                                       LocalTime.of(11, 00),
                                                                       "EU",
                                                                       EU,
                                                                       EU,
                                                                       "");
      addConvention(master, conventionTelerate);
      addIborSecurity(securityMaster, conventionTelerate, Tenor.of(frequency.toPeriodFrequency().getPeriod()));

      // EUR-LIBOR-BBA
      IborIndexConvention conventionLiborBba = new IborIndexConvention(FloatingIndex.EUR_LIBOR_BBA.toFrequencySpecificExternalId(frequency).getValue(),
                                                                       ExternalIdBundle.of(FloatingIndex.EUR_LIBOR_BBA.toFrequencySpecificExternalId(frequency)),
                                                                       DayCounts.ACT_360,
                                                                       BusinessDayConventions.MODIFIED_FOLLOWING,
                                                                       2,
                                                                       true,
                                                                       Currency.EUR,
                                                                       LocalTime.of(11, 00),
                                                                       "EU",
                                                                       EU,
                                                                       EU,
                                                                       "");
      addConvention(master, conventionLiborBba);
      addIborSecurity(securityMaster, conventionLiborBba, Tenor.of(frequency.toPeriodFrequency().getPeriod()));

    }
  }

  @Override
  public void init(final ConventionMaster master) {
    // Delegates to the two-argument init with null as the security master, so the security-adding
    // steps in both helpers receive null.
    init(master, null);
  }
}
