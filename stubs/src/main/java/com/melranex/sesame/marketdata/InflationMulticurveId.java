// Stand-in for the missing platform: identifies an inflation curve bundle by name.
package com.melranex.sesame.marketdata;

import com.melranex.sesame.InflationProviderBundle;

/**
 * Identifies an {@link InflationProviderBundle} by name.
 */
public final class InflationMulticurveId extends MarketDataId<InflationProviderBundle> {

  private InflationMulticurveId(String name) {
    super(name);
  }

  /**
   * @param name  the bundle name
   * @return the id
   */
  public static InflationMulticurveId of(String name) {
    return new InflationMulticurveId(name);
  }
}
