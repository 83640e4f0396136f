package com.melranex.margining.eurex.prisma.cli.engine;

import com.google.common.collect.Iterables;
import com.google.common.collect.Table;
import com.melranex.financial.analytics.model.fixedincome.SwapLegCashFlows;
import com.melranex.financial.convention.daycount.DayCounts;
import com.melranex.margining.core.MarginEnvironment;
import com.melranex.margining.core.MarginEnvironmentFactory;
import com.melranex.margining.core.cashflow.CashFlowExtension;
import com.melranex.margining.core.cashflow.CashFlowFormatter;
import com.melranex.margining.core.cashflow.CashFlowGenerator;
import com.melranex.margining.core.request.MarginCalculator;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.result.MarginPortfolioResults;
import com.melranex.margining.core.result.MarginResults;
import com.melranex.margining.core.trade.MarginPortfolio;
import com.melranex.margining.core.util.OgmLinkResolver;
import com.melranex.margining.eurex.prisma.cli.arguments.RunCalculationParameters;
import com.melranex.margining.eurex.prisma.cli.arguments.RunParameters;
import com.melranex.margining.eurex.prisma.cli.common.CliLogger;
import com.melranex.margining.eurex.prisma.cli.output.OutputData;
import com.melranex.margining.eurex.prisma.cli.output.OutputDataProvider;
import com.melranex.margining.eurex.prisma.loader.MarketDataLoader;
import com.melranex.margining.eurex.prisma.replication.EurexPrismaReplication;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequest;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequests;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaViewConfig;
import com.melranex.margining.extension.MarginExtension;
import com.melranex.sesame.trade.InterestRateSwapTrade;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.result.Result;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mediates between the calling class and the {@link MarginCalculator}
 *
 * Once a set of parameters have been supplied, by the CLI front end - the
 * entry point, this class will invoke the {@link MarginCalculator}
 * and return {@link MarginResults}
 *
 * In addition, to resolving the margin portfolio from links (which must be done in context)
 * this class defines rules for if the {@link MarginEnvironment} can be re-used between runs or
 * if it must be re-initialised.
 */
public class Invoker {
  /**
   * Diagnostics go to the CLI logger, while formatted cashflows go to the separate
   * "output.default" logger so they can be routed apart.
   */
  private static final Logger s_logger = CliLogger.LOGGER;
  private static final Logger s_output = LoggerFactory.getLogger("output.default");

  /** Run parameters from the last calculation, to determine whether
   * the environment can be reused by the current run */
  private RunCalculationParameters _lastRunCalculationParameters;
  /**
   * This is paired with _lastRunCalculationParameters. Both are null until the first environment
   * is requested.
   */
  private MarginEnvironment _lastEnvironment;

  /**
   * Run a margin calculation given margin run parameters.
   *
   * @param runParameters the calculation parameters
   * @return the output data, ready for output writing
   */
  public OutputData run(RunParameters runParameters) {
    MarginResults marginResults = calculate(runParameters);
    // Trade failures are only logged here. The results are still transformed and returned.
    noteAnyInvalidTrades(marginResults);
    OutputDataProvider outputDataProvider = runParameters.getOutputDataProvider();
    return outputDataProvider.transform(marginResults);
  }

  private void noteAnyInvalidTrades(MarginResults marginResults) {
    MarginPortfolioResults portfolioResults = marginResults.getPortfolioResults();
    // Portfolio results may be null, in which case no trade errors are reported.
    if (portfolioResults != null) {
      Table<TradeWrapper<?>, TradeMeasure, Result<?>> table = portfolioResults.getTradeErrors();
      // Rows times columns is a cross product over a sparse table, so contains() is needed to skip
      // pairs with no entry.
      for (TradeWrapper<?> trade : table.rowKeySet()) {
        for (TradeMeasure measure : table.columnKeySet()) {
          if (table.contains(trade, measure)) {
            Result<?> failure = table.get(trade, measure);
            // The full Result goes to debug, and only the failure message goes to warn.
            s_logger.debug("Found trade failure: " + failure.toString());
            s_logger.warn("Found trade failure: " + failure.getFailureMessage());
          }
        }
      }
    }
  }

  /**
   * Get the margin results from this run.
   *
   * See @calculateResults
   *
   * @param runCalculationParameters the calculation parameters
   * @return the margin results from calculating the corresponding margin
   */
  public MarginResults calculate(RunCalculationParameters runCalculationParameters) {
    // The environment may be reused from an earlier run. The link resolver must come from this
    // same environment because portfolio links are resolved in its context.
    MarginEnvironment environment = getOrInitEnvironment(runCalculationParameters);

    OgmLinkResolver linkResolver = environment.getInjector().getInstance(OgmLinkResolver.class);

    EurexPrismaReplicationRequest request = runCalculationParameters.getRequest();
    // The portfolio is resolved again on every run, even when the environment is reused.
    MarginPortfolio marginPortfolio = runCalculationParameters.getPortfolioProvider().getPortfolio(linkResolver);
    return calculateResults(environment, request, marginPortfolio);
  }

