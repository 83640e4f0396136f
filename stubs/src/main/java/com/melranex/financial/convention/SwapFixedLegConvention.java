// Stand-in for the missing platform: the convention of a fixed swap leg.
package com.melranex.financial.convention;

import com.melranex.financial.convention.businessday.BusinessDayConvention;
import com.melranex.financial.convention.daycount.DayCount;
import com.melranex.id.ExternalId;
import com.melranex.id.ExternalIdBundle;
import com.melranex.master.convention.ManageableConvention;
import com.melranex.util.money.Currency;
import com.melranex.util.time.Tenor;

/**
 * The convention of the fixed leg of a swap. Only registered, never read.
 */
public class SwapFixedLegConvention extends ManageableConvention {

  public SwapFixedLegConvention(String name, ExternalIdBundle externalIdBundle, Tenor paymentTenor, DayCount dayCount,
      BusinessDayConvention businessDayConvention, Currency currency, ExternalId regionCalendar, int settlementDays,
      boolean isEOM, StubType stubType, boolean isExchangeNotional, int paymentLag) {
    super(name, externalIdBundle);
  }
}
