// Stand-in for the missing platform: labels the parameters of a curve for sensitivities.
package com.melranex.sesame;

import com.melranex.util.result.Result;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Labels the parameters of the curves a trade is sensitive to, e.g. with the curve node names.
 */
public interface CurveLabellingFn {

  /**
   * @param curveNames  the curve names
   * @return for each curve, the labels of its parameters in parameter order, or a failure if a curve is unknown
   */
  Result<Map<String, List<String>>> getCurveLabels(Set<String> curveNames);
}
