// Stand-in for the missing platform: discounting curves by currency and price-index curves by index.
package com.melranex.analytics.financial.provider.description.inflation;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.melranex.analytics.financial.instrument.index.IndexPrice;
import com.melranex.analytics.financial.model.interestrate.curve.PriceIndexCurve;
import com.melranex.analytics.financial.model.interestrate.curve.YieldAndDiscountCurve;
import com.melranex.util.money.Currency;

/**
 * Curves for inflation pricing: a discounting curve per currency and a price-index curve per
 * price index.
 */
public class InflationProviderDiscount {

  private final Map<Currency, YieldAndDiscountCurve> _discountingCurves = new LinkedHashMap<>();
  private final Map<IndexPrice, PriceIndexCurve> _priceIndexCurves = new LinkedHashMap<>();

  /** Creates an empty provider. */
  public InflationProviderDiscount() {
  }

  /** @return this provider */
  public InflationProviderDiscount getInflationProvider() {
    return this;
  }

  /** Sets the discounting curve of a currency, which must not have one yet. */
  public void setCurve(Currency ccy, YieldAndDiscountCurve curve) {
    if (_discountingCurves.containsKey(ccy)) {
      throw new IllegalArgumentException("A curve is already set for " + ccy);
    }
    _discountingCurves.put(ccy, curve);
  }

  /** Sets the curve of a price index, which must not have one yet. */
  public void setCurve(IndexPrice index, PriceIndexCurve curve) {
    if (_priceIndexCurves.containsKey(index)) {
      throw new IllegalArgumentException("A curve is already set for " + index);
    }
    _priceIndexCurves.put(index, curve);
  }

  /** @return the discounting curve of the currency, or null */
  public YieldAndDiscountCurve getCurve(Currency ccy) {
    return _discountingCurves.get(ccy);
  }

  /** @return the price indexes that have a curve */
  public Set<IndexPrice> getPriceIndexes() {
    return Collections.unmodifiableSet(_priceIndexCurves.keySet());
  }

  /** @return the price-index curves by index */
  public Map<IndexPrice, PriceIndexCurve> getPriceIndexCurves() {
    return Collections.unmodifiableMap(_priceIndexCurves);
  }

  /** @return the name of the index's curve */
  public String getName(IndexPrice index) {
    PriceIndexCurve curve = _priceIndexCurves.get(index);
    if (curve == null) {
      throw new IllegalArgumentException("No curve for " + index);
    }
    return curve.getName();
  }

  /** @return the price-index curve of that name, or null */
  public PriceIndexCurve getCurve(String name) {
    for (PriceIndexCurve curve : _priceIndexCurves.values()) {
      if (curve.getName().equals(name)) {
        return curve;
      }
    }
    return null;
  }
}
