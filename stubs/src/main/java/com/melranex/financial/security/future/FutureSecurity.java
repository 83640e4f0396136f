// Stand-in for the missing platform: the base of the future types.
package com.melranex.financial.security.future;

import com.melranex.financial.security.Expiry;
import com.melranex.financial.security.FinancialSecurity;
import com.melranex.util.money.Currency;

/**
 * A future: its expiry, currency and the amount one unit of price is worth per contract.
 */
public abstract class FutureSecurity extends FinancialSecurity {

  private Expiry _expiry;
  private Currency _currency;
  private double _unitAmount;

  /** @return the expiry */
  public Expiry getExpiry() {
    return _expiry;
  }

  /** @return the currency */
  public Currency getCurrency() {
    return _currency;
  }

  /** @return the amount one unit of price is worth per contract */
  public double getUnitAmount() {
    return _unitAmount;
  }
}
