/*
 * Registers Mexican peso TIIE conventions: a raw TIIE index convention, then two leg conventions
 * that reference its raw id, each also added as an index security. The one-month leg takes its id
 * from a one-month PeriodFrequency and the other from SimpleFrequency.TWENTY_EIGHT_DAYS.
 */
package com.melranex.margining.core.convention;

import com.melranex.core.id.ExternalSchemes;
import com.melranex.financial.convention.FloatingIndex;
import com.melranex.financial.convention.IborIndexConvention;
import com.melranex.financial.convention.StubType;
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
 * Mexico conventions
 */
public final class MXConventions extends ConventionMasterInitializer {

  /** Singleton */
  public static final MXConventions INSTANCE = new MXConventions();

  private MXConventions() {
  }

  /**
   * Region id that the index convention receives twice.
   */
  private static final ExternalId MX = ExternalSchemes.financialRegionId("MX");

  @SuppressWarnings("deprecation")
  @Override
  public void init(final ConventionMaster master, final SecurityMaster securityMaster) {
    final ExternalId mxnTiieId = FloatingIndex.MXN_TIIE_Banxico.toRawExternalId();
    // The raw TIIE index passes 1 where the JPY and NOK IBOR indices pass 2, and both legs below
    // also pass 1 in that position.
    final IborIndexConvention hufBubor = new IborIndexConvention(FloatingIndex.MXN_TIIE_Banxico.getIsdaName(), ExternalIdBundle.of(mxnTiieId), DayCounts.ACT_360, BusinessDayConventions.MODIFIED_FOLLOWING, 1, true, Currency.MXN,
        LocalTime.of(11, 0), "MX", MX, MX, "");
    addConvention(master, hufBubor);
    ExternalId mxnTiie1mId = FloatingIndex.MXN_TIIE_Banxico.toFrequencySpecificExternalId(PeriodFrequency.of(Period.ofMonths(1)));
    // The one-month leg is named by the value of its frequency-specific id and references the raw
    // mxnTiieId, not that frequency-specific id.
    final VanillaIborLegConvention mxnTiie1m = new VanillaIborLegConvention(mxnTiie1mId.getValue(), ExternalIdBundle.of(mxnTiie1mId), mxnTiieId, true, "Linear", Tenor.ONE_MONTH, 1, true, StubType.SHORT_START, false, 0);
    addConvention(master, mxnTiie1m);
    addIborSecurity(securityMaster, mxnTiie1m);
    final ExternalId mxnTiie28Id = FloatingIndex.MXN_TIIE_Banxico.toFrequencySpecificExternalId(SimpleFrequency.TWENTY_EIGHT_DAYS);
    // This leg's tenor is set directly as Tenor.ofDays(28) rather than taken from the frequency's
    // period as the NOK and JPY loops do.
    final VanillaIborLegConvention mxnTiie28 = new VanillaIborLegConvention(mxnTiie28Id.getValue(), ExternalIdBundle.of(mxnTiie28Id), mxnTiieId, true, "Linear", Tenor.ofDays(28), 1, true, StubType.SHORT_START, false,
        0);
    addConvention(master, mxnTiie28);
    addIborSecurity(securityMaster, mxnTiie28);
  }

  @Override
  public void init(final ConventionMaster master) {
    // Delegates with a null security master, so both addIborSecurity calls receive null.
    init(master, null);
  }
}
