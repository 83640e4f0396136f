// Stand-in for the missing platform: the parameter layout of curves built together.
package com.melranex.analytics.financial.provider.curve;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.melranex.util.tuple.Pair;

/**
 * The curves of one building block, each with the (start index, number) of its parameters in the
 * block's parameter vector.
 */
public class CurveBuildingBlock {

  private final Map<String, Pair<Integer, Integer>> _data;

  public CurveBuildingBlock(LinkedHashMap<String, Pair<Integer, Integer>> data) {
    _data = Collections.unmodifiableMap(new LinkedHashMap<>(data));
  }
}
