package com.melranex.margining.core.market;

import com.melranex.margining.core.MarginMethodologyId;
import com.melranex.margining.core.scenario.MarginScenarioId;

import java.util.Set;

import org.threeten.bp.LocalDate;

/**
 * Interface for storing market data.
 */
public interface MarketDataStore {

  /**
   * Checks whether a specified market data exists
   * @param businessDate The business date
   * @param scenarioId The scenario ID
   * @return If the market data exists in the store
   */
  boolean containsMarketData(LocalDate businessDate, MarginScenarioId scenarioId);
  
  /**
   * Returns the specified market data.
   * @param businessDate the business date
   * @param scenarios the scenario ids
   * @return the corresponding market data
   */
  MarginMarketData getMarketData(LocalDate businessDate, Set<MarginScenarioId> scenarios);
  
  /**
   * Returns the market data related to a given methodology and date
   * @param valuationDate The valuation date
   * @param methodologyId The methodology id
   * @return The market data
   */
  MarginMarketData getMarketData(LocalDate valuationDate, MarginMethodologyId methodologyId);
  
  /**
   * Adds a market data bundle to the store
   * @param businessDate the business date
   * @param scenarioId the scenario id
   * @param marketDataBundle the market data bundle being added
   */
  void addMarketDataBundle(LocalDate businessDate, MarginScenarioId scenarioId,  
                           MarginMarketDataBundle marketDataBundle);
  
  /**
   * Merges data into an existing scenario.
   * @param businessDate the business date
   * @param scenarioId the scenario being merged to
   * @param newMarketData the new data being merged
   */
  void mergeMarketDataBundle(LocalDate businessDate, MarginScenarioId scenarioId, 
                             MarginMarketDataBundle newMarketData);
  
  /**
   * Merges a margin market data into existing data
   * @param businessDate the business date
   * @param newMarketData the new data being merged
   */
  void merge(LocalDate businessDate, MarginMarketData newMarketData);
  
}
