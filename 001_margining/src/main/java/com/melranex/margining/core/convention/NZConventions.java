/*
 * Registers New Zealand dollar rate conventions, and index securities when a security master is
 * given, through one shared singleton. The two-argument init first adds an overnight compounding
 * convention and its security. It then adds a raw BBR FRA index convention. Finally it loops over
 * fifteen frequencies, adding a BBR and a LIBOR index convention for each, each with an index
 * security of that frequency's tenor. Every convention carries the same NZ region id, and the
 * one-argument init delegates with no security master.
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
 * Conventions used in the NZ market.
 */
@SuppressWarnings("deprecation")
public final class NZConventions extends ConventionMasterInitializer {

  /**
   * Singleton instance.
   */
  public static final NZConventions INSTANCE = new NZConventions();

  /**
   * Private so INSTANCE stays the only object; it must stay empty because INSTANCE is built before
   * the NZ field below is assigned, so NZ would still be null if read here.
   */
  private NZConventions() {
  }

  /**
   * Region id given to every convention in init, which reads it only after class initialization
   * has finished.
   */
  private static final ExternalId NZ = ExternalSchemes.financialRegionId("NZ");

  @Override
  public void init(ConventionMaster master, SecurityMaster securityMaster) {
    ExternalId oisId = ExternalSchemes.isda("NZD-NZIOIA-OIS-COMPOUND");
    OvernightIndexConvention ois = new OvernightIndexConvention("NZD-NZIOIA-OIS-COMPOUND",
      ExternalIdBundle.of(oisId), DayCounts.ACT_365, 0, Currency.NZD, NZ);
    addConvention(master, ois);
    addOvernightSecurity(securityMaster, ois);

    // Uses the raw id rather than a frequency-specific one, so this convention stands for the
    // index without a tenor and no security is added for it.
    ExternalId nzdBbrId = FloatingIndex.NZD_BBR_FRA.toRawExternalId();
    // NZD BBR FRA
    IborIndexConvention nzdBbr = new IborIndexConvention(FloatingIndex.NZD_BBR_FRA.getIsdaName(),
      ExternalIdBundle.of(nzdBbrId), DayCounts.ACT_365,
      BusinessDayConventions.MODIFIED_FOLLOWING, 0, true, Currency.NZD, LocalTime.of(11, 0), "NZ", NZ, NZ, "");
    addConvention(master, nzdBbr);

    SimpleFrequency[] frequencies = new SimpleFrequency[] {
      SimpleFrequency.WEEKLY, SimpleFrequency.BIWEEKLY, SimpleFrequency.THREE_WEEKS, SimpleFrequency.MONTHLY,
      SimpleFrequency.BIMONTHLY, SimpleFrequency.QUARTERLY, SimpleFrequency.FOUR_MONTHS, SimpleFrequency.FIVE_MONTHS,
      SimpleFrequency.SEMI_ANNUAL, SimpleFrequency.SEVEN_MONTHS, SimpleFrequency.EIGHT_MONTHS, SimpleFrequency.NINE_MONTHS,
      SimpleFrequency.TEN_MONTHS, SimpleFrequency.ELEVEN_MONTHS, SimpleFrequency.ANNUAL
    };

    // Fifteen passes with two conventions each give 30 tenor conventions, so with the two above
    // each call adds 32; each one is keyed by the id from toFrequencySpecificExternalId for its
    // frequency.
    for (SimpleFrequency frequency : frequencies) {
      // NZD BBR
      IborIndexConvention conventionBbr = new IborIndexConvention(FloatingIndex.NZD_BBR_FRA.toFrequencySpecificExternalId(frequency).getValue(),
        ExternalIdBundle.of(FloatingIndex.NZD_BBR_FRA.toFrequencySpecificExternalId(frequency)),
        DayCounts.ACT_365,
        BusinessDayConventions.MODIFIED_FOLLOWING, 0, true, Currency.NZD, LocalTime.of(11, 0), "NZ",
        NZ, NZ, "");
      addConvention(master, conventionBbr);
      // The tenor is rebuilt from the frequency's own period, keeping the security's tenor in step
      // with the id chosen for the same frequency.
      addIborSecurity(securityMaster, conventionBbr, Tenor.of(frequency.toPeriodFrequency().getPeriod()));

      // NZD LIBOR
      IborIndexConvention conventionLibor = new IborIndexConvention(FloatingIndex.NZD_LIBOR_BBA.toFrequencySpecificExternalId(frequency).getValue(),
        ExternalIdBundle.of(FloatingIndex.NZD_LIBOR_BBA.toFrequencySpecificExternalId(frequency)),
        DayCounts.ACT_365,
        BusinessDayConventions.MODIFIED_FOLLOWING, 0, true, Currency.NZD, LocalTime.of(11, 0), "NZ",
        NZ, NZ, "");
      addConvention(master, conventionLibor);
      // The LIBOR conventions reuse every BBR setting and the NZ region, differing only in the
      // index whose frequency-specific id they take.
      addIborSecurity(securityMaster, conventionLibor, Tenor.of(frequency.toPeriodFrequency().getPeriod()));
    }
  }

  @Override
  public void init(ConventionMaster master) {
    init(master, null);
  }
}
