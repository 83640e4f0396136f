// Stand-in for the missing platform: the terms of a CDS as the standard CDS model prices it.
package com.melranex.analytics.financial.credit.isdastandardmodel;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.Period;

import com.google.common.collect.ImmutableList;
import com.melranex.financial.convention.daycount.DayCount;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;

/**
 * The terms of a CDS as the standard CDS model prices it: protection from the accrual start to the maturity, and a
 * fixed coupon paid at the end of each accrual period if no default came before, with the accrued coupon paid on
 * default. Dates are unadjusted.
 */
public final class CdsTerms {

  private final Currency _currency;
  private final double _notional;
  private final double _coupon;
  private final ImmutableList<LocalDate> _accrualDates;
  private final DayCount _dayCount;

  private CdsTerms(Currency currency, double notional, double coupon, List<LocalDate> accrualDates, DayCount dayCount) {
    _currency = ArgumentChecker.notNull(currency, "currency");
    _notional = notional;
    _coupon = coupon;
    _accrualDates = ImmutableList.copyOf(accrualDates);
    _dayCount = ArgumentChecker.notNull(dayCount, "dayCount");
  }

  /**
   * @param currency  the currency
   * @param notional  the notional, positive when protection is bought
   * @param coupon  the coupon, as a decimal
   * @param accrualStart  the start of the first accrual period and of the protection
   * @param maturity  the end of the last accrual period and of the protection
   * @param couponInterval  the length of the accrual periods, laid back from the maturity; the first may be shorter
   * @param dayCount  the day count of the accrual periods
   * @return the terms
   */
  public static CdsTerms of(Currency currency, double notional, double coupon, LocalDate accrualStart, LocalDate maturity,
                            Period couponInterval, DayCount dayCount) {
    ArgumentChecker.isTrue(maturity.isAfter(accrualStart), "Maturity {} not after accrual start {}", maturity, accrualStart);
    List<LocalDate> dates = new ArrayList<>();
    for (int i = 0; maturity.minus(couponInterval.multipliedBy(i)).isAfter(accrualStart); i++) {
      dates.add(0, maturity.minus(couponInterval.multipliedBy(i)));
    }
    dates.add(0, accrualStart);
    return new CdsTerms(currency, notional, coupon, dates, dayCount);
  }

  /**
   * @param factor  the factor
   * @return the same terms with the notional multiplied by the factor
   */
  public CdsTerms multipliedBy(double factor) {
    return new CdsTerms(_currency, _notional * factor, _coupon, _accrualDates, _dayCount);
  }

  public Currency getCurrency() {
    return _currency;
  }

  /** @return the notional, positive when protection is bought */
  public double getNotional() {
    return _notional;
  }

  public double getCoupon() {
    return _coupon;
  }

  /** @return the accrual start, the ends of the accrual periods in order, the last being the maturity */
  public ImmutableList<LocalDate> getAccrualDates() {
    return _accrualDates;
  }

  public DayCount getDayCount() {
    return _dayCount;
  }
}
