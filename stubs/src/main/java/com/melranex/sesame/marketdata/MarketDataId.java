// Stand-in for the missing platform: identifies an item of market data and the type of its value.
package com.melranex.sesame.marketdata;

import com.google.common.collect.ImmutableList;

/**
 * Identifies an item of market data whose value is of type {@code T}. Ids are equal when they are of the same class
 * with equal parts.
 *
 * @param <T>  the type of the value
 */
public abstract class MarketDataId<T> {

  private final ImmutableList<Object> _parts;

  /**
   * @param parts  the parts identifying the item, not null
   */
  protected MarketDataId(Object... parts) {
    _parts = ImmutableList.copyOf(parts);
  }

  @Override
  public boolean equals(Object obj) {
    return obj != null && obj.getClass() == getClass() && _parts.equals(((MarketDataId<?>) obj)._parts);
  }

  @Override
  public int hashCode() {
    return getClass().hashCode() * 31 + _parts.hashCode();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + _parts;
  }
}
