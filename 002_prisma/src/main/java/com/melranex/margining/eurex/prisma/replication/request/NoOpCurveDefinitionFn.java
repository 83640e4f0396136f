/*
 * Supplies curve definitions that carry only the requested name and an empty set, and reports
 * success on every call. getCurveDefinitions builds one such definition per requested name; the
 * input is a Set, so the immutable map builder never sees a duplicate key.
 */
package com.melranex.margining.eurex.prisma.replication.request;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.melranex.financial.analytics.curve.CurveDefinition;
import com.melranex.sesame.CurveDefinitionFn;
import com.melranex.util.result.Result;

import java.util.Map;
import java.util.Set;

/**
 * A no-op implementation of {@link CurveDefinitionFn}.
 */
public class NoOpCurveDefinitionFn implements CurveDefinitionFn {

  @Override
  public Result<CurveDefinition> getCurveDefinition(String curveName) {
    // Never returns a failure, whatever the name.
    return Result.success(buildDummyCurve(curveName));
  }

  private CurveDefinition buildDummyCurve(String curveName) {
    return new CurveDefinition(curveName, ImmutableSet.of());
  }

  /**
   * An empty set yields an empty map wrapped in a success.
   */
  public Result<Map<String, CurveDefinition>> getCurveDefinitions(Set<String> curveNames) {
    ImmutableMap.Builder<String, CurveDefinition> builder = ImmutableMap.builder();
    for (String curveName : curveNames) {
      builder.put(curveName, buildDummyCurve(curveName));
    }
    Map<String, CurveDefinition> mappings = builder.build();
    return Result.success(mappings);
  }
}
