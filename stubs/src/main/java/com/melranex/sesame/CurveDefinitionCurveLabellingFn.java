// Stand-in for the missing platform: labels curve parameters with the nodes of the curve definitions.
package com.melranex.sesame;

import com.melranex.financial.analytics.curve.CurveDefinition;
import com.melranex.financial.analytics.ircurve.strips.CurveNode;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.result.Result;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Labels curve parameters with the node names of the curve definitions, in node order.
 */
public class CurveDefinitionCurveLabellingFn implements CurveLabellingFn {

  private final CurveDefinitionFn _curveDefinitionFn;

  /**
   * @param curveDefinitionFn  the source of the curve definitions
   */
  public CurveDefinitionCurveLabellingFn(CurveDefinitionFn curveDefinitionFn) {
    _curveDefinitionFn = ArgumentChecker.notNull(curveDefinitionFn, "curveDefinitionFn");
  }

  @Override
  public Result<Map<String, List<String>>> getCurveLabels(Set<String> curveNames) {
    Result<Map<String, CurveDefinition>> definitions = _curveDefinitionFn.getCurveDefinitions(curveNames);
    if (!definitions.isSuccess()) {
      return Result.failure(definitions);
    }
    Map<String, List<String>> labels = new LinkedHashMap<>();
    for (Map.Entry<String, CurveDefinition> entry : definitions.getValue().entrySet()) {
      List<String> names = new ArrayList<>();
      for (CurveNode node : entry.getValue().getNodes()) {
        names.add(node.getName());
      }
      labels.put(entry.getKey(), names);
    }
    return Result.success(labels);
  }
}
