/*
 * Registers the Czech koruna rate conventions with a convention master and the matching securities
 * with a security master, all through one shared instance. The two-argument init first adds the
 * CZEONIA overnight index convention and its security. It then adds the PRIBOR index convention,
 * and finally one Ibor leg convention and security for each frequency in a fixed list, with every
 * leg pointing back at the PRIBOR id. The one-argument init runs the same path with a null
 * security master.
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
 * Conventions/Rates for CZK ccy
 */
public final class CZConventions extends ConventionMasterInitializer {
  /** Singleton. */
  public static final CZConventions INSTANCE = new CZConventions();

  /**
   * Private, so INSTANCE stays the only instance and callers go through INSTANCE.init.
   */
  private CZConventions() {
    super();
  }

  /**
   * Static fields initialize in textual order, so this is assigned after INSTANCE is constructed;
   * the code here reads it only inside init, which runs once class initialization has finished.
   */
  private static final ExternalId CZ = ExternalSchemes.financialRegionId("CZ");

  @Override
  public void init(ConventionMaster master, final SecurityMaster securityMaster) {

    // Overnight
    ExternalId ON_CONVENTION_IDENTIFIER = ExternalSchemes.isda("CZK-CZEONIA-OIS-COMPOUND");
    // The ISDA id is used twice: its value becomes the convention's name, and the id itself is the
    // single entry in the convention's id bundle.
    OvernightIndexConvention ON = new OvernightIndexConvention(ON_CONVENTION_IDENTIFIER.getValue(),
                                                               ExternalIdBundle.of(ON_CONVENTION_IDENTIFIER),
                                                               DayCounts.ACT_360,
                                                               1,
                                                               Currency.CZK,
                                                               CZ);
    addConvention(master, ON);
    // addOvernightSecurity receives the convention object itself, so the security is built from
    // that convention rather than from separate arguments.
    addOvernightSecurity(securityMaster, ON);

    // CZK-PRIBOR-PRBO
    ExternalId czkPriborId = FloatingIndex.CZK_PRIBOR_PRBO.toRawExternalId();
    // The frequency-free PRIBOR id is kept in czkPriborId because every leg convention in the loop
    // below references it as its index.
    IborIndexConvention czkPribor = new IborIndexConvention(FloatingIndex.CZK_PRIBOR_PRBO.getIsdaName(),
                                                           ExternalIdBundle.of(czkPriborId),
                                                           DayCounts.ACT_360,
                                                           BusinessDayConventions.MODIFIED_FOLLOWING,
                                                           2,
                                                           true,
                                                           Currency.CZK,
                                                           LocalTime.of(11, 0),
                                                           "CZ",
                                                           CZ,
                                                           CZ,
                                                           "");
    // Unlike the overnight convention, the index convention gets no security of its own; Ibor
    // securities are added only per frequency in the loop.
    addConvention(master, czkPribor);
    // CZK-PRIBOR-PRBO
    SimpleFrequency[] frequencies = new SimpleFrequency[]{SimpleFrequency.WEEKLY, SimpleFrequency.BIWEEKLY, SimpleFrequency.MONTHLY,
                                                                             SimpleFrequency.BIMONTHLY, SimpleFrequency.QUARTERLY, SimpleFrequency.SEMI_ANNUAL,
                                                                             SimpleFrequency.NINE_MONTHS, SimpleFrequency.ANNUAL};
    
    // Eight frequencies give eight leg conventions and eight Ibor securities. A full run therefore
    // adds ten conventions: one overnight, one index and eight legs.
    for (SimpleFrequency frequency : frequencies) {
      ExternalId id = FloatingIndex.CZK_PRIBOR_PRBO.toFrequencySpecificExternalId(frequency);
      // The leg's name and its single external id both come from the frequency-specific PRIBOR id,
      // and its tenor is the period that the frequency converts to. Each frequency therefore
      // yields a distinct convention, while all of them are tied to the same index id.
      VanillaIborLegConvention convention = new VanillaIborLegConvention(id.getValue(),
                                                                         ExternalIdBundle.of(id),
                                                                         czkPriborId,
                                                                         true,
                                                                         "Linear",
                                                                         Tenor.of(frequency.toPeriodFrequency().getPeriod()),
                                                                         2,
                                                                         true,
                                                                         StubType.SHORT_START,
                                                                         false,
                                                                         0);
      addConvention(master, convention);
      addIborSecurity(securityMaster, convention);
    }
  }

  @Override
  public void init(ConventionMaster master) {
    // Delegates to the two-argument init with null as the security master, so the security-adding
    // steps receive null.
    init(master, null);
  }
}
