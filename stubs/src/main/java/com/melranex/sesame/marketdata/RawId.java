// Stand-in for the missing platform: identifies a raw market data value by identifiers.
package com.melranex.sesame.marketdata;

import com.melranex.id.ExternalIdBundle;

/**
 * Identifies a raw market data value (e.g. a quote or a rate) by its identifiers.
 *
 * @param <T>  the type of the value
 */
public final class RawId<T> extends MarketDataId<T> {

  private final ExternalIdBundle _id;

  private RawId(ExternalIdBundle id) {
    super(id);
    _id = id;
  }

  /**
   * @param id  the identifiers of the value
   * @return the id of the value
   */
  public static RawId<Double> of(ExternalIdBundle id) {
    return new RawId<>(id);
  }

  public ExternalIdBundle getId() {
    return _id;
  }
}
