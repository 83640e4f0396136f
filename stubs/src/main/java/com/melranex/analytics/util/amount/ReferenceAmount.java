// Stand-in for the missing platform: amounts keyed by a reference.
package com.melranex.analytics.util.amount;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Amounts keyed by a reference (for example a curve name and currency).
 * @param <T> the reference type
 */
public class ReferenceAmount<T> {

  private final Map<T, Double> _data;

  public ReferenceAmount(Map<T, Double> data) {
    _data = Collections.unmodifiableMap(new LinkedHashMap<>(data));
  }

  /** @return the amounts by reference */
  public Map<T, Double> getMap() {
    return _data;
  }
}
