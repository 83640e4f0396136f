package com.melranex.margining.core.request;

import com.google.common.collect.ImmutableMap;
import com.melranex.margining.core.request.filter.PortfolioGroup;

import java.util.List;
import java.util.Set;

/**
 * Defines information to be calculated as part of an margining request at the portfolio level.
 */
public interface PortfolioMeasureRequest {

  /**
   * Gets the names of the groups in this request
   */
  List<String> getNames();

  /**
   * Gets the collection of groups to compute across
   */
  ImmutableMap<String, PortfolioGroup> getGroups();

  /**
   * Gets the set of measures required for the request
   */
  Set<PortfolioMeasure> getMeasures();
}
