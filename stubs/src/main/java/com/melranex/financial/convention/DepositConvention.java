// Stand-in for the missing platform: the convention of a deposit rate.
package com.melranex.financial.convention;

import com.melranex.financial.convention.businessday.BusinessDayConvention;
import com.melranex.financial.convention.daycount.DayCount;
import com.melranex.id.ExternalId;
import com.melranex.id.ExternalIdBundle;
import com.melranex.master.convention.ManageableConvention;
import com.melranex.util.money.Currency;

/**
 * The convention of a deposit rate; its day count accrues the rate.
 */
public class DepositConvention extends ManageableConvention {

  private final DayCount _dayCount;

  public DepositConvention(String name, ExternalIdBundle externalIdBundle, DayCount dayCount,
      BusinessDayConvention businessDayConvention, int settlementDays, boolean isEOM, Currency currency,
      ExternalId regionCalendar) {
    super(name, externalIdBundle);
    _dayCount = dayCount;
  }

  public DayCount getDayCount() {
    return _dayCount;
  }
}
