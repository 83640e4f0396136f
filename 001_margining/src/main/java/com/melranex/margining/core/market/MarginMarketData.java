package com.melranex.margining.core.market;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.melranex.analytics.financial.forex.method.FXMatrix;
import com.melranex.id.ExternalId;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.margining.core.scenario.MarginScenarioType;
import com.melranex.margining.core.scenario.ScenarioSetId;

import java.util.Map;
import java.util.Set;

/**
 * Interface for providing market data for margin calculations
 */
public interface MarginMarketData {

  /**
   * Test if the margin market data is empty.
   * @return True if empty
   */
  boolean isEmpty();

  /**
   * Get the market data bundle for supplied margin scenario.
   *
   * @param scenario  the margin scenario
   * @return  the margin market data bundle
   */
  MarginMarketDataBundle get(MarginScenarioId scenario);

  /**
   * Get the set of scenario ids present in the market data bundle.
   *
   * @return  the set of margin scenario ids
   */
  ImmutableSet<MarginScenarioId> getScenarioIds();

  /**
   * Get the set of scenario ids present in the market data bundle of a particular type.
   *
   * @param type  the scenario type
   * @return  the set of margin scenario ids
   */
  ImmutableSet<MarginScenarioId> getScenarioIds(MarginScenarioType type);

  /**
   * Get a map of scenario ids to market data bundles
   *
   * @return the bundles
   */
  @Deprecated
  ImmutableMap<MarginScenarioId, MarginMarketDataBundle> getMarketDataBundles();

  /**
   * Build the set of FX market data scenarios from all market data bundles
   *
   * @return the map of scenario ID to matrix
   */
  Map<MarginScenarioId, FXMatrix> buildFxMatrices();

  /**
   * Returns the market data filtered to only include the scenarios in the specified set.
   * @param scenarioIds  the set of scenario IDs to include
   * @param scenarioSetIds  the set of scenario set IDs to include
   * @return the filtered market data
   */
  MarginMarketData filter(Set<MarginScenarioId> scenarioIds, Set<ScenarioSetId> scenarioSetIds);

  /**
   * Returns the market data filtered to only include the specified spot price and quote tickers.
   * @param securityPrices the set of security prices to include
   * @param quotes the set of quotes to include
   * @return the filtered market data
   */
  MarginMarketData filterTickers(Set<ExternalId> securityPrices, Set<ExternalId> quotes);
}
