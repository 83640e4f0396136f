// Stand-in for the missing platform: amounts in several currencies, one per currency.
package com.melranex.util.money;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import com.melranex.util.ArgumentChecker;

/**
 * An immutable set of amounts, at most one per currency, ordered by currency code.
 */
public final class MultipleCurrencyAmount implements Iterable<CurrencyAmount>, Serializable {

  private static final long serialVersionUID = 1L;

  private final Map<Currency, CurrencyAmount> _amounts;

  private MultipleCurrencyAmount(TreeMap<Currency, CurrencyAmount> amounts) {
    _amounts = Collections.unmodifiableMap(amounts);
  }

  /** @return an empty amount */
  public static MultipleCurrencyAmount of() {
    return new MultipleCurrencyAmount(new TreeMap<>());
  }

  public static MultipleCurrencyAmount of(Currency currency, double amount) {
    return of(CurrencyAmount.of(currency, amount));
  }

  public static MultipleCurrencyAmount of(CurrencyAmount amount) {
    return of().plus(amount);
  }

  public static MultipleCurrencyAmount of(Map<Currency, Double> amounts) {
    MultipleCurrencyAmount result = of();
    for (Map.Entry<Currency, Double> entry : ArgumentChecker.notNull(amounts, "amounts").entrySet()) {
      result = result.plus(entry.getKey(), entry.getValue());
    }
    return result;
  }

  public int size() {
    return _amounts.size();
  }

  /**
   * @param currency  the currency
   * @return the amount in that currency, zero if absent
   */
  public double getAmount(Currency currency) {
    CurrencyAmount amount = _amounts.get(currency);
    return amount == null ? 0d : amount.getAmount();
  }

  public Map<Currency, CurrencyAmount> getCurrencyAmountMap() {
    return _amounts;
  }

  public CurrencyAmount[] getCurrencyAmounts() {
    return _amounts.values().toArray(new CurrencyAmount[0]);
  }

  public MultipleCurrencyAmount plus(Currency currency, double amount) {
    return plus(CurrencyAmount.of(currency, amount));
  }

  public MultipleCurrencyAmount plus(CurrencyAmount amount) {
    TreeMap<Currency, CurrencyAmount> map = new TreeMap<>(_amounts);
    map.merge(amount.getCurrency(), amount, CurrencyAmount::plus);
    return new MultipleCurrencyAmount(map);
  }

  public MultipleCurrencyAmount plus(MultipleCurrencyAmount other) {
    MultipleCurrencyAmount result = this;
    for (CurrencyAmount amount : other) {
      result = result.plus(amount);
    }
    return result;
  }

  public MultipleCurrencyAmount multipliedBy(double factor) {
    TreeMap<Currency, CurrencyAmount> map = new TreeMap<>();
    for (CurrencyAmount amount : _amounts.values()) {
      map.put(amount.getCurrency(), amount.multipliedBy(factor));
    }
    return new MultipleCurrencyAmount(map);
  }

  @Override
  public Iterator<CurrencyAmount> iterator() {
    return _amounts.values().iterator();
  }

  @Override
  public boolean equals(Object obj) {
    return obj == this || (obj instanceof MultipleCurrencyAmount && _amounts.equals(((MultipleCurrencyAmount) obj)._amounts));
  }

  @Override
  public int hashCode() {
    return _amounts.hashCode();
  }

  @Override
  public String toString() {
    return _amounts.values().toString();
  }
}
