// Stand-in for the missing platform: the definition of a set of scenarios applied to base market data.
package com.melranex.sesame.marketdata.scenarios;

/**
 * The definition of a set of scenarios (perturbations) applied to base market data.
 */
public final class ScenarioDefinition {

  private ScenarioDefinition() {
  }
}
