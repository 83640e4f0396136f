// Stand-in for the missing platform: the notional of an inflation swap leg.
package com.melranex.financial.security.swap;

import com.melranex.master.security.FieldBean;
import com.melranex.util.money.Currency;

/**
 * An amount in a currency.
 */
public final class InterestRateNotional extends FieldBean {

  static {
    FieldBean.register(InterestRateNotional.class);
  }

  private Currency _currency;
  private double _amount;

  private InterestRateNotional() {
  }

  /**
   * @param currency  the currency
   * @param amount  the amount
   */
  public InterestRateNotional(Currency currency, double amount) {
    _currency = currency;
    _amount = amount;
  }

  /** @return the currency */
  public Currency getCurrency() {
    return _currency;
  }

  /** @return the amount */
  public double getAmount() {
    return _amount;
  }
}
