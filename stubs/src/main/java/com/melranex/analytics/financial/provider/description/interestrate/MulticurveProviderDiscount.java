// Stand-in for the missing platform: discounting and forward curves by currency and index.
package com.melranex.analytics.financial.provider.description.interestrate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import com.melranex.analytics.financial.instrument.index.IborIndex;
import com.melranex.analytics.financial.instrument.index.IndexON;
import com.melranex.analytics.financial.model.interestrate.curve.YieldAndDiscountCurve;
import com.melranex.util.money.Currency;

/**
 * Curves for pricing: a discounting curve per currency and a forward curve per Ibor and overnight
 * index. One curve may serve several of them.
 */
public class MulticurveProviderDiscount {

  private final Map<Currency, YieldAndDiscountCurve> _discountingCurves = new LinkedHashMap<>();
  private final Map<IborIndex, YieldAndDiscountCurve> _forwardIborCurves = new LinkedHashMap<>();
  private final Map<IndexON, YieldAndDiscountCurve> _forwardONCurves = new LinkedHashMap<>();

  /** Creates an empty provider. */
  public MulticurveProviderDiscount() {
  }

  /** Sets the discounting curve of a currency, which must not have one yet. */
  public void setCurve(Currency ccy, YieldAndDiscountCurve curve) {
    setNew(_discountingCurves, ccy, curve);
  }

  /** Sets the forward curve of an Ibor index, which must not have one yet. */
  public void setCurve(IborIndex index, YieldAndDiscountCurve curve) {
    setNew(_forwardIborCurves, index, curve);
  }

  /** Sets the forward curve of an overnight index, which must not have one yet. */
  public void setCurve(IndexON index, YieldAndDiscountCurve curve) {
    setNew(_forwardONCurves, index, curve);
  }

  /** Sets or replaces the discounting curve of a currency. */
  public void setOrReplaceCurve(Currency ccy, YieldAndDiscountCurve curve) {
    _discountingCurves.put(ccy, curve);
  }

  /** Sets or replaces the forward curve of an Ibor index. */
  public void setOrReplaceCurve(IborIndex index, YieldAndDiscountCurve curve) {
    _forwardIborCurves.put(index, curve);
  }

  /** Sets or replaces the forward curve of an overnight index. */
  public void setOrReplaceCurve(IndexON index, YieldAndDiscountCurve curve) {
    _forwardONCurves.put(index, curve);
  }

  /** @return the discounting curves by currency */
  public Map<Currency, YieldAndDiscountCurve> getDiscountingCurves() {
    return Collections.unmodifiableMap(_discountingCurves);
  }

  /** @return the discounting curve of the currency, or null */
  public YieldAndDiscountCurve getCurve(Currency ccy) {
    return _discountingCurves.get(ccy);
  }

  /** @return the forward curve of the Ibor or overnight index of that name, or null */
  public YieldAndDiscountCurve getForwardCurve(String indexName) {
    for (Map.Entry<IborIndex, YieldAndDiscountCurve> entry : _forwardIborCurves.entrySet()) {
      if (entry.getKey().getName().equals(indexName)) {
        return entry.getValue();
      }
    }
    for (Map.Entry<IndexON, YieldAndDiscountCurve> entry : _forwardONCurves.entrySet()) {
      if (entry.getKey().getName().equals(indexName)) {
        return entry.getValue();
      }
    }
    return null;
  }

  /** @return the names of all curves, sorted */
  public Set<String> getAllCurveNames() {
    Set<String> names = new TreeSet<>();
    for (YieldAndDiscountCurve curve : allCurves()) {
      names.add(curve.getName());
    }
    return names;
  }

  /** @return the curve of that name, or null */
  public YieldAndDiscountCurve getCurve(String name) {
    for (YieldAndDiscountCurve curve : allCurves()) {
      if (curve.getName().equals(name)) {
        return curve;
      }
    }
    return null;
  }

  /** @return the currencies discounted by the named curve */
  public List<Currency> getCurrencyForName(String name) {
    return keysForName(_discountingCurves, name);
  }

  /** @return the Ibor indexes forecast by the named curve */
  public List<IborIndex> getIborIndexForName(String name) {
    return keysForName(_forwardIborCurves, name);
  }

  /** @return the overnight indexes forecast by the named curve */
  public List<IndexON> getOvernightIndexForName(String name) {
    return keysForName(_forwardONCurves, name);
  }

  private List<YieldAndDiscountCurve> allCurves() {
    List<YieldAndDiscountCurve> curves = new ArrayList<>(_discountingCurves.values());
    curves.addAll(_forwardIborCurves.values());
    curves.addAll(_forwardONCurves.values());
    return curves;
  }

  private static <K> void setNew(Map<K, YieldAndDiscountCurve> curves, K key, YieldAndDiscountCurve curve) {
    if (curves.containsKey(key)) {
      throw new IllegalArgumentException("A curve is already set for " + key);
    }
    curves.put(key, curve);
  }

  private static <K> List<K> keysForName(Map<K, YieldAndDiscountCurve> curves, String name) {
    List<K> keys = new ArrayList<>();
    for (Map.Entry<K, YieldAndDiscountCurve> entry : curves.entrySet()) {
      if (entry.getValue().getName().equals(name)) {
        keys.add(entry.getKey());
      }
    }
    return keys;
  }
}
