package com.melranex.margining.core.risk;

import com.google.common.collect.ImmutableSet;
import com.melranex.margining.core.request.PortfolioMeasure;

/**
 * Allows a risk hierarchy to be traversed.
 */
public interface RiskNode {

  /**
   * Gets the direct children of the node.
   *
   * @return the children
   */
  ImmutableSet<RiskNode> getNodes();

  /**
   * Gets the aggregation used to combine the children of this node.
   *
   * @return the aggregation
   */
  RiskAggregation getAggregation();

  /**
   * Gets the measure associated with this node.
   *
   * @return the measure
   */
  PortfolioMeasure getMeasure();

  /**
   * Prints the risk node with its leaf nodes for display.
   *
   * @return the resulting string
   */
  String prettyPrint();

}
