// Stand-in for the missing platform: takes the curve bundles a curve selector names from the market data.
package com.melranex.sesame;

import com.melranex.util.ArgumentChecker;

/**
 * Takes the curve bundles named by a {@link CurveSelector} from the market data of the environment.
 */
public class CurveSelectorMulticurveBundleFn implements DiscountingMulticurveCombinerFn {

  private final CurveSelector _curveSelector;

  /**
   * @param curveSelector  chooses the bundle names for a trade
   */
  public CurveSelectorMulticurveBundleFn(CurveSelector curveSelector) {
    _curveSelector = ArgumentChecker.notNull(curveSelector, "curveSelector");
  }
}
