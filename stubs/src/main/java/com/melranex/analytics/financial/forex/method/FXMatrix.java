// Stand-in for the missing platform: a consistent set of exchange rates between currencies.
package com.melranex.analytics.financial.forex.method;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.melranex.util.money.Currency;
import com.melranex.util.money.CurrencyAmount;
import com.melranex.util.money.MultipleCurrencyAmount;

/**
 * Exchange rates between a set of currencies, held as the value of one unit of each currency in
 * the first currency added, so every cross rate is consistent.
 */
public class FXMatrix {

  /** Currency to its index, in order of addition. */
  private final Map<Currency, Integer> _currencies = new LinkedHashMap<>();
  /** Currency to the value of one unit of it in the first currency. */
  private final Map<Currency, Double> _values = new LinkedHashMap<>();

  /** Creates an empty matrix. */
  public FXMatrix() {
  }

  /** @return the currencies of the matrix, mapped to their index */
  public Map<Currency, Integer> getCurrencies() {
    return Collections.unmodifiableMap(_currencies);
  }

  /**
   * Adds a currency. In an empty matrix both currencies are added.
   * @param ccyToAdd  the new currency
   * @param ccyReference  a currency of the matrix (or any currency if the matrix is empty)
   * @param fxRate  the amount of ccyReference worth one unit of ccyToAdd
   */
  public void addCurrency(Currency ccyToAdd, Currency ccyReference, double fxRate) {
    if (_currencies.isEmpty()) {
      put(ccyReference, 1d);
    }
    if (_currencies.containsKey(ccyToAdd)) {
      throw new IllegalArgumentException("Currency " + ccyToAdd + " is already in the FX matrix");
    }
    put(ccyToAdd, fxRate * value(ccyReference));
  }

  /**
   * Resets the rate of a currency against another; cross rates with all other currencies follow.
   * @param ccyToUpdate  the currency whose value changes
   * @param ccyReference  the currency the rate is quoted in
   * @param fxRate  the amount of ccyReference worth one unit of ccyToUpdate
   */
  public void updateRates(Currency ccyToUpdate, Currency ccyReference, double fxRate) {
    if (!_currencies.containsKey(ccyToUpdate)) {
      throw new IllegalArgumentException("Currency " + ccyToUpdate + " is not in the FX matrix");
    }
    _values.put(ccyToUpdate, fxRate * value(ccyReference));
  }

  /**
   * @return the rate that turns an amount in ccy1 into an amount in ccy2
   */
  public double getFxRate(Currency ccy1, Currency ccy2) {
    return ccy1.equals(ccy2) ? 1d : value(ccy1) / value(ccy2);
  }

  /**
   * @return the sum of the amounts, each converted into the given currency
   */
  public CurrencyAmount convert(MultipleCurrencyAmount amount, Currency ccy) {
    double total = 0d;
    for (CurrencyAmount ca : amount) {
      total += ca.getAmount() * getFxRate(ca.getCurrency(), ccy);
    }
    return CurrencyAmount.of(ccy, total);
  }

  private void put(Currency ccy, double value) {
    _currencies.put(ccy, _currencies.size());
    _values.put(ccy, value);
  }

  private double value(Currency ccy) {
    Double value = _values.get(ccy);
    if (value == null) {
      throw new IllegalArgumentException("No FX rate for " + ccy + " in the FX matrix " + _values.keySet());
    }
    return value;
  }
}
