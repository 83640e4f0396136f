/*
 * Registers Singapore dollar conventions and securities on one shared singleton. init adds a SONAR
 * overnight compounding convention and its security. It then adds raw index conventions for two
 * SOR sources, Reuters and VWAP, which differ only in index. For each of fifteen frequencies it
 * adds a vanilla Ibor leg convention and security per source, each leg pointing back at its own
 * source's raw id. The one-argument init delegates with no security master.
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
 * Conventions used in the SG market.
 */
@SuppressWarnings("deprecation")
public final class SGConventions extends ConventionMasterInitializer {

  /**
   * Singleton instance.
   */
  public static final SGConventions INSTANCE = new SGConventions();

  /**
   * Private so INSTANCE stays the only object; it must stay empty because INSTANCE is built before
   * the SG field below is assigned, so SG would still be null if read here.
   */
  private SGConventions() {
  }

  private static final ExternalId SG = ExternalSchemes.financialRegionId("SG");

  @Override
  public void init(ConventionMaster master, SecurityMaster securityMaster) {
    ExternalId oisId = ExternalSchemes.isda("SGD-SONAR-OIS-COMPOUND");
    OvernightIndexConvention ois = new OvernightIndexConvention("SGD-SONAR-OIS-COMPOUND",
      ExternalIdBundle.of(oisId), DayCounts.ACT_365, 0, Currency.SGD, SG);
    addConvention(master, ois);
    addOvernightSecurity(securityMaster, ois);

    // Both raw SOR conventions share every setting but the index; their ids are kept in separate
    // variables because each tenor leg links to exactly one of them.
    ExternalId sgdSorId = FloatingIndex.SGD_SOR_REUTERS.toRawExternalId();
    // SGD SOR REUTERS
    IborIndexConvention sgdSor = new IborIndexConvention(FloatingIndex.SGD_SOR_REUTERS.getIsdaName(),
      ExternalIdBundle.of(sgdSorId), DayCounts.ACT_365,
      BusinessDayConventions.MODIFIED_FOLLOWING, 2, false, Currency.SGD, LocalTime.of(11, 0), "SG", SG, SG, "");
    addConvention(master, sgdSor);

    ExternalId sgdSorId2 = FloatingIndex.SGD_SOR_VWAP.toRawExternalId();
    // SGD SOR VWAP
    IborIndexConvention sgdSor2 = new IborIndexConvention(FloatingIndex.SGD_SOR_VWAP.getIsdaName(),
      ExternalIdBundle.of(sgdSorId2), DayCounts.ACT_365,
      BusinessDayConventions.MODIFIED_FOLLOWING, 2, false, Currency.SGD, LocalTime.of(11, 0), "SG", SG, SG, "");
    addConvention(master, sgdSor2);

    SimpleFrequency[] frequencies = new SimpleFrequency[] {
      SimpleFrequency.WEEKLY, SimpleFrequency.BIWEEKLY, SimpleFrequency.THREE_WEEKS, SimpleFrequency.MONTHLY,
      SimpleFrequency.BIMONTHLY, SimpleFrequency.QUARTERLY, SimpleFrequency.FOUR_MONTHS, SimpleFrequency.FIVE_MONTHS,
      SimpleFrequency.SEMI_ANNUAL, SimpleFrequency.SEVEN_MONTHS, SimpleFrequency.EIGHT_MONTHS, SimpleFrequency.NINE_MONTHS,
      SimpleFrequency.TEN_MONTHS, SimpleFrequency.ELEVEN_MONTHS, SimpleFrequency.ANNUAL
    };
    // Fifteen frequencies times two sources give 30 leg conventions, so each call adds 33
    // conventions, counting the three above.
    for (SimpleFrequency frequency : frequencies) {
      // SGD SOR REUTERS
      ExternalId id = FloatingIndex.SGD_SOR_REUTERS.toFrequencySpecificExternalId(frequency);
      // Links to sgdSorId, the Reuters raw id; the VWAP leg below keeps sgdSorId2, so the two
      // sources' tenors never cross.
      VanillaIborLegConvention convention = new VanillaIborLegConvention(id.getValue(),
        ExternalIdBundle.of(id), sgdSorId, true, "Linear", Tenor.of(frequency.toPeriodFrequency().getPeriod()),
        2, false, StubType.SHORT_START, false, 0);
      addConvention(master, convention);
      addIborSecurity(securityMaster, convention);

      // SGD SOR VWAP
      ExternalId id2 = FloatingIndex.SGD_SOR_VWAP.toFrequencySpecificExternalId(frequency);
      VanillaIborLegConvention convention2 = new VanillaIborLegConvention(id2.getValue(),
        ExternalIdBundle.of(id2), sgdSorId2, true, "Linear", Tenor.of(frequency.toPeriodFrequency().getPeriod()),
        2, false, StubType.SHORT_START, false, 0);
      addConvention(master, convention2);
      // One security is added per leg convention; as in the SE file, the tenor travels inside the
      // leg rather than as a separate argument.
      addIborSecurity(securityMaster, convention2);
    }
  }

  @Override
  public void init(ConventionMaster master) {
    init(master, null);
  }
}
