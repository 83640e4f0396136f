// Stand-in for the missing platform: identifies a multicurve bundle by name.
package com.melranex.sesame.marketdata;

import com.melranex.sesame.MulticurveBundle;

/**
 * Identifies a {@link MulticurveBundle} by name.
 */
public final class MulticurveId extends MarketDataId<MulticurveBundle> {

  private MulticurveId(String name) {
    super(name);
  }

  /**
   * @param name  the bundle name
   * @return the id
   */
  public static MulticurveId of(String name) {
    return new MulticurveId(name);
  }
}
