package com.melranex.margining.eurex.prisma.replication.market;

import com.google.common.collect.ImmutableMap;
import com.melranex.financial.analytics.curve.CurveDefinition;
import com.melranex.margining.core.market.ScenarioSetMarketData;
import com.melranex.margining.core.scenario.ScenarioSetId;

import java.util.Map;

/**
 * Container for the market data required for scenario simulation.
 */
public class EurexScenarioData {

  /**
   * Market data for each risk scenario set.
   */
  private final ImmutableMap<ScenarioSetId, ScenarioSetMarketData> _scenarioMarketData;
  /**
   * The base market data required for the Eurex delta approximation scenarios.
   */
  private final ImmutableMap<ScenarioSetId, ScenarioSetMarketData> _deltaApproxBaseMarketData;
  /**
   * The definitions of the curves required for calculation of the Eurex delta approximation scenarios.
   */
  private final Map<String, CurveDefinition> _deltaApproxCurveDefinitions;

  /**
   * Container for the market data required for scenario simulation.
   * @param scenarioMarketData Market data for each risk scenario set.
   * @param deltaApproxBaseMarketData The base market data required for the Eurex delta approximation scenarios.
   * @param deltaApproxCurveDefinitions The definitions of the curves required for calculation of the Eurex delta approximation scenarios.
   */
  public EurexScenarioData(final ImmutableMap<ScenarioSetId, ScenarioSetMarketData> scenarioMarketData,
                           final ImmutableMap<ScenarioSetId, ScenarioSetMarketData> deltaApproxBaseMarketData,
                           final Map<String, CurveDefinition> deltaApproxCurveDefinitions) {
    // The arguments are stored as given, with no copy and no null check, so the getters can return
    // null. The curve definitions map is a plain Map, so later changes the caller makes to it show
    // through getDeltaApproxCurveDefinitions.
    _scenarioMarketData = scenarioMarketData;
    _deltaApproxBaseMarketData = deltaApproxBaseMarketData;
    _deltaApproxCurveDefinitions = deltaApproxCurveDefinitions;
  }

  /**
   * Gets the market data for each risk scenario set.
   * @return the market data for each risk scenario set.
   */
  public ImmutableMap<ScenarioSetId, ScenarioSetMarketData> getScenarioMarketData() {
    return _scenarioMarketData;
  }

  /**
   * Gets the base market data required for the Eurex delta approximation scenarios.
   * @return the base market data required for the Eurex delta approximation scenarios.
   */
  public ImmutableMap<ScenarioSetId, ScenarioSetMarketData> getDeltaApproxBaseMarketData() {
    return _deltaApproxBaseMarketData;
  }

  /**
   * Gets the definitions of the curves required for calculation of the Eurex delta approximation scenarios.
   * @return the definitions of the curves required for calculation of the Eurex delta approximation scenarios.
   */
  public Map<String, CurveDefinition> getDeltaApproxCurveDefinitions() {
    // Returns the stored map itself, so callers can change it if the given map allows that.
    return _deltaApproxCurveDefinitions;
  }
}
