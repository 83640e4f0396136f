// Stand-in for the missing platform: the calculation engine.
package com.melranex.sesame.engine;

import com.melranex.sesame.config.ViewConfig;
import com.melranex.sesame.marketdata.MarketDataEnvironment;
import com.melranex.sesame.marketdata.ScenarioMarketDataEnvironment;
import com.melranex.sesame.marketdata.scenarios.ScenarioDefinition;

import java.util.List;

/**
 * Runs views (columns of function outputs) over a portfolio and builds the market data they need.
 */
public interface Engine {

  /**
   * @return one row per input, in input order, and one column per view column
   */
  Results runView(ViewConfig viewConfig, CalculationArguments calculationArguments, MarketDataEnvironment marketData,
      List<?> portfolio);

  /**
   * Runs the view once per scenario of the market data.
   *
   * @return the results keyed by the scenario names of the market data
   */
  ScenarioResults runScenarios(ViewConfig viewConfig, ScenarioMarketDataEnvironment marketData,
      CalculationArguments calculationArguments, List<?> portfolio);

  /**
   * @return the supplied data plus the data the view needs that can be derived
   */
  MarketDataEnvironment buildMarketData(ViewConfig viewConfig, MarketDataEnvironment suppliedData,
      CalculationArguments calculationArguments, List<?> portfolio);

  /**
   * @return per scenario, the supplied data plus the data the view needs that can be derived
   */
  ScenarioMarketDataEnvironment buildScenarioMarketData(ViewConfig viewConfig, ScenarioMarketDataEnvironment suppliedData,
      CalculationArguments calculationArguments, List<?> portfolio);

  /**
   * @return the market data of each scenario of the definition, applied to the base data
   */
  ScenarioMarketDataEnvironment buildScenarioMarketData(ViewConfig viewConfig, MarketDataEnvironment baseData,
      ScenarioDefinition scenarioDefinition, CalculationArguments calculationArguments, List<?> portfolio);
}