  /**
   * Capability to calculate the cashflows from the system
   *
   * @param runParameters the run time parameters
   */
  public void cashflows(RunParameters runParameters) {
    // Initialise the environment
    MarginEnvironment environment = getOrInitEnvironment(runParameters);

    // This uses the same environment as the portfolio resolution, as in calculate.
    OgmLinkResolver linkResolver = environment.getInjector().getInstance(OgmLinkResolver.class);
    MarginPortfolio portfolio = runParameters.getPortfolioProvider().getPortfolio(linkResolver);

    // Recognise swap trades and use cashflow functionality
    CashFlowGenerator cashFlowGenerator =
        environment.initExtension(new CashFlowExtension(DayCounts.ACT_360));

    EurexPrismaViewConfig eurexConfig = environment.getInjector().getInstance(EurexPrismaViewConfig.class);
    // Only InterestRateSwapTrade instances get cashflows; all other trades are skipped without
    // output.
    Iterable<InterestRateSwapTrade> swaps = Iterables.filter(portfolio.getTrades(), InterestRateSwapTrade.class);
    for (InterestRateSwapTrade swap : swaps) {
        // Cashflows use the fixed multicurve and inflation config names with the IM base scenario,
        // regardless of the run's request.
        List<SwapLegCashFlows> cashFlows =
            cashFlowGenerator.generateSwapCashFlows(swap
                                                    , eurexConfig.createConfig(
                                                        "EurexPrismaReplicationMulticurve"
                                                        , "EurexPrismaReplicationMulticurve-Inflation")
                                                    , runParameters.getValuationDate(), EurexPrismaReplicationRequests.IM_BASE_SCENARIO);
        s_output.info(CashFlowFormatter.asciiFormatter().formatSwapCashflows(cashFlows));
    }
  }

  /**
   * Get an environment.
   *
   * If reload parameters (see @MarketDataLoader) dictate the market data has changed
   * then a new environment will be initialised and the @MarketDataLoader#load method
   * will be re-run.
   *
   * Other changes do not trigger a reload, and the existing environment will be returned.
   *
   * @param runCalculationParameters parameter used to determine whether the environment should be re-used or re-built.
   * @return A {@link MarginEnvironment}, the returned environment is populated with data parsed from
   *         marketDataLoaderParameters
   */
  public MarginEnvironment getOrInitEnvironment(RunCalculationParameters runCalculationParameters) {
    // A rebuild happens on first use or when date, base currency or loader differ from the
    // previous call. Other parameter changes keep the old environment.
    if (_lastEnvironment == null || calculationParametersAreStale(runCalculationParameters)) {
      s_logger.info("Run parameters require reloading the env");
      _lastEnvironment = MarginEnvironmentFactory.buildBasicEnvironment(new EurexPrismaReplication());
      MarketDataLoader marketDataLoader = runCalculationParameters.getMarketDataLoader();
      // Market data is loaded only into a freshly built environment, never into a reused one.
      marketDataLoader.load(_lastEnvironment.getMarginData(), runCalculationParameters);
    } else {
      s_logger.info("Run parameters do not require reloading the env");
    }

    // This logs the previous parameters before _lastRunCalculationParameters is overwritten, so it
    // reads previous ==> current.
    s_logger.info(String.format("Fetched based upon %s %s %s ==> %s %s %s"
                                , _lastRunCalculationParameters == null ? "null" : _lastRunCalculationParameters.getValuationDate()
                                , _lastRunCalculationParameters == null ? "null" : _lastRunCalculationParameters.getBaseCurrency()
                                , _lastRunCalculationParameters == null ? "null" : _lastRunCalculationParameters.getMarketDataLoader().getName()
                                , runCalculationParameters.getValuationDate()
                                , runCalculationParameters.getBaseCurrency()
                                , runCalculationParameters.getMarketDataLoader().getName()));


    // This is updated even when the environment is reused, so staleness is always judged against
    // the immediately preceding call.
    _lastRunCalculationParameters = runCalculationParameters;
    return _lastEnvironment;
  }

  //| Private helpers
  //-----------------------------------------------------------------------------------------------------------------

  /**
   * Given a margin environment, request parameters and margin portfolio - calculate the margin results loading them
   * into an aggregate object
   *
   * @param environment the margin environment to use for this calculation
   * @param request the request parameters for this calculation
   * @param marginPortfolio the margin portfolio to be used for this calculation
   * @return the calculated margin values
   * @see MarginEnvironment
   * @see EurexPrismaReplicationRequest
   * @see MarginPortfolio
   */
  private MarginResults calculateResults(MarginEnvironment environment,
                                         EurexPrismaReplicationRequest request,
                                         MarginPortfolio marginPortfolio) {
    MarginCalculator calculator = environment.getMarginCalculator();
    return calculator.calculate(marginPortfolio, request);
  }

  /**
   * Detect if the run parameters have changed in a way that means we must re-initialise the environment to
   * model the new parameters.
   *
   * @param runCalculationParameters the current set of parameters
   * @return true if the environment deserves to be thrown away and re-constructed.
   */
  private boolean calculationParametersAreStale(RunCalculationParameters runCalculationParameters) {
    // init environment, on initial state or if calc parameters are different
    if (_lastRunCalculationParameters == null) {
      // The first call has no baseline and always forces a build.
      return true;
    } else if (!_lastRunCalculationParameters.getValuationDate().equals(runCalculationParameters.getValuationDate())) {
      s_logger.info("ValuationDate changed");
      return true;
    } else if (!_lastRunCalculationParameters.getBaseCurrency().equals(runCalculationParameters.getBaseCurrency())) {
      s_logger.info("BaseCurrency changed");
      return true;
    } else if (!_lastRunCalculationParameters.getMarketDataLoader().equals(runCalculationParameters.getMarketDataLoader())) {
      s_logger.info("MarketData changed");
      return true;
    }
    return false;
  }

}
