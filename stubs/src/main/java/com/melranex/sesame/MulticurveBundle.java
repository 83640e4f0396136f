// Stand-in for the missing platform: a multicurve provider with its curve building blocks.
package com.melranex.sesame;

import com.melranex.analytics.financial.provider.curve.CurveBuildingBlockBundle;
import com.melranex.analytics.financial.provider.description.interestrate.MulticurveProviderDiscount;
import com.melranex.util.ArgumentChecker;

/**
 * A multicurve provider and the building blocks (parameters and Jacobians) of its curves.
 */
public final class MulticurveBundle {

  private final MulticurveProviderDiscount _multicurveProvider;
  private final CurveBuildingBlockBundle _curveBuildingBlockBundle;

  /**
   * @param multicurveProvider  the curves
   * @param curveBuildingBlockBundle  the building blocks of the curves
   */
  public MulticurveBundle(MulticurveProviderDiscount multicurveProvider, CurveBuildingBlockBundle curveBuildingBlockBundle) {
    _multicurveProvider = ArgumentChecker.notNull(multicurveProvider, "multicurveProvider");
    _curveBuildingBlockBundle = ArgumentChecker.notNull(curveBuildingBlockBundle, "curveBuildingBlockBundle");
  }

  public MulticurveProviderDiscount getMulticurveProvider() {
    return _multicurveProvider;
  }
}
