/*
 * Registers Swedish krona conventions and securities on one shared singleton. init adds a SIOR
 * overnight compounding convention and its security, then a raw STIBOR index convention. For each
 * of fifteen frequencies it then adds a vanilla Ibor leg convention and its security, with every
 * leg pointing back at the raw index id. The one-argument init delegates with no security master.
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
 * Conventions used in the SE market.
 */
@SuppressWarnings("deprecation")
public final class SEConventions extends ConventionMasterInitializer {

  /**
   * Singleton instance.
   */
  public static final SEConventions INSTANCE = new SEConventions();

  /**
   * Private so INSTANCE stays the only object; it must stay empty because INSTANCE is built before
   * the SE field below is assigned.
   */
  private SEConventions() {
  }

  private static final ExternalId SE = ExternalSchemes.financialRegionId("SE");

  @Override
  public void init(ConventionMaster master, SecurityMaster securityMaster) {
    ExternalId oisId = ExternalSchemes.isda("SEK-SIOR-OIS-COMPOUND");
    // Passes 1 in the position where the NZ, PL and SG overnight conventions pass 0.
    OvernightIndexConvention ois = new OvernightIndexConvention("SEK-SIOR-OIS-COMPOUND",
      ExternalIdBundle.of(oisId), DayCounts.ACT_365, 1, Currency.SEK, SE);
    addConvention(master, ois);
    addOvernightSecurity(securityMaster, ois);

    // The STIBOR index uses ACT_360 while the SIOR convention above uses ACT_365; this raw id is
    // the link each tenor leg below stores.
    ExternalId sekStiborId = FloatingIndex.SEK_STIBOR_SIDE.toRawExternalId();
    // SEK STIBOR SIDE
    IborIndexConvention sekStibor = new IborIndexConvention(FloatingIndex.SEK_STIBOR_SIDE.getIsdaName(),
      ExternalIdBundle.of(sekStiborId), DayCounts.ACT_360,
      BusinessDayConventions.MODIFIED_FOLLOWING, 2, false, Currency.SEK, LocalTime.of(11, 0), "SE", SE, SE, "");
    addConvention(master, sekStibor);

    SimpleFrequency[] frequencies = new SimpleFrequency[] {
      SimpleFrequency.WEEKLY, SimpleFrequency.BIWEEKLY, SimpleFrequency.THREE_WEEKS, SimpleFrequency.MONTHLY,
      SimpleFrequency.BIMONTHLY, SimpleFrequency.QUARTERLY, SimpleFrequency.FOUR_MONTHS, SimpleFrequency.FIVE_MONTHS,
      SimpleFrequency.SEMI_ANNUAL, SimpleFrequency.SEVEN_MONTHS, SimpleFrequency.EIGHT_MONTHS, SimpleFrequency.NINE_MONTHS,
      SimpleFrequency.TEN_MONTHS, SimpleFrequency.ELEVEN_MONTHS, SimpleFrequency.ANNUAL
    };
    for (SimpleFrequency frequency : frequencies) {
      // SEK STIBOR SIDE
      ExternalId id = FloatingIndex.SEK_STIBOR_SIDE.toFrequencySpecificExternalId(frequency);
      // Every leg references sekStiborId rather than its own id, tying it to the raw STIBOR
      // convention registered above; the leg's tenor comes from the frequency's period, and the
      // ids must change together.
      VanillaIborLegConvention convention = new VanillaIborLegConvention(id.getValue(),
        ExternalIdBundle.of(id), sekStiborId, true, "Linear", Tenor.of(frequency.toPeriodFrequency().getPeriod()),
        2, false, StubType.SHORT_START, false, 0);
      addConvention(master, convention);
      // Uses the overload that takes only the leg convention, unlike the NZ and PL files, which
      // also pass a tenor; here the tenor already sits inside the leg.
      addIborSecurity(securityMaster, convention);
    }
  }

  @Override
  public void init(ConventionMaster master) {
    init(master, null);
  }
}
