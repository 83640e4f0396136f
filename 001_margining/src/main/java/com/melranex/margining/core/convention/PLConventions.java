/*
 * Registers Polish zloty rate conventions and their index securities on one shared singleton. The
 * two-argument init hands both masters to a helper that adds an overnight POLONIA convention and
 * security, then a raw WIBOR convention with no security. That helper then adds a WIBOR convention
 * and security for each of fifteen frequencies. A second helper is called after it. The
 * one-argument init delegates with a null security master.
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
 * Conventions used in the PL market.
 */
@SuppressWarnings("deprecation")
public final class PLConventions extends ConventionMasterInitializer {

  /**
   * Singleton instance.
   */
  public static final PLConventions INSTANCE = new PLConventions();

  /**
   * Private so INSTANCE stays the only object; it must stay empty because INSTANCE is built before
   * the PL field below is assigned, so PL would still be null if read here.
   */
  private PLConventions() {
  }

  /**
   * Region id shared by every convention below, read only from init once class setup has finished.
   */
  private static final ExternalId PL = ExternalSchemes.financialRegionId("PL");

  @Override
  public void init(ConventionMaster master, SecurityMaster securityMaster) {
    createIborIndexConventions(securityMaster, master);
    createNonStandardIborIndexConventions(securityMaster, master);
  }

  private void createNonStandardIborIndexConventions(SecurityMaster securityMaster, ConventionMaster master) {

  }

  private void createIborIndexConventions(SecurityMaster securityMaster, ConventionMaster master) {

    ExternalId oisId = ExternalSchemes.isda("PLN-POLONIA-OIS-COMPOUND");
    OvernightIndexConvention ois = new OvernightIndexConvention("PLN-POLONIA-OIS-COMPOUND",
      ExternalIdBundle.of(oisId), DayCounts.ACT_365, 0, Currency.PLN, PL);
    addConvention(master, ois);
    addOvernightSecurity(securityMaster, ois);

    // The raw convention passes false in the sixth constructor position, where the per-tenor
    // conventions in the loop pass true; its other settings match theirs.
    ExternalId plnWiborId = FloatingIndex.PLN_WIBOR_WIBO.toRawExternalId();
    // PLN WIBOR WIBO
    IborIndexConvention plnWibor = new IborIndexConvention(FloatingIndex.PLN_WIBOR_WIBO.getIsdaName(),
      ExternalIdBundle.of(plnWiborId), DayCounts.ACT_365,
      BusinessDayConventions.MODIFIED_FOLLOWING, 2, false, Currency.PLN, LocalTime.of(11, 0), "PL", PL, PL, "");
    addConvention(master, plnWibor);

    SimpleFrequency[] frequencies = new SimpleFrequency[] {
      SimpleFrequency.WEEKLY, SimpleFrequency.BIWEEKLY, SimpleFrequency.THREE_WEEKS, SimpleFrequency.MONTHLY,
      SimpleFrequency.BIMONTHLY, SimpleFrequency.QUARTERLY, SimpleFrequency.FOUR_MONTHS, SimpleFrequency.FIVE_MONTHS,
      SimpleFrequency.SEMI_ANNUAL, SimpleFrequency.SEVEN_MONTHS, SimpleFrequency.EIGHT_MONTHS, SimpleFrequency.NINE_MONTHS,
      SimpleFrequency.TEN_MONTHS, SimpleFrequency.ELEVEN_MONTHS, SimpleFrequency.ANNUAL
    };

    // Fifteen frequencies give 15 tenor conventions, so each call adds 17 conventions in all,
    // counting the two above.
    for (SimpleFrequency frequency : frequencies) {
      // Computed once per frequency and reused for the security, so the tenor always matches the
      // id built from the same frequency.
      Tenor tenor = Tenor.of(frequency.toPeriodFrequency().getPeriod());

      // PLN WIBOR/WIBO
      ExternalId id = FloatingIndex.PLN_WIBOR_WIBO.toFrequencySpecificExternalId(frequency);
      IborIndexConvention convention = new IborIndexConvention(id.getValue(),
        ExternalIdBundle.of(id), DayCounts.ACT_365,
        BusinessDayConventions.MODIFIED_FOLLOWING, 2, true, Currency.PLN, LocalTime.of(11, 0), "PL",
        PL, PL, "");
      addConvention(master, convention);
      addIborSecurity(securityMaster, convention, tenor);

    }
  }

  @Override
  public void init(ConventionMaster master) {
    init(master, null);
  }
}
