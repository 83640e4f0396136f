// Stand-in for the missing platform: the notional of a swap leg, constant or stepped.
package com.melranex.financial.security.irs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.threeten.bp.LocalDate;

import com.melranex.master.security.FieldBean;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;

/**
 * A notional in one currency: a single amount (no dates), or amounts that apply from given dates on.
 */
public final class InterestRateSwapNotional extends FieldBean {

  static {
    FieldBean.register(InterestRateSwapNotional.class);
  }

  private Currency _currency;
  private List<LocalDate> _dates;
  private List<Double> _notionals;

  private InterestRateSwapNotional() {
  }

  private InterestRateSwapNotional(Currency currency, List<LocalDate> dates, List<Double> notionals) {
    _currency = ArgumentChecker.notNull(currency, "currency");
    _dates = new ArrayList<>(dates);
    _notionals = new ArrayList<>(notionals);
  }

  /**
   * @param currency  the currency
   * @param amount  the amount
   * @return a constant notional
   */
  public static InterestRateSwapNotional of(Currency currency, double amount) {
    return new InterestRateSwapNotional(currency, Collections.<LocalDate>emptyList(), Collections.singletonList(amount));
  }

  /**
   * @param currency  the currency
   * @param dates  the dates from which the amounts apply, in any order
   * @param notionals  the amounts, one per date
   * @return a stepped notional
   */
  public static InterestRateSwapNotional of(Currency currency, List<LocalDate> dates, List<Double> notionals) {
    return new InterestRateSwapNotional(currency, dates, notionals);
  }

  /** @return the currency */
  public Currency getCurrency() {
    return _currency;
  }

  /** @return the first amount given */
  public double getInitialAmount() {
    return _notionals.get(0);
  }

  /**
   * @param date  the date
   * @return the amount of the latest date on or before the date, or the first amount if the date precedes them all
   */
  public double getAmount(LocalDate date) {
    double amount = getInitialAmount();
    LocalDate from = null;
    for (int i = 0; i < _dates.size(); i++) {
      LocalDate stepDate = _dates.get(i);
      if (!stepDate.isAfter(date) && (from == null || stepDate.isAfter(from))) {
        from = stepDate;
        amount = _notionals.get(i);
      }
    }
    return amount;
  }
}
