/*
 * Resolves curve definitions by name from an immutable map supplied at construction, wrapping each
 * lookup in a Result. A single lookup returns the mapped definition or a MISSING_DATA failure. A
 * bulk lookup succeeds only when every requested name is present, and otherwise fails naming all
 * missing ones.
 */
package com.melranex.margining.core.function;

import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.melranex.financial.analytics.curve.CurveDefinition;
import com.melranex.sesame.CurveDefinitionFn;
import com.melranex.util.result.FailureStatus;
import com.melranex.util.result.Result;

import java.util.Map;
import java.util.Set;

/**
 * A simple implementation of {@link CurveDefinitionFn} that resolves curve definitions from a {@link Map}
 */
public class MapBasedCurveDefinitionFn implements CurveDefinitionFn {

  /** The map containing the definitions */
  private final ImmutableMap<String, CurveDefinition> _curveDefinitions;

  /**
   * This creates a new definition fn
   * @param curveDefinitions The map of curve definitions
   */
  public MapBasedCurveDefinitionFn(ImmutableMap<String, CurveDefinition> curveDefinitions) {
    _curveDefinitions = curveDefinitions;
  }

  @Override
  public Result<CurveDefinition> getCurveDefinition(String curveName) {
    if (_curveDefinitions.containsKey(curveName)) {
      return Result.success(_curveDefinitions.get(curveName));
    }
    return Result.failure(FailureStatus.MISSING_DATA, "Could not get curve definition called {}", curveName);
  }

  @Override
  public Result<Map<String, CurveDefinition>> getCurveDefinitions(Set<String> curveNames) {
    // Live view of requested names absent from the map; requesting {A, B} against a map holding
    // only A yields {B}.
    Sets.SetView<String> curvesMissing = Sets.difference(curveNames, _curveDefinitions.keySet());
    if (curvesMissing.isEmpty()) {
      Map<String, CurveDefinition> requestedCurves = Maps.filterKeys(_curveDefinitions, Predicates.in(curveNames));
      // filterKeys returns a view, so copying gives an independent immutable result; an empty
      // request succeeds with an empty map.
      return Result.success(ImmutableMap.copyOf(requestedCurves));
    }
    return Result.failure(FailureStatus.MISSING_DATA, "Failed to resolve curves {}", curvesMissing);
  }
}
