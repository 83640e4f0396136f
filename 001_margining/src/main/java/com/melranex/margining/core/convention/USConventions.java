/*
 * Registers USD rate conventions with a convention master and, through the inherited helpers,
 * matching index securities with a security master. The two-argument init runs three steps in a
 * fixed order: the Fed Funds overnight index, the compounded Fed Funds OIS index, then the USD
 * LIBOR index followed by seven LIBOR leg conventions from one week to twelve months. Every
 * convention built is also appended to the instance list _conventions. That list lives on the
 * singleton and is never cleared, so each call to init appends another full set. The
 * single-argument init reuses the same path with no security master.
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
import com.melranex.financial.convention.frequency.PeriodFrequency;
import com.melranex.financial.convention.frequency.SimpleFrequency;
import com.melranex.financial.convention.initializer.ConventionMasterInitializer;
import com.melranex.id.ExternalId;
import com.melranex.id.ExternalIdBundle;
import com.melranex.master.convention.ConventionMaster;
import com.melranex.master.convention.ManageableConvention;
import com.melranex.master.security.SecurityMaster;
import com.melranex.util.money.Currency;
import com.melranex.util.time.Tenor;

import java.util.LinkedList;
import java.util.List;

import org.threeten.bp.LocalTime;
import org.threeten.bp.Period;

/**
 * Adds the USD conventions.
 */
public final class USConventions extends ConventionMasterInitializer {
  /** Singleton instance. */
  public static final USConventions INSTANCE = new USConventions();

  /** Restricted constructor. */
  private USConventions() {
  }

  /** Conventions which are added. */
  private List<ManageableConvention> _conventions = new LinkedList<ManageableConvention>();

  /** The US region. */
  private static final ExternalId US = ExternalSchemes.financialRegionId("US");

  /** The New York / London region. */
  private static final ExternalId NYLON = ExternalSchemes.financialRegionId("US+GB");

  /**
   * None of the three steps reads what another built; the only ordering the code relies on is
   * inside addUsdLiborIndices, where the index comes before the legs that carry its id.
   */
  @Override
  public void init(ConventionMaster master, SecurityMaster securityMaster) {
    addUsdFedFunds(master, securityMaster);
    addUsdFedFundsCompound(master, securityMaster);
    addUsdLiborIndices(master, securityMaster);
  }

  @Override
  public void init(ConventionMaster master) {
    // Passes null as the security master, so every addOvernightSecurity and addIborSecurity call
    // made during this run receives null.
    init(master, null);
  }

