package com.melranex.margining.eurex.prisma.cli.engine;

import com.melranex.margining.eurex.prisma.cli.output.OutputDataProvider;
import com.melranex.margining.eurex.prisma.cli.output.OutputDataProviders;
import com.melranex.margining.eurex.prisma.loader.MarketDataLoader;
import com.melranex.margining.eurex.prisma.loader.MarketDataLoaders;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequest;
import com.melranex.util.money.Currency;

import org.threeten.bp.LocalDate;

/**
 * Commonly used business function templates for Eurex Prisma Calculations.
 *
 * @see FunctionRequests
 */
public enum BusinessFunctionTemplates {

  /**
   * Reprice trades and Output PV and Im values
   *
   * Pricing not required to be in the base currency.
   *
   * Cross Margining Disabled
   */
  FullRevalOTCTradeOnlyInTradeCcyNoCrossMargining(MarketDataLoaders.LOAD_OTC, false, OutputDataProviders.tradeMeasureHandler(), FunctionRequests.getImAndPvFullRevalNoCrossInTradeCcy()),

  /**
   * Reprice trades and Output PV and Im values
   *
   * Cross Margining Disabled
   */
  FullRevalOTCTradeOnlyNoCrossMargining(MarketDataLoaders.LOAD_OTC, true, OutputDataProviders.tradeMeasureHandler(), FunctionRequests.getImAndPvFullRevalNoCross()),
  /**
   * Reprice portfolio and Output PV and Im values
   *
   * Cross Margining Disabled
   */
  FullRevalOTCPortfolioOnlyNoCrossMargining(MarketDataLoaders.LOAD_OTC, true, OutputDataProviders.portfolioMeasureHandler(), FunctionRequests.getImAndPvFullRevalNoCross()),
  /**
   * Reprice portfolio and Output only Im values
   *
   * Cross Margining Disabled
   */
  DeltaApproxOTCPortfolioOnlyNoCrossMargining(MarketDataLoaders.LOAD_OTC, true, OutputDataProviders.portfolioMeasureHandler(), FunctionRequests.getImOnlyDeltaApproxNoCross()),
  /**
   * Reprice portfolio and Output only Im values
   *
   * Cross Margining Disabled
   */
  DeltaApproxETDPortfolioOnlyNoCrossMargining(MarketDataLoaders.LOAD_ETD, true, OutputDataProviders.portfolioMeasureHandler(), FunctionRequests.getImOnlyDeltaApproxNoCross()),
  /**
   * Reprice portfolio and Output only Im values
   *
   * Cross Margining Disabled
   */
  DeltaApproxBothPortfolioOnlyNoCrossMargining(MarketDataLoaders.LOAD_BOTH, true, OutputDataProviders.portfolioMeasureHandler(), FunctionRequests.getImOnlyDeltaApproxNoCross()),
  /**
   * Reprice trades and Output PV and Im values
   *
   * Cross Margining Disabled
   */
  FullRevalETDTradeOnlyNoCrossMargining(MarketDataLoaders.LOAD_ETD, true, OutputDataProviders.tradeMeasureHandler(), FunctionRequests.getImAndPvFullRevalNoCross()),
  /**
   * Reprice portfolio and Output PV and Im values
   *
   * Cross Margining Disabled
   */
  FullRevalETDPortfolioOnlyNoCrossMargining(MarketDataLoaders.LOAD_ETD, true, OutputDataProviders.portfolioMeasureHandler(), FunctionRequests.getImAndPvFullRevalNoCross()),
  /**
   * Reprice portfolio and Output only Im values
   *
   * Cross Margining Disabled
   */
  FullRevalBothPortfolioOnlyNoCrossMargining(MarketDataLoaders.LOAD_BOTH, true, OutputDataProviders.portfolioMeasureHandler(), FunctionRequests.getImOnlyFullRevalNoCross()),
  /**
   * Reprice portfolio and Output only Im values
   *
   * Cross Margining Enabled
   */
  FullRevalBothPortfolioOnlyWithCrossMargining(MarketDataLoaders.LOAD_CROSS, true, OutputDataProviders.portfolioMeasureHandler(), FunctionRequests.getImOnlyFullRevalWithCross());

  /**
   * Each constant fixes its loader, currency flag, output handler and request shape at enum
   * initialisation.
   */
  private MarketDataLoader marketDataLoader;
  private boolean convertToBaseCurrency;
  private OutputDataProvider outputDataProvider;
  private RequestProvider request;

  /**
   * Constant names are what the -l listing prints, so renaming a constant changes the user-visible
   * function list.
   */
  private BusinessFunctionTemplates(MarketDataLoader marketDataLoader,
                                    boolean convertToBaseCurrency,
                                    OutputDataProvider outputDataProvider,
                                    RequestProvider request) {
    this.marketDataLoader = marketDataLoader;
    this.convertToBaseCurrency = convertToBaseCurrency;
    this.outputDataProvider = outputDataProvider;
    this.request = request;
  }

  /**
   * Get the market data loader for this business function
   *
   * @return the market data loader
   */
  public MarketDataLoader getMarketDataLoader() {
    // Invoker compares loaders with equals to decide whether a cached environment must be rebuilt,
    // so sharing a loader between templates lets that environment be reused.
    return marketDataLoader;
  }

  /**
   * Get the output data provider for this business function
   *
   * @return the output data provider
   */
  public OutputDataProvider getOutputDataProvider() {
    return outputDataProvider;
  }

  //-----------------------------------------------------------------------------------

  /**
   * Generate the request for this business function
   *
   * @param valuationDate the valuation date
   * @param baseCurrency the default reporting currency, before the specialisation found in the business function
   *
   * @return the Eurex Prisma Replication Request
   *
   * @see EurexPrismaReplicationRequest
   */
  public EurexPrismaReplicationRequest getRequest(LocalDate valuationDate, Currency baseCurrency) {
    // Valuation date and base currency are supplied per call, so one template can serve runs on
    // different dates and currencies.
    return request.getRequest(valuationDate, baseCurrency);
  }
}
