// Stand-in for the missing platform: building blocks and Jacobians by curve name.
package com.melranex.analytics.financial.provider.curve;

import java.util.LinkedHashMap;
import java.util.Map;

import com.melranex.analytics.math.matrix.DoubleMatrix2D;
import com.melranex.util.tuple.Pair;
import com.melranex.util.tuple.Pairs;

/**
 * For each curve name, the building block the curve belongs to and the Jacobian of the curve
 * parameters against the block's inputs.
 */
public class CurveBuildingBlockBundle {

  private final Map<String, Pair<CurveBuildingBlock, DoubleMatrix2D>> _bundle = new LinkedHashMap<>();

  public CurveBuildingBlockBundle() {
  }

  /** Adds (or replaces) the block and Jacobian of a curve. */
  public void add(String name, CurveBuildingBlock block, DoubleMatrix2D jacobian) {
    _bundle.put(name, Pairs.of(block, jacobian));
  }
}
