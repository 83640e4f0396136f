// Stand-in for the missing platform: an amount in one currency.
package com.melranex.util.money;

import java.io.Serializable;
import java.util.Objects;

import com.melranex.util.ArgumentChecker;

/**
 * An immutable amount of money in a single currency.
 */
public final class CurrencyAmount implements Serializable {

  private static final long serialVersionUID = 1L;

  private final Currency _currency;
  private final double _amount;

  private CurrencyAmount(Currency currency, double amount) {
    _currency = ArgumentChecker.notNull(currency, "currency");
    _amount = amount;
  }

  public static CurrencyAmount of(Currency currency, double amount) {
    return new CurrencyAmount(currency, amount);
  }

  public Currency getCurrency() {
    return _currency;
  }

  public double getAmount() {
    return _amount;
  }

  /**
   * Adds an amount in the same currency.
   *
   * @param other  the amount to add
   * @return the sum
   */
  public CurrencyAmount plus(CurrencyAmount other) {
    ArgumentChecker.isTrue(other.getCurrency().equals(_currency), "Currency mismatch: {} and {}", _currency, other.getCurrency());
    return new CurrencyAmount(_currency, _amount + other.getAmount());
  }

  public CurrencyAmount multipliedBy(double factor) {
    return new CurrencyAmount(_currency, _amount * factor);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof CurrencyAmount)) {
      return false;
    }
    CurrencyAmount other = (CurrencyAmount) obj;
    return _currency.equals(other._currency) && Double.compare(_amount, other._amount) == 0;
  }

  @Override
  public int hashCode() {
    return Objects.hash(_currency, _amount);
  }

  @Override
  public String toString() {
    return _currency + " " + _amount;
  }
}
