// Stand-in for the missing platform: identifies the FX matrix of the market data.
package com.melranex.sesame.marketdata;

import com.melranex.analytics.financial.forex.method.FXMatrix;

/**
 * Identifies the {@link FXMatrix} of all FX rates of the market data.
 */
public final class FxMatrixId extends MarketDataId<FXMatrix> {

  private static final FxMatrixId INSTANCE = new FxMatrixId();

  private FxMatrixId() {
  }

  /**
   * @return the id
   */
  public static FxMatrixId of() {
    return INSTANCE;
  }
}