  /**
   * Builds one LIBOR index convention and then seven leg conventions (1W, 2W, 1M, 2M, 3M, 6M,
   * 12M). Each leg carries usdLiborId as its underlying index, which ties it back to the
   * convention registered first.
   */
  private void addUsdLiborIndices(ConventionMaster master, SecurityMaster securityMaster) {
    // The raw id, with no frequency, names the index itself; the leg ids below come from the same
    // FloatingIndex with a frequency attached, so every id in this method shares one source.
    ExternalId usdLiborId = FloatingIndex.USD_LIBOR_BBA.toRawExternalId();
    IborIndexConvention usdLibor = new IborIndexConvention(
        FloatingIndex.USD_LIBOR_BBA.getIsdaName(),
        ExternalIdBundle.of(usdLiborId),
        DayCounts.ACT_360,
        BusinessDayConventions.MODIFIED_FOLLOWING,
        2,
        true,
        Currency.USD,
        LocalTime.of(11, 0),
        "US",
        NYLON,
        US,
        "");
    // Only the index convention goes into the master here: unlike the legs and both overnight
    // indices, no security is added for it.
    addConvention(master, usdLibor);
    _conventions.add(usdLibor);
    // Weekly
    ExternalId usdLibor1wId = FloatingIndex.USD_LIBOR_BBA.toFrequencySpecificExternalId(SimpleFrequency.WEEKLY);
    // Every leg passes the same arguments apart from its name, id bundle and tenor; the name is
    // the value of the frequency-specific id, so name and id always agree.
    VanillaIborLegConvention usdLibor1w = new VanillaIborLegConvention(
        usdLibor1wId.getValue(),
        ExternalIdBundle.of(usdLibor1wId),
        usdLiborId,
        true,
        "Linear",
        Tenor.ONE_WEEK,
        2,
        true,
        StubType.SHORT_START,
        false,
        0);
    addConvention(master, usdLibor1w);
    // Each leg is stored in both masters, the convention first and then the Ibor security built
    // from it, and only after that recorded in _conventions.
    addIborSecurity(securityMaster, usdLibor1w);
    _conventions.add(usdLibor1w);
    // Bi-Weekly
    ExternalId usdLibor2wId = FloatingIndex.USD_LIBOR_BBA.toFrequencySpecificExternalId(SimpleFrequency.BIWEEKLY);
    VanillaIborLegConvention usdLibor2w = new VanillaIborLegConvention(
        usdLibor2wId.getValue(),
        ExternalIdBundle.of(usdLibor2wId),
        usdLiborId,
        true,
        "Linear",
        Tenor.TWO_WEEKS,
        2,
        true,
        StubType.SHORT_START,
        false,
        0);
    addConvention(master, usdLibor2w);
    addIborSecurity(securityMaster, usdLibor2w);
    _conventions.add(usdLibor2w);
    // 1M
    ExternalId usdLibor1mId = FloatingIndex.USD_LIBOR_BBA.toFrequencySpecificExternalId(
        PeriodFrequency.of(Period.ofMonths(1)));
    // From one month on, the id is built from a PeriodFrequency of an explicit Period, whereas the
    // weekly and bi-weekly ids above use SimpleFrequency constants.
    VanillaIborLegConvention usdLibor1m = new VanillaIborLegConvention(
        usdLibor1mId.getValue(),
        ExternalIdBundle.of(usdLibor1mId),
        usdLiborId,
        true,
        "Linear",
        Tenor.ONE_MONTH,
        2,
        true,
        StubType.SHORT_START,
        false,
        0);
    addConvention(master, usdLibor1m);
    addIborSecurity(securityMaster, usdLibor1m);
    _conventions.add(usdLibor1m);
    // 2M
    ExternalId usdLibor2mId = FloatingIndex.USD_LIBOR_BBA.toFrequencySpecificExternalId(
        PeriodFrequency.of(Period.ofMonths(2)));
    VanillaIborLegConvention usdLibor2m = new VanillaIborLegConvention(
        usdLibor2mId.getValue(),
        ExternalIdBundle.of(usdLibor2mId),
        usdLiborId,
        true,
        "Linear",
        Tenor.TWO_MONTHS,
        2,
        true,
        StubType.SHORT_START,
        false,
        0);
    addConvention(master, usdLibor2m);
    addIborSecurity(securityMaster, usdLibor2m);
    _conventions.add(usdLibor2m);
    // 3M
    ExternalId usdLibor3mId = FloatingIndex.USD_LIBOR_BBA.toFrequencySpecificExternalId(
        PeriodFrequency.of(Period.ofMonths(3)));
    // The tenor is written out separately from the Period used for the id, so changing one of them
    // here does not change the other.
    VanillaIborLegConvention usdLibor3m = new VanillaIborLegConvention(
        usdLibor3mId.getValue(),
        ExternalIdBundle.of(usdLibor3mId),
        usdLiborId,
        true,
        "Linear",
        Tenor.THREE_MONTHS,
        2,
        true,
        StubType.SHORT_START,
        false,
        0);
    addConvention(master, usdLibor3m);
    addIborSecurity(securityMaster, usdLibor3m);
    _conventions.add(usdLibor3m);
    // 6M
    ExternalId usdLibor6mId = FloatingIndex.USD_LIBOR_BBA.toFrequencySpecificExternalId(
        PeriodFrequency.of(Period.ofMonths(6)));
    VanillaIborLegConvention usdLibor6m = new VanillaIborLegConvention(
        usdLibor6mId.getValue(),
        ExternalIdBundle.of(usdLibor6mId),
        usdLiborId,
        true,
        "Linear",
        Tenor.SIX_MONTHS,
        2,
        true,
        StubType.SHORT_START,
        false,
        0);
    addConvention(master, usdLibor6m);
    addIborSecurity(securityMaster, usdLibor6m);
    _conventions.add(usdLibor6m);
    // 12M
    ExternalId usdLibor12mId = FloatingIndex.USD_LIBOR_BBA.toFrequencySpecificExternalId(
        PeriodFrequency.of(Period.ofMonths(12)));
    // Twelve months is the longest leg; a new tenor would need the same four steps: id,
    // convention, addConvention with addIborSecurity, and the list append.
    VanillaIborLegConvention usdLibor12m = new VanillaIborLegConvention(
        usdLibor12mId.getValue(),
        ExternalIdBundle.of(usdLibor12mId),
        usdLiborId,
        true,
        "Linear",
        Tenor.TWELVE_MONTHS,
        2,
        true,
        StubType.SHORT_START,
        false,
        0);
    addConvention(master, usdLibor12m);
    addIborSecurity(securityMaster, usdLibor12m);
    _conventions.add(usdLibor12m);
  }

  /**
   * Mirrors addUsdFedFunds in every argument (ACT_360, 1, USD, the US region); only the
   * FloatingIndex constant that supplies the name and id differs.
   */
  private void addUsdFedFundsCompound(ConventionMaster master, SecurityMaster securityMaster) {
    ExternalId usdFedFundsCompoundId = FloatingIndex.USD_FEDFUND_OIS_COMPOUND.toRawExternalId();
    OvernightIndexConvention usdFedFundsCompound = new OvernightIndexConvention(
        FloatingIndex.USD_FEDFUND_OIS_COMPOUND.getIsdaName(),
        ExternalIdBundle.of(usdFedFundsCompoundId),
        DayCounts.ACT_360,
        1,
        Currency.USD,
        US);
    addConvention(master, usdFedFundsCompound);
    // Overnight indices get an overnight security alongside the convention, in contrast to the
    // LIBOR index, which gets a convention only.
    addOvernightSecurity(securityMaster, usdFedFundsCompound);
    _conventions.add(usdFedFundsCompound);
  }


  /**
   * Runs first in init and follows the same pattern as the compounded variant: the convention,
   * then the overnight security, then the list append.
   */
  private void addUsdFedFunds(ConventionMaster master, SecurityMaster securityMaster) {
    ExternalId usdFedFundsId = FloatingIndex.USD_FEDFUND.toRawExternalId();
    OvernightIndexConvention usdFedFunds = new OvernightIndexConvention(
        FloatingIndex.USD_FEDFUND.getIsdaName(),
        ExternalIdBundle.of(usdFedFundsId),
        DayCounts.ACT_360,
        1,
        Currency.USD,
        US);
    addConvention(master, usdFedFunds);
    addOvernightSecurity(securityMaster, usdFedFunds);
    _conventions.add(usdFedFunds);
  }
}
