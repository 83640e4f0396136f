/*
 * Registers ZAR rate conventions: the SAONIA compounded overnight index, the JIBAR index, and one
 * JIBAR leg convention for each entry in a fixed list of fifteen frequencies from weekly to
 * annual. The index is registered before the legs that carry its id. Unlike the USD set, no
 * instance list keeps what is built, so repeated init calls leave no state on the singleton.
 */
package com.melranex.margining.core.convention;

import com.melranex.core.id.ExternalSchemes;
import com.melranex.financial.convention.FloatingIndex;
import com.melranex.financial.convention.IborIndexConvention;
import com.melranex.financial.convention.OvernightIndexConvention;
import com.melranex.financial.convention.StubType;
import com.melranex.financial.convention.VanillaIborLegConvention;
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
 * Adds the ZAR conventions.
 */
public final class ZAConventions extends ConventionMasterInitializer {

  /** Singleton instance. */
  public static final ZAConventions INSTANCE = new ZAConventions();

  /** Restricted constructor. */
  private ZAConventions() {
  }

  /** The ZA region. */
  private static final ExternalId ZA = ExternalSchemes.financialRegionId("ZA");

  @Override
  public void init(ConventionMaster master, SecurityMaster securityMaster) {
    // ZAR overnight index
    final ExternalId oisId = ExternalSchemes.isda("ZAR-SAONIA-OIS-COMPOUND");
    // The name and the id use the same literal, built through ExternalSchemes.isda rather than
    // from a FloatingIndex constant as the JIBAR index is.
    final OvernightIndexConvention ois = new OvernightIndexConvention(
        "ZAR-SAONIA-OIS-COMPOUND",
        ExternalIdBundle.of(oisId),
        DayCounts.ACT_365,
        0,
        Currency.ZAR,
        ZA);
    addConvention(master, ois);
    addOvernightSecurity(securityMaster, ois);

    // ZAR Jibar index
    final ExternalId zarJibarId = FloatingIndex.ZAR_JIBAR_SAFEX.toRawExternalId();
    // sgdSor holds the JIBAR index convention; only the convention is registered, with no
    // security.
    final IborIndexConvention sgdSor = new IborIndexConvention(
        FloatingIndex.ZAR_JIBAR_SAFEX.getIsdaName(),
        ExternalIdBundle.of(zarJibarId),
        DayCounts.ACT_365,
        BusinessDayConventions.MODIFIED_FOLLOWING,
        0,
        false,
        Currency.ZAR,
        LocalTime.of(11, 0),
        "ZA",
        ZA,
        ZA,
        "");
    addConvention(master, sgdSor);

    // Ibor leg conventions for each frequency
    SimpleFrequency[] frequencies = new SimpleFrequency[] {
        SimpleFrequency.WEEKLY, SimpleFrequency.BIWEEKLY, SimpleFrequency.THREE_WEEKS, SimpleFrequency.MONTHLY,
        SimpleFrequency.BIMONTHLY, SimpleFrequency.QUARTERLY, SimpleFrequency.FOUR_MONTHS,
        SimpleFrequency.FIVE_MONTHS, SimpleFrequency.SEMI_ANNUAL, SimpleFrequency.SEVEN_MONTHS,
        SimpleFrequency.EIGHT_MONTHS, SimpleFrequency.NINE_MONTHS, SimpleFrequency.TEN_MONTHS,
        SimpleFrequency.ELEVEN_MONTHS, SimpleFrequency.ANNUAL};
    // Each pass builds one leg keyed by its frequency-specific id, so the fifteen entries yield
    // fifteen conventions and fifteen Ibor securities; a repeated frequency would register the
    // same id twice.
    for (SimpleFrequency frequency : frequencies) {
      ExternalId id = FloatingIndex.ZAR_JIBAR_SAFEX.toFrequencySpecificExternalId(frequency);
      // The tenor is derived from the frequency's period rather than written out, so the tenor and
      // id cannot drift apart; 0 and false match the index's own arguments, where the USD legs
      // pass 2 and true.
      VanillaIborLegConvention convention = new VanillaIborLegConvention(
          id.getValue(),
          ExternalIdBundle.of(id),
          zarJibarId,
          true,
          "Linear",
          Tenor.of(frequency.toPeriodFrequency().getPeriod()),
          0,
          false,
          StubType.SHORT_START,
          false,
          0);
      addConvention(master, convention);
      addIborSecurity(securityMaster, convention);
    }

  }

  @Override
  public void init(ConventionMaster master) {
    // Passes a null security master through to every addOvernightSecurity and addIborSecurity
    // call.
    init(master, null);
  }
}
