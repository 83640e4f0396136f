// Stand-in for the missing platform: the convention of an ibor index.
package com.melranex.financial.convention;

import org.threeten.bp.LocalTime;

import com.melranex.financial.convention.businessday.BusinessDayConvention;
import com.melranex.financial.convention.daycount.DayCount;
import com.melranex.id.ExternalId;
import com.melranex.id.ExternalIdBundle;
import com.melranex.master.convention.ManageableConvention;
import com.melranex.util.money.Currency;

/**
 * The convention of an ibor index: day count, business-day convention, spot lag, end-of-month rule and currency.
 */
public class IborIndexConvention extends ManageableConvention {

  private final DayCount _dayCount;
  private final BusinessDayConvention _businessDayConvention;
  private final int _settlementDays;
  private final boolean _isEOM;
  private final Currency _currency;

  public IborIndexConvention(String name, ExternalIdBundle externalIdBundle, DayCount dayCount,
      BusinessDayConvention businessDayConvention, int settlementDays, boolean isEOM, Currency currency,
      LocalTime fixingTime, String fixingTimeZone, ExternalId fixingCalendar, ExternalId regionCalendar, String fixingPage) {
    super(name, externalIdBundle);
    _dayCount = dayCount;
    _businessDayConvention = businessDayConvention;
    _settlementDays = settlementDays;
    _isEOM = isEOM;
    _currency = currency;
  }

  public DayCount getDayCount() {
    return _dayCount;
  }

  public BusinessDayConvention getBusinessDayConvention() {
    return _businessDayConvention;
  }

  public int getSettlementDays() {
    return _settlementDays;
  }

  public boolean isIsEOM() {
    return _isEOM;
  }

  public Currency getCurrency() {
    return _currency;
  }
}
