// Stand-in for the missing platform: labels curve parameters with the nodes of the curve definitions.
package com.melranex.sesame;

import com.melranex.util.ArgumentChecker;

/**
 * Labels curve parameters with the node names of the curve definitions.
 */
public class CurveDefinitionCurveLabellingFn implements CurveLabellingFn {

  private final CurveDefinitionFn _curveDefinitionFn;

  /**
   * @param curveDefinitionFn  the source of the curve definitions
   */
  public CurveDefinitionCurveLabellingFn(CurveDefinitionFn curveDefinitionFn) {
    _curveDefinitionFn = ArgumentChecker.notNull(curveDefinitionFn, "curveDefinitionFn");
  }
}
