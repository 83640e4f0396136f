// Stand-in for the missing platform: looks up curve definitions by name.
package com.melranex.sesame;

import com.melranex.financial.analytics.curve.CurveDefinition;
import com.melranex.util.result.Result;

import java.util.Map;
import java.util.Set;

/**
 * Looks up curve definitions by curve name.
 */
public interface CurveDefinitionFn {

  /**
   * @param curveName  the curve name
   * @return the definition, or a failure if there is none
   */
  Result<CurveDefinition> getCurveDefinition(String curveName);

  /**
   * @param curveNames  the curve names
   * @return the definitions keyed by name, or a failure if any is missing
   */
  Result<Map<String, CurveDefinition>> getCurveDefinitions(Set<String> curveNames);
}
