/*
 * Registers the Danish krone rate conventions and their securities through one shared instance.
 * The two-argument init first adds the overnight index convention and its security. It then adds
 * two Ibor index conventions, CIBOR2 and CIBOR, built with identical parameters but different ids.
 * A single loop then adds, for each frequency, a leg convention and security for CIBOR2 followed
 * by the same for CIBOR. The one-argument init runs the same path with a null security master.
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
 * Conventions/Rates for DKK ccy
 */
public final class DKConventions extends ConventionMasterInitializer {
  /** Singleton. */
  public static final DKConventions INSTANCE = new DKConventions();

  /**
   * Private, so INSTANCE stays the only instance and callers go through INSTANCE.init.
   */
  private DKConventions() {
    super();
  }

  /**
   * Static fields initialize in textual order, so this is assigned after INSTANCE is constructed;
   * it is read only inside init, after class initialization has finished.
   */
  private static final ExternalId DK = ExternalSchemes.financialRegionId("DK");

  @Override
  public void init(ConventionMaster master, final SecurityMaster securityMaster) {

    // Overnight
    ExternalId ON_CONVENTION_IDENTIFIER = ExternalSchemes.isda("DKK-DKKOIS-OIS-COMPOUND");
    // The ISDA id's value becomes the convention's name, and the id itself is the only entry in
    // its id bundle.
    OvernightIndexConvention ON = new OvernightIndexConvention(ON_CONVENTION_IDENTIFIER.getValue(),
                                                               ExternalIdBundle.of(ON_CONVENTION_IDENTIFIER),
                                                               DayCounts.ACT_360,
                                                               1,
                                                               Currency.DKK,
                                                               DK);
    addConvention(master, ON);
    // The overnight security is built from the convention object just registered, not from
    // separate arguments.
    addOvernightSecurity(securityMaster, ON);

    // DKK-CIBOR2-DKNA13
    ExternalId dkkCibor2Id = FloatingIndex.DKK_CIBOR2_DKNA13.toRawExternalId();
    // dkkCibor2Id is the frequency-free CIBOR2 id. The loop's CIBOR2 legs reference it, which
    // keeps them apart from the CIBOR legs that reference dkkCiborId.
    IborIndexConvention dkkCibor2 = new IborIndexConvention(FloatingIndex.DKK_CIBOR2_DKNA13.getIsdaName(),
                                                           ExternalIdBundle.of(dkkCibor2Id),
                                                           DayCounts.ACT_360,
                                                           BusinessDayConventions.MODIFIED_FOLLOWING,
                                                           2,
                                                           true,
                                                           Currency.DKK,
                                                           LocalTime.of(11, 0),
                                                           "DK",
                                                           DK,
                                                           DK,
                                                           "");
    addConvention(master, dkkCibor2);

    // DKK-CIBOR-DKNA13
    ExternalId dkkCiborId = FloatingIndex.DKK_CIBOR_DKNA13.toRawExternalId();
    // Apart from its FloatingIndex constant, this convention takes exactly the same arguments as
    // CIBOR2, so the two indices differ only in name and id.
    IborIndexConvention dkkCibor = new IborIndexConvention(FloatingIndex.DKK_CIBOR_DKNA13.getIsdaName(),
                                                           ExternalIdBundle.of(dkkCiborId),
                                                           DayCounts.ACT_360,
                                                           BusinessDayConventions.MODIFIED_FOLLOWING,
                                                           2,
                                                           true,
                                                           Currency.DKK,
                                                           LocalTime.of(11, 0),
                                                           "DK",
                                                           DK,
                                                           DK,
                                                           "");
    // Neither index convention gets a security here; Ibor securities come only from the leg loop
    // below.
    addConvention(master, dkkCibor);

    // DKK-CIBOR2-DKNA13 , DKK-CIBOR-DKNA13
    SimpleFrequency[] frequencies = new SimpleFrequency[]{SimpleFrequency.WEEKLY, SimpleFrequency.BIWEEKLY, SimpleFrequency.MONTHLY,
                                                                           SimpleFrequency.BIMONTHLY, SimpleFrequency.QUARTERLY, SimpleFrequency.FOUR_MONTHS,
                                                                           SimpleFrequency.FIVE_MONTHS, SimpleFrequency.SEMI_ANNUAL, SimpleFrequency.SEVEN_MONTHS,
                                                                           SimpleFrequency.EIGHT_MONTHS, SimpleFrequency.NINE_MONTHS, SimpleFrequency.TEN_MONTHS,
                                                                           SimpleFrequency.ELEVEN_MONTHS, SimpleFrequency.ANNUAL};

    // Fourteen frequencies times two indices give 28 leg conventions and 28 Ibor securities. A
    // full run therefore adds 31 conventions: one overnight, two index and 28 legs.
    for (SimpleFrequency frequency :frequencies) {
      ExternalId id2 = FloatingIndex.DKK_CIBOR2_DKNA13.toFrequencySpecificExternalId(frequency);
      // The CIBOR2 leg takes its name and single id from the frequency-specific CIBOR2 id, and its
      // tenor from the frequency's period. For example, the SEMI_ANNUAL pass builds a leg tied to
      // dkkCibor2Id whose tenor is that frequency's period.
      VanillaIborLegConvention convention2 = new VanillaIborLegConvention(id2.getValue(),
                                                                         ExternalIdBundle.of(id2),
                                                                         dkkCibor2Id,
                                                                         true,
                                                                         "Linear",
                                                                         Tenor.of(frequency.toPeriodFrequency().getPeriod()),
                                                                         2,
                                                                         true,
                                                                         StubType.SHORT_START,
                                                                         false,
                                                                         0);
      addConvention(master, convention2);
      addIborSecurity(securityMaster, convention2);
      // The CIBOR leg for the same frequency uses identical settings and differs only in its own
      // frequency-specific id and the index id it references. Swapping id2 with id, or dkkCibor2Id
      // with dkkCiborId, would attach a leg to the wrong index.
      ExternalId id = FloatingIndex.DKK_CIBOR_DKNA13.toFrequencySpecificExternalId(frequency);
      VanillaIborLegConvention convention = new VanillaIborLegConvention(id.getValue(),
                                                                         ExternalIdBundle.of(id),
                                                                         dkkCiborId,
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
