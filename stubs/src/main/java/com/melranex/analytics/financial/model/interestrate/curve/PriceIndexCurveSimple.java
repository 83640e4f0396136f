// Stand-in for the missing platform: a price-index curve over interpolated index values.
package com.melranex.analytics.financial.model.interestrate.curve;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import com.melranex.analytics.math.curve.InterpolatedDoublesCurve;

/**
 * A price-index curve whose values are interpolated between node values. The curve name is the
 * name of the interpolated curve; the parameters are the node values.
 */
public class PriceIndexCurveSimple implements PriceIndexCurve {

  private final InterpolatedDoublesCurve _curve;

  public PriceIndexCurveSimple(InterpolatedDoublesCurve curve) {
    _curve = Objects.requireNonNull(curve, "curve");
  }

  /** @return the curve of index values */
  public InterpolatedDoublesCurve getCurve() {
    return _curve;
  }

  @Override
  public String getName() {
    return _curve.getName();
  }

  @Override
  public double getPriceIndex(Double time) {
    return _curve.getYValue(time);
  }

  @Override
  public double[] getPriceIndexParameterSensitivity(double time) {
    return _curve.getYValueParameterSensitivity(time);
  }

  @Override
  public double getInflationRate(Double firstTime, Double secondTime) {
    return getPriceIndex(secondTime) / getPriceIndex(firstTime) - 1d;
  }

  @Override
  public int getNumberOfParameters() {
    return _curve.size();
  }

  @Override
  public int getNumberOfIntrinsicParameters(Set<String> curvesNames) {
    return _curve.size();
  }

  @Override
  public List<String> getUnderlyingCurvesNames() {
    return Collections.emptyList();
  }

  @Override
  public String toString() {
    return "PriceIndexCurveSimple[" + getName() + "]";
  }
}
