// Stand-in for the missing platform: a curve of price-index values.
package com.melranex.analytics.financial.model.interestrate.curve;

import java.util.List;
import java.util.Set;

/**
 * A named curve of price-index values over time.
 */
public interface PriceIndexCurve {

  String getName();

  /** @return the estimated index value at the time */
  double getPriceIndex(Double time);

  /** @return the sensitivity of the index value at the time to each parameter */
  double[] getPriceIndexParameterSensitivity(double time);

  /** @return I(secondTime) / I(firstTime) - 1 */
  double getInflationRate(Double firstTime, Double secondTime);

  /** @return the number of parameters the curve is built from */
  int getNumberOfParameters();

  /** @return the number of parameters, not counting those of the named underlying curves */
  int getNumberOfIntrinsicParameters(Set<String> curvesNames);

  /** @return the names of the curves this curve is built on */
  List<String> getUnderlyingCurvesNames();
}
