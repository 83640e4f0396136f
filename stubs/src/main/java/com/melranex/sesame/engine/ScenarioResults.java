// Stand-in for the missing platform: the results of a view run per scenario.
package com.melranex.sesame.engine;

import com.google.common.collect.ImmutableMap;
import com.melranex.util.ArgumentChecker;

/**
 * The results of a view run once per scenario, keyed by scenario name.
 */
public final class ScenarioResults {

  private final ImmutableMap<String, Results> _results;

  /**
   * @param results  the results keyed by scenario name
   */
  public ScenarioResults(ImmutableMap<String, Results> results) {
    _results = ArgumentChecker.notNull(results, "results");
  }

  public ImmutableMap<String, Results> getResults() {
    return _results;
  }

  @Override
  public String toString() {
    return "ScenarioResults" + _results;
  }
}
