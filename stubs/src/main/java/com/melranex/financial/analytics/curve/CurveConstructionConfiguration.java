// Stand-in for the missing platform: the configuration of a set of curve groups.
package com.melranex.financial.analytics.curve;

import java.util.List;

import com.google.common.collect.ImmutableList;

/**
 * A named set of curve groups, built in order, and the names of other configurations they depend on.
 */
public class CurveConstructionConfiguration {

  private final String _name;
  private final ImmutableList<CurveGroupConfiguration> _curveGroups;
  private final ImmutableList<String> _exogenousConfigurations;

  public CurveConstructionConfiguration(String name, List<CurveGroupConfiguration> curveGroups,
      List<String> exogenousConfigurations) {
    _name = name;
    _curveGroups = ImmutableList.copyOf(curveGroups);
    _exogenousConfigurations = ImmutableList.copyOf(exogenousConfigurations);
  }

  @Override
  public String toString() {
    return "CurveConstructionConfiguration[" + _name + ", " + _curveGroups + ", " + _exogenousConfigurations + "]";
  }
}
