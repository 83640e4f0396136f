/*
 * Populates a convention master with HUF conventions: the HUFONIA overnight index, the raw BUBOR
 * index, and one BUBOR leg for each of 15 tenors from one week to one year. The overnight
 * convention and every leg are also passed to the inherited security helpers together with the
 * given security master. Each leg refers to the raw BUBOR id, which is added before the loop.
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
 * Conventions for HUF curves.
 */
public final class HUConventions extends ConventionMasterInitializer {

  /**
   * Singleton.
   */
  public static final HUConventions INSTANCE = new HUConventions();

  private HUConventions() {
  }
  /**
   * Region id for "HU", used as the region of the overnight index and twice for the BUBOR index
   * convention.
   */
  private static final ExternalId HU = ExternalSchemes.financialRegionId("HU");

  //-------------------------------------------------------------------------
  @Override
  public void init(final ConventionMaster master, final SecurityMaster securityMaster) {
    // The id value and the name on the next line are the same literal, written out twice.
    ExternalId oisId = ExternalSchemes.isda("HUF-HUFONIA-OIS-COMPOUND");
    OvernightIndexConvention ois = new OvernightIndexConvention("HUF-HUFONIA-OIS-COMPOUND",
                                                                ExternalIdBundle.of(oisId),
                                                                DayCounts.ACT_365,
                                                                0,
                                                                Currency.HUF,
                                                                HU);
    addConvention(master, ois);
    addOvernightSecurity(securityMaster, ois);

    // The raw BUBOR id is the index convention's bundle and the index reference of every leg
    // below.
    ExternalId hufBuborId = FloatingIndex.HUF_BUBOR_REUTERS.toRawExternalId();
    // Unlike HIBOR in HKConventions, BUBOR uses ACT/360 and passes 2 where HIBOR passes 0; the
    // legs in the loop also pass 2 in the position where the HKD legs pass 0.
    IborIndexConvention hufBubor = new IborIndexConvention(FloatingIndex.HUF_BUBOR_REUTERS.getIsdaName(),
                                                           ExternalIdBundle.of(hufBuborId),
                                                           DayCounts.ACT_360,
                                                           BusinessDayConventions.MODIFIED_FOLLOWING,
                                                           2,
                                                           true,
                                                           Currency.HUF,
                                                           LocalTime.of(11, 0),
                                                           "HU",
                                                           HU,
                                                           HU,
                                                           "");
    // Added before the loop, so every leg's index is already in the master when the leg is added.
    addConvention(master, hufBubor);
    // The same fifteen frequencies as the HKD legs; each one yields one leg convention and one
    // addIborSecurity call.
    for (final SimpleFrequency simpleFrequency : new SimpleFrequency[] {SimpleFrequency.WEEKLY, SimpleFrequency.BIWEEKLY, SimpleFrequency.THREE_WEEKS,
        SimpleFrequency.MONTHLY, SimpleFrequency.BIMONTHLY, SimpleFrequency.QUARTERLY, SimpleFrequency.FOUR_MONTHS, SimpleFrequency.FIVE_MONTHS,
        SimpleFrequency.SEMI_ANNUAL, SimpleFrequency.SEVEN_MONTHS, SimpleFrequency.EIGHT_MONTHS, SimpleFrequency.NINE_MONTHS,
        SimpleFrequency.TEN_MONTHS, SimpleFrequency.ELEVEN_MONTHS, SimpleFrequency.ANNUAL }) {
      ExternalId id = FloatingIndex.HUF_BUBOR_REUTERS.toFrequencySpecificExternalId(simpleFrequency);
      // Id and tenor come from one frequency, e.g. SEMI_ANNUAL gives the semi-annual
      // frequency-specific id and a tenor of that frequency's period; the name is the id's value.
      VanillaIborLegConvention convention = new VanillaIborLegConvention(id.getValue(), ExternalIdBundle.of(id), hufBuborId, true, "Linear", Tenor.of(simpleFrequency.toPeriodFrequency().getPeriod()),
          2, true, StubType.SHORT_START, false, 0);
      addConvention(master, convention);
      addIborSecurity(securityMaster, convention);
    }
  }

  @Override
  public void init(final ConventionMaster master) {
    // Adds the same conventions, but the security helpers receive a null security master.
    init(master, null);
  }

}
