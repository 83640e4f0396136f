/*
 * Populates a convention master with HKD conventions: the HONIX overnight index, the raw HIBOR
 * index, and one HIBOR leg for each of 15 tenors from one week to one year. The overnight
 * convention and every leg are also passed to the inherited security helpers together with the
 * given security master. All legs refer to the raw HIBOR id, so that index is added before the
 * loop that builds them.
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
 * Conventions for HKD curves.
 */
public final class HKConventions extends ConventionMasterInitializer {

  /**
   * Singleton.
   */
  public static final HKConventions INSTANCE = new HKConventions();

  private HKConventions() {
  }
  /**
   * Region id for "HK", passed as the region of the overnight index and twice to the HIBOR index
   * convention.
   */
  private static final ExternalId HK = ExternalSchemes.financialRegionId("HK");

  //-------------------------------------------------------------------------
  @Override
  public void init(final ConventionMaster master, final SecurityMaster securityMaster) {
    // The ISDA-scheme id value and the convention name on the next line are the same literal
    // written out twice, so they must be edited together.
    ExternalId oisId = ExternalSchemes.isda("HKD-HONIX-OIS-COMPOUND");
    OvernightIndexConvention ois = new OvernightIndexConvention("HKD-HONIX-OIS-COMPOUND",
                                                                ExternalIdBundle.of(oisId),
                                                                DayCounts.ACT_365,
                                                                0,
                                                                Currency.HKD,
                                                                HK);
    addConvention(master, ois);
    addOvernightSecurity(securityMaster, ois);

    // The raw HIBOR id is both the index convention's bundle and the index reference of every leg
    // built in the loop.
    ExternalId hkdHiborId = FloatingIndex.HKD_HIBOR_HKAB.toRawExternalId();
    IborIndexConvention hkdHibor = new IborIndexConvention(FloatingIndex.HKD_HIBOR_HKAB.getIsdaName(),
                                                           ExternalIdBundle.of(hkdHiborId),
                                                           DayCounts.ACT_365,
                                                           BusinessDayConventions.MODIFIED_FOLLOWING,
                                                           0,
                                                           true,
                                                           Currency.HKD,
                                                           LocalTime.of(11, 0),
                                                           "HK",
                                                           HK,
                                                           HK,
                                                           "");
    // Added before the loop, so each leg's index is already in the master when the leg is added.
    addConvention(master, hkdHibor);
    // Fifteen frequencies from WEEKLY to ANNUAL; adding one here adds both a leg convention and a
    // security call for that tenor.
    for (final SimpleFrequency simpleFrequency : new SimpleFrequency[] {SimpleFrequency.WEEKLY, SimpleFrequency.BIWEEKLY, SimpleFrequency.THREE_WEEKS,
        SimpleFrequency.MONTHLY, SimpleFrequency.BIMONTHLY, SimpleFrequency.QUARTERLY, SimpleFrequency.FOUR_MONTHS, SimpleFrequency.FIVE_MONTHS,
        SimpleFrequency.SEMI_ANNUAL, SimpleFrequency.SEVEN_MONTHS, SimpleFrequency.EIGHT_MONTHS, SimpleFrequency.NINE_MONTHS,
        SimpleFrequency.TEN_MONTHS, SimpleFrequency.ELEVEN_MONTHS, SimpleFrequency.ANNUAL }) {
      ExternalId id = FloatingIndex.HKD_HIBOR_HKAB.toFrequencySpecificExternalId(simpleFrequency);
      // The id and the tenor both come from the same frequency, e.g. QUARTERLY gives the quarterly
      // frequency-specific id and a tenor equal to that frequency's period, so the two cannot
      // drift apart; the name is the id's value.
      VanillaIborLegConvention convention = new VanillaIborLegConvention(id.getValue(), ExternalIdBundle.of(id), hkdHiborId, true, "Linear", Tenor.of(simpleFrequency.toPeriodFrequency().getPeriod()),
          0, true, StubType.SHORT_START, false, 0);
      addConvention(master, convention);
      // The leg convention itself is what goes to addIborSecurity; the HIBOR index convention is
      // never passed to a security helper.
      addIborSecurity(securityMaster, convention);
    }
  }

  @Override
  public void init(final ConventionMaster master) {
    // Adds the same conventions, but the security helpers receive a null security master.
    init(master, null);
  }

}
