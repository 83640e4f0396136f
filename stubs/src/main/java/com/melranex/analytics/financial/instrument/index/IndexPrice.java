// Stand-in for the missing platform: a price (inflation) index.
package com.melranex.analytics.financial.instrument.index;

import java.util.Objects;

import com.melranex.util.money.Currency;

/**
 * A price index, identified by name and currency.
 */
public final class IndexPrice {

  private final String _name;
  private final Currency _currency;

  public IndexPrice(String name, Currency currency) {
    _name = Objects.requireNonNull(name, "name");
    _currency = Objects.requireNonNull(currency, "currency");
  }

  public String getName() {
    return _name;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof IndexPrice && _name.equals(((IndexPrice) obj)._name)
        && _currency.equals(((IndexPrice) obj)._currency);
  }

  @Override
  public int hashCode() {
    return _name.hashCode() * 31 + _currency.hashCode();
  }

  @Override
  public String toString() {
    return "IndexPrice[" + _name + ", " + _currency + "]";
  }
}
