/*
 * Registers Norwegian krone conventions: a sight-deposit convention under an ISDA-scheme id, the
 * raw NIBOR index convention, and one leg convention per frequency from weekly to annual, each
 * referencing the raw index. Each leg is also added as an index security, while the deposit and
 * raw index are added as conventions only.
 */
package com.melranex.margining.core.convention;

import com.melranex.core.id.ExternalSchemes;
import com.melranex.financial.convention.DepositConvention;
import com.melranex.financial.convention.FloatingIndex;
import com.melranex.financial.convention.IborIndexConvention;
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
 * Norway conventions
 */
public final class NOConventions extends ConventionMasterInitializer {

  /** Singleton */
  public static final NOConventions INSTANCE = new NOConventions();

  private NOConventions() {
  }

  /**
   * Region id given to the deposit convention and, twice, to the NIBOR index convention.
   */
  private static final ExternalId NO = ExternalSchemes.financialRegionId("NO");

  @Override
  public void init(final ConventionMaster master, final SecurityMaster securityMaster) {
    final ExternalId oisId = ExternalSchemes.isda("NOK-SIGHT-DEPOSIT");
    // Passes 0 as the integer argument where the NIBOR index passes 2, and is registered only as a
    // convention.
    final DepositConvention ois = new DepositConvention("NOK-SIGHT-DEPOSIT", ExternalIdBundle.of(oisId), DayCounts.ACT_360, BusinessDayConventions.MODIFIED_FOLLOWING, 0, true, Currency.NOK, NO);
    addConvention(master, ois);
    final ExternalId nokNiborId = FloatingIndex.NOK_NIBOR_NIBR.toRawExternalId();
    final IborIndexConvention nokNibor = new IborIndexConvention(FloatingIndex.NOK_NIBOR_NIBR.getIsdaName(), ExternalIdBundle.of(nokNiborId), DayCounts.ACT_360, BusinessDayConventions.MODIFIED_FOLLOWING, 2, true, Currency.NOK,
        LocalTime.of(11, 0), "NO", NO, NO, "");
    addConvention(master, nokNibor);
    // Fifteen frequencies, one leg each. Unlike the JPY list, this one includes MONTHLY,
    // QUARTERLY, SEMI_ANNUAL and ANNUAL, since no separate per-tenor index conventions are built
    // here.
    final SimpleFrequency[] frequencies = {SimpleFrequency.WEEKLY, SimpleFrequency.BIWEEKLY, SimpleFrequency.THREE_WEEKS, SimpleFrequency.MONTHLY, SimpleFrequency.BIMONTHLY, SimpleFrequency.QUARTERLY,
                                           SimpleFrequency.FOUR_MONTHS, SimpleFrequency.FIVE_MONTHS, SimpleFrequency.SEMI_ANNUAL, SimpleFrequency.SEVEN_MONTHS, SimpleFrequency.EIGHT_MONTHS, SimpleFrequency.NINE_MONTHS,
                                           SimpleFrequency.TEN_MONTHS, SimpleFrequency.ELEVEN_MONTHS, SimpleFrequency.ANNUAL};
    for (final SimpleFrequency frequency : frequencies) {
      final ExternalId id = FloatingIndex.NOK_NIBOR_NIBR.toFrequencySpecificExternalId(frequency);
      // Each leg is named by its frequency-specific NIBOR id, takes Tenor.of the frequency's
      // period and references the raw nokNiborId.
      final VanillaIborLegConvention convention = new VanillaIborLegConvention(id.getValue(), ExternalIdBundle.of(id), nokNiborId, true, "Linear", Tenor.of(frequency.toPeriodFrequency().getPeriod()), 2, true,
          StubType.SHORT_START, false, 0);
      addConvention(master, convention);
      addIborSecurity(securityMaster, convention);
    }
  }

  @Override
  public void init(final ConventionMaster master) {
    // Delegates with a null security master, so every addIborSecurity call in the loop receives
    // null.
    init(master, null);
  }
}
