package com.melranex.margining.integration.trade.parser;

import com.google.common.collect.ImmutableSet;
import com.melranex.core.id.ExternalSchemes;
import com.melranex.financial.convention.daycount.DayCount;
import com.melranex.financial.convention.daycount.DayCounts;
import com.melranex.financial.security.swap.FloatingRateType;
import com.melranex.id.ExternalId;
import com.melranex.util.money.Currency;

import java.util.Set;

/**
 * Market conventions of swap legs by currency (EUR, USD, GBP, CHF, JPY) and floating rate type (ibor or OIS),
 * used where a trade file leaves them out.
 */
public final class LoaderUtils {

  private LoaderUtils() {
  }

  /**
   * Gets the offset of the fixing date from the reset date, in business days (negative: before).
   * Ibor rates fix two days before the reset, GBP ibor on the day; overnight rates fix on the day,
   * CHF TOIS (a tomorrow-next rate) one day before.
   * @param ccy  the currency
   * @param rateType  the floating rate type
   * @return the offset
   */
  public static int getFixingDateOffset(Currency ccy, FloatingRateType rateType) {
    check(ccy);
    if (rateType.isOis()) {
      return ccy.equals(Currency.CHF) ? -1 : 0;
    }
    return ccy.equals(Currency.GBP) ? 0 : -2;
  }

  /**
   * Gets the fixing calendars: TARGET for EUR; London for the LIBOR indices; the home calendar for
   * overnight rates.
   * @param ccy  the currency
   * @param rateType  the floating rate type
   * @return the ISDA holiday calendars
   */
  public static Set<ExternalId> getFixingCalendars(Currency ccy, FloatingRateType rateType) {
    check(ccy);
    String calendar;
    if (ccy.equals(Currency.EUR)) {
      calendar = "EUTA";
    } else if (!rateType.isOis() || ccy.equals(Currency.GBP)) {
      calendar = "GBLO";
    } else if (ccy.equals(Currency.USD)) {
      calendar = "USNY";
    } else if (ccy.equals(Currency.CHF)) {
      calendar = "CHZU";
    } else {
      calendar = "JPTO";
    }
    return ImmutableSet.of(ExternalId.of(ExternalSchemes.ISDA_HOLIDAY, calendar));
  }

  /**
   * Gets the day count of a floating leg, that of its index: ACT/365 for GBP and for JPY overnight,
   * ACT/360 otherwise.
   * @param ccy  the currency
   * @param rateType  the floating rate type
   * @return the day count
   */
  public static DayCount getFloatLegDaycount(Currency ccy, FloatingRateType rateType) {
    check(ccy);
    boolean act365 = ccy.equals(Currency.GBP) || rateType.isOis() && ccy.equals(Currency.JPY);
    return act365 ? DayCounts.ACT_365 : DayCounts.ACT_360;
  }

  /**
   * Gets the day count of a fixed leg. Against OIS it is that of the overnight leg; against ibor it is
   * 30E/360 for EUR and CHF, 30/360 for USD and ACT/365 for GBP and JPY.
   * @param ccy  the currency
   * @param rateType  the floating rate type of the other leg
   * @return the day count
   */
  public static DayCount getFixLegDaycount(Currency ccy, FloatingRateType rateType) {
    check(ccy);
    if (rateType.isOis()) {
      return getFloatLegDaycount(ccy, rateType);
    }
    if (ccy.equals(Currency.USD)) {
      return DayCounts.THIRTY_360;
    }
    return ccy.equals(Currency.GBP) || ccy.equals(Currency.JPY) ? DayCounts.ACT_365 : DayCounts.THIRTY_E_360;
  }

  private static void check(Currency ccy) {
    if (!ccy.equals(Currency.EUR) && !ccy.equals(Currency.USD) && !ccy.equals(Currency.GBP) &&
        !ccy.equals(Currency.CHF) && !ccy.equals(Currency.JPY)) {
      throw new IllegalArgumentException("No swap conventions for currency: " + ccy);
    }
  }

}
