// Stand-in for the missing platform: an ordered pair of currencies.
package com.melranex.financial.currency;

import java.io.Serializable;

import org.joda.convert.FromString;
import org.joda.convert.ToString;

import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;

/**
 * An ordered pair of currencies, written "EUR/USD": a rate for it is the amount of the counter currency (USD) per
 * unit of the base currency (EUR). Equal when both currencies are equal.
 */
public final class CurrencyPair implements Serializable {

  private static final long serialVersionUID = 1L;

  private final Currency _base;
  private final Currency _counter;

  private CurrencyPair(Currency base, Currency counter) {
    _base = ArgumentChecker.notNull(base, "base");
    _counter = ArgumentChecker.notNull(counter, "counter");
  }

  public static CurrencyPair of(Currency base, Currency counter) {
    return new CurrencyPair(base, counter);
  }

  /**
   * @param pair  the pair as "AAA/BBB"
   * @return the pair
   */
  @FromString
  public static CurrencyPair parse(String pair) {
    ArgumentChecker.isTrue(pair != null && pair.length() == 7 && pair.charAt(3) == '/', "Invalid currency pair: {}", pair);
    return new CurrencyPair(Currency.parse(pair.substring(0, 3)), Currency.parse(pair.substring(4)));
  }

  public Currency getBase() {
    return _base;
  }

  public Currency getCounter() {
    return _counter;
  }

  @Override
  public boolean equals(Object obj) {
    return obj == this || (obj instanceof CurrencyPair && _base.equals(((CurrencyPair) obj)._base)
        && _counter.equals(((CurrencyPair) obj)._counter));
  }

  @Override
  public int hashCode() {
    return _base.hashCode() * 31 + _counter.hashCode();
  }

  @ToString
  @Override
  public String toString() {
    return _base.getCode() + "/" + _counter.getCode();
  }
}
