package com.melranex.margining.core.market;

import com.google.common.collect.ImmutableSet;
import com.melranex.margining.core.MarginMethodologyId;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.sesame.marketdata.ScenarioMarketDataEnvironment;

import java.util.Set;

import org.threeten.bp.LocalDate;

/**
 * Provides access to the market data by date used in processes.
 */
public interface MarketEnvironmentProvider {

  /**
   * Returns the scenarios available for a given date and methodology.
   * @param businessDate the business date
   * @param methodologyId the methodology id
   * @return the scenario ids
   */
  ImmutableSet<MarginScenarioId> getScenarios(LocalDate businessDate, MarginMethodologyId methodologyId);

  /**
   * Returns the market data environment for a given date consisting of the original market data, both for the current calculation time
   * and additional dates.
   * @param scenarios the scenarios for which data was initialized
   * @param businessDate the business date
   * @param additionalDates any additional dates
   * @return the environment which contains the market data.
   */
  ScenarioMarketDataEnvironment getMarketDataEnvironment(Set<MarginScenarioId> scenarios,
                                                         LocalDate businessDate,  
                                                         LocalDate... additionalDates);
  
  /**
   * Returns the market data environment for a given date consisting of the provided market data
   * and any additional market data
   * @param scenarios the scenarios for which data was initialized
   * @param businessDate the business date
   * @param updatedMarketData the updated marginMarketData 
   * @param additionalDates any additional dates
   * @return the environment which contains the market data.
   */
  ScenarioMarketDataEnvironment getMarketDataEnvironment(Set<MarginScenarioId> scenarios,
      LocalDate businessDate,  
      MarginMarketData updatedMarketData,
      LocalDate... additionalDates);
  
}
