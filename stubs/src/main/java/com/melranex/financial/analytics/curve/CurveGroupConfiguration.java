// Stand-in for the missing platform: one group of curves built together.
package com.melranex.financial.analytics.curve;

import java.util.List;
import java.util.Map;

import com.google.common.collect.ImmutableMap;

/**
 * A group of curves built together, in build order, with the roles of each curve by curve name.
 */
public class CurveGroupConfiguration {

  private final int _order;
  private final ImmutableMap<String, List<? extends CurveTypeConfiguration>> _typesForCurves;

  public CurveGroupConfiguration(int order, Map<String, List<? extends CurveTypeConfiguration>> typesForCurves) {
    _order = order;
    _typesForCurves = ImmutableMap.copyOf(typesForCurves);
  }

  @Override
  public String toString() {
    return "CurveGroupConfiguration[" + _order + ", " + _typesForCurves + "]";
  }
}
