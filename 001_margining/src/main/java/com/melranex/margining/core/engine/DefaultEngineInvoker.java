package com.melranex.margining.core.engine;

import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.melranex.margining.core.calculation.NoOpPnlMeasureCalculator;
import com.melranex.margining.core.calculation.PnlMeasureCalculator;
import com.melranex.margining.core.market.MarketEnvironmentProvider;
import com.melranex.margining.core.measure.PortfolioMeasureCalculator;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.request.filter.PortfolioGroup;
import com.melranex.margining.core.result.PartialMarginResults;
import com.melranex.margining.core.result.conversion.MarginTradeResultsBuilder;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.margining.core.trade.MarginPortfolio;
import com.melranex.sesame.engine.CalculationArguments;
import com.melranex.sesame.engine.Engine;
import com.melranex.sesame.engine.ScenarioResults;
import com.melranex.sesame.engine.ViewFactory;
import com.melranex.sesame.marketdata.MarketDataEnvironment;
import com.melranex.sesame.marketdata.ScenarioMarketDataEnvironment;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;
import com.melranex.util.result.Result;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Invokes the View API to get the margin calculations.
 * Trades are run through the engine in partitions.
 */
public class DefaultEngineInvoker implements EngineInvoker {

  private static final Logger s_logger = LoggerFactory.getLogger(DefaultEngineInvoker.class);

  /**
   * Daemon threads, so a pending dispatch does not keep the JVM alive.
   */
  private static final ThreadFactory GLOBAL_THREAD_FACTORY = new ThreadFactoryBuilder()
      .setDaemon(true).setNameFormat("OG-EngineJobDispatcher-%d").build();

  /**
   * Executor service to run the engine requests.
   */
  private final ExecutorService _executorService = Executors.newSingleThreadExecutor(
      GLOBAL_THREAD_FACTORY);

  /**
   * The number of trades to split up into groups.
   */
  private final int _partitionSize;

  /**
   * Converts from engine output to margining models.
   */
  private final MarginTradeResultsBuilder _resultBuilder;

  /**
   * Core engine to perform margin calculations.
   */
  private final Engine _engine;

  /**
   * Component returning market environment.
   */
  private final MarketEnvironmentProvider _marketEnvironmentProvider;
  /**
   * View factory whose cache is cleared before each run.
   */
  private final ViewFactory _viewFactory;

  /**
   * Executor service for main computations.
   */
  private final ExecutorService _coreExecutorService;

  /**
   * Constructor.
   * @param partitionSize  the partition size
   * @param resultBuilder  the engine result builder
   * @param engine  the engine
   * @param marketEnvironmentProvider  the market environment provider
   * @param viewFactory the view factory
   * @param coreExecutorService the core executor service
   */
  @Inject
  public DefaultEngineInvoker(@Named("partitionSize") int partitionSize,
                              MarginTradeResultsBuilder resultBuilder,
                              Engine engine,
                              MarketEnvironmentProvider marketEnvironmentProvider,
                              ViewFactory viewFactory,
                              ExecutorService coreExecutorService) {
    _resultBuilder = ArgumentChecker.notNull(resultBuilder, "resultBuilder");
    // Must be positive. Iterables.partition rejects a size of zero or less.
    _partitionSize = ArgumentChecker.notNegativeOrZero(partitionSize, "partitionSize");
    _engine = ArgumentChecker.notNull(engine, "engine");
    _marketEnvironmentProvider = ArgumentChecker.notNull(marketEnvironmentProvider, "marketEnvironmentProvider");
    _viewFactory = ArgumentChecker.notNull(viewFactory, "viewFactory");
    _coreExecutorService = ArgumentChecker.notNull(coreExecutorService, "coreExecutorService");
  }

  /**
   * Executes the requests using the calculators specified. Engine requests are partitioned by trade.
   *
   * @param executionPortfolio the trades to be executed
   * @param viewExecutionRequests the requests
   * @param userTradeMeasures  the user requested trade measures
   * @param calculators the calculators to determine trade calculations
   * @param baseCurrency the base currency
   * @param portfolioGroups the netting sets
   * @return the margin results
   */
  @Override
  public EngineInvokerResult executeRequests(
      final MarginPortfolio executionPortfolio,
      final Iterable<ViewExecutionRequest> viewExecutionRequests,
      final List<TradeMeasure> userTradeMeasures,
      final Set<PortfolioMeasureCalculator> calculators,
      final Currency baseCurrency,
      final ImmutableMap<String, PortfolioGroup> portfolioGroups) {

    // Runs the whole portfolio as both execution and full portfolio, with no partial results, a
    // no-op PnL calculator and an empty scenario set.
    Set<MarginScenarioId> scenarioIds = Sets.newHashSet();

    return executeRequests(executionPortfolio,
        executionPortfolio,
        viewExecutionRequests,
        userTradeMeasures,
        calculators,
        baseCurrency,
        portfolioGroups,
        PartialMarginResults.empty(),
        new NoOpPnlMeasureCalculator(),
        scenarioIds);
  }

  /**
   * Executes the requests using the calculators specified. Engine requests are partitioned by trade.
   *
   * @param executionPortfolio the trades to be executed
   * @param fullPortfolio the full portfolio that is being considered, not subset of another run
   * @param viewExecutionRequests the requests
   * @param userTradeMeasures  the user requested trade measures
   * @param calculators the calculators to determine trade calculations
   * @param baseCurrency the base currency
   * @param portfolioGroups the netting sets
   * @param partialResults the partial results that might apply to this calculation
   * @param otcPnlCalculator the components to do the PnL calculations
   * @param pnlScenarioIds the scenario IDs need to do PnL calculations
   * @return the margin results
   */
  @Override
  public EngineInvokerResult executeRequests(final MarginPortfolio executionPortfolio,
                                             final MarginPortfolio fullPortfolio,
                                             final Iterable<ViewExecutionRequest> viewExecutionRequests,
                                             final List<TradeMeasure> userTradeMeasures,
                                             final Set<PortfolioMeasureCalculator> calculators,
                                             final Currency baseCurrency,
                                             final ImmutableMap<String, PortfolioGroup> portfolioGroups,
                                             final PartialMarginResults partialResults,
                                             final PnlMeasureCalculator otcPnlCalculator,
                                             final Set<MarginScenarioId> pnlScenarioIds) {

    // clear the view cache before each run
    _viewFactory.clearCache();

    // The processor sees the full portfolio's trades, while only the execution portfolio's trades
    // are run. Duplicate user measures collapse, keeping first-seen order.
    EngineResultProcessor resultProcessor = new EngineResultProcessor(portfolioGroups,
        fullPortfolio.getTrades(),
        Sets.newLinkedHashSet(userTradeMeasures),
        calculators,
        _coreExecutorService,
        partialResults);

    List<TradeWrapper<?>> executionTrades = executionPortfolio.getTrades();
    // Splits the trades into consecutive lists; the last may be shorter, e.g. 2500 trades at size
    // 1000 give 1000, 1000 and 500. With no trades nothing runs, and results come only from the
    // processor's initial state.
    Iterator<List<TradeWrapper<?>>> it = Iterables.partition(executionTrades, _partitionSize).iterator();
    if (it.hasNext()) {
      List<TradeWrapper<?>> current = it.next();
      // Partition numbers start at 1. They are used only for logging and request names.
      int count = 0;

      // Market data is built once, synchronously on the calling thread, for all execution trades.
      // Every partition then reuses the same jobs.
      List<Job> jobs = buildJobs(viewExecutionRequests, executionTrades);

      // build market data and do calculation asynchronously
      Future<Map<ViewExecutionRequest, ScenarioResults>> nextFuture =
          _executorService.submit(new RunRequest(jobs, current, ++count));

      // Pipelined. While this thread converts partition n, partition n+1 runs on the
      // single-threaded executor, so at most one engine run is in flight.
      while (it.hasNext()) {
        try {
          // Blocks until the previous partition finishes. Engine failures arrive wrapped in
          // ExecutionException, and the cause is rethrown below.
          Map<ViewExecutionRequest, ScenarioResults> result = nextFuture.get();
          // Kept because current is advanced before the previous partition's results are
          // processed.
          List<TradeWrapper<?>> previous = current;
          current = it.next();
          // build market data and do calculation asynchronously
          nextFuture = _executorService.submit(new RunRequest(jobs, current, ++count));

          // process results
          processEngineResult(baseCurrency, previous, resultProcessor, result, otcPnlCalculator, pnlScenarioIds, count - 1);
        } catch (InterruptedException e) {
          // Wrapped and rethrown as an unchecked exception.
          throw Throwables.propagate(e);
        } catch (ExecutionException e) {
          throw Throwables.propagate(e.getCause());
        }
      }
      // process last result
      try {
        // Collects the final partition, which is the only one when the trades fit in a single
        // partition.
        Map<ViewExecutionRequest, ScenarioResults> result = nextFuture.get();
        processEngineResult(baseCurrency, current, resultProcessor, result, otcPnlCalculator, pnlScenarioIds, count);
      } catch (InterruptedException e) {
        throw Throwables.propagate(e);
      } catch (ExecutionException e) {
        throw Throwables.propagate(e.getCause());
      }
    }
    // Built only after every partition's results have been appended.
    return EngineInvokerResult.of(
        resultProcessor.buildTradeResults(),
        resultProcessor.getAggregationResults(),
        resultProcessor.buildPortfolioResults());
  }

  /**
   * Builds the jobs, including their scenario market data, once for all partitions.
   *
   * @param requests the requests
   * @param trades   the trades
   * @return all the jobs to run
   */
  private ImmutableList<Job> buildJobs(
      Iterable<ViewExecutionRequest> requests,
      List<TradeWrapper<?>> trades) {
    ImmutableList.Builder<Job> jobs = ImmutableList.builder();
    for (ViewExecutionRequest request : requests) {
      ScenarioMarketDataEnvironment marketDataEnvironment = getScenarioMarketDataEnvironment(request);
      // Empty data is rejected because the first environment is needed for the valuation time.
      if (marketDataEnvironment.getData().isEmpty()) {
        throw new IllegalArgumentException("Got empty market data: " + request.getName()
            + " for " + request.getBusinessDate());
      }
      // the first environment supplies the valuation time
      MarketDataEnvironment firstEnvironment = Iterables.get(marketDataEnvironment.getData().values(), 0);
      // "First" follows the iteration order of the data map's values.
      CalculationArguments calculationArguments = CalculationArguments.builder()
          .valuationTime(firstEnvironment.getValuationTime())
          .build();

      // Built with all trades passed in, not per partition, so each job's market data covers every
      // partition.
      ScenarioMarketDataEnvironment builtMarketData =
          _engine.buildScenarioMarketData(request.getViewConfig(), marketDataEnvironment, calculationArguments, trades);
      jobs.add(new Job(request, builtMarketData, calculationArguments));
    }
    return jobs.build();
  }

  /**
   * Convert the engine output to models.
   *
   * @param baseCurrency the base currency
   * @param trades the trades to be converted
   * @param resultProcessor the result processor
   * @param result the result from main engine calls
   * @param otcPnlCalculator the pnl calculator
   * @param scenarioIds the scenarios required for PnL calculation
   * @param partitionNo the partition number
   */
  private void processEngineResult(Currency baseCurrency,
                                   List<TradeWrapper<?>> trades,
                                   EngineResultProcessor resultProcessor,
                                   Map<ViewExecutionRequest, ScenarioResults> result,
                                   final PnlMeasureCalculator otcPnlCalculator,
                                   Set<MarginScenarioId> scenarioIds,
                                   int partitionNo) {
    // convert results
    s_logger.info("Converting trade result, partition {}", partitionNo);
    // Timings are logged in whole seconds; integer division truncates, e.g. 1999 ms logs as 0s.
    long startTradeResults = System.currentTimeMillis();
    Table<TradeWrapper<?>, TradeMeasure, Result<?>> tradeResults =
        _resultBuilder.buildTradeGrid(trades, result, baseCurrency);
    // PnL is derived only from this partition's trade results.
    Table<TradeWrapper<?>, TradeMeasure, Result<?>> pnlResults = otcPnlCalculator.calculatePnl(tradeResults, scenarioIds);
    long endTradeResults = System.currentTimeMillis();
    s_logger.info("Converted trade result, partition {} ({}s)", partitionNo, (endTradeResults - startTradeResults) / 1000);
    // Trade results are appended before PnL results for the same partition.
    resultProcessor.appendResult(tradeResults);
    resultProcessor.appendResult(pnlResults);
    long endAggregation = System.currentTimeMillis();
    s_logger.info("Finished aggregation of result {}, ({}s).", partitionNo, ((endAggregation - endTradeResults) / 1000));
  }

  /**
   * The partitioned engine request.
   */
  private class RunRequest implements Callable<Map<ViewExecutionRequest, ScenarioResults>> {

    /**
     * The jobs containing the market data to be run.
     */
    private final List<Job> _jobs;
    /**
     * The current partition of trades.
     */
    private final List<TradeWrapper<?>> _trades;
    /**
     * The current partition number.
     */
    private final int _partitionNumber;

    /**
     * Full constructor.
     * @param jobs the jobs to be executed
     * @param trades the trades to be run
     * @param partitionNumber the partition number
     */
    RunRequest(List<Job> jobs, List<TradeWrapper<?>> trades, int partitionNumber) {
      // The same jobs list is shared by every partition's request.
      _jobs = jobs;
      _trades = trades;
      _partitionNumber = partitionNumber;
    }

    @Override
    public Map<ViewExecutionRequest, ScenarioResults> call() throws Exception {
      ImmutableMap.Builder<ViewExecutionRequest, ScenarioResults> builder = ImmutableMap.builder();

      for (Job job : _jobs) {
        // The renamed request keys the result map. Two jobs whose renamed requests are equal would
        // make builder.build() throw IllegalArgumentException.
        ViewExecutionRequest request = renamePartition(job._request, _partitionNumber, _trades.size());
        // Each view sees only the trades in this partition that pass its filter. The filtered list
        // may be empty.
        final List<TradeWrapper<?>> trades =
            ImmutableList.copyOf(Iterables.filter(_trades, request.getTradeFilter()));

        if (request.getName() != null) {
          s_logger.info("Running view execution request- " + request.getName());
        }
        // decorate the engine with one that fixes the model day count
        Engine dayCountCorrectedEngine = new EngineDayCountDecorator(_engine, job._request.getModelDayCount());
        // Runs on the dispatcher thread, using market data prepared before partitioning.
        ScenarioResults scenarioResults =
            dayCountCorrectedEngine.runScenarios(request.getViewConfig(), job._marketDataEnv, job._calcArgs, trades);
        builder.put(request, scenarioResults);
      }

      return builder.build();
    }
  }

  /**
   * Modifies a view execution request to assign the partition number.
   *
   * @param input the input view request
   * @param partitionNumber the partition number
   * @param size the number of trades in the partition
   * @return a new view request with name modified to information about partition number and size
   */
  private ViewExecutionRequest renamePartition(ViewExecutionRequest input, int partitionNumber, int size) {
    ViewExecutionRequest.Builder builder = input.toBuilder();
    // E.g. "IM" with partition 3 of 1000 trades gives "IM: (partition 3, 1000 trades)". With no
    // name, only the parenthesised part is used.
    String baseName = input.getName() == null ? "" : input.getName() + ": ";
    builder.name(baseName + "(partition " + partitionNumber + ", " + size + " trades)");
    return builder.build();
  }

  /**
   * Represents all of the data for a particular View request.
   */
  private static final class Job {

    /**
     * The request to be run.
     */
    private final ViewExecutionRequest _request;
    /**
     * The market data used for computation.
     */
    private final ScenarioMarketDataEnvironment _marketDataEnv;
    /**
     * The calculation arguments.
     */
    private final CalculationArguments _calcArgs;

    /**
     * Full constructor.
     * @param request the request
     * @param marketDataEnv the market data info
     * @param calcArgs the calc args
     */
    private Job(ViewExecutionRequest request,
                ScenarioMarketDataEnvironment marketDataEnv,
                CalculationArguments calcArgs) {
      _request = request;
      _marketDataEnv = marketDataEnv;
      _calcArgs = calcArgs;
    }
  }

  /**
   * Returns the scenario market data environment using the market environment provider.
   *
   * @param request the given view execution request
   * @return the scenario market data environment using the market environment provider.
   */
  private ScenarioMarketDataEnvironment getScenarioMarketDataEnvironment(
      ViewExecutionRequest request) {

    // Passes the business date and the four preceding calendar days, not business days. The
    // arguments are positional, so their order must match the provider's parameters.
    return _marketEnvironmentProvider.getMarketDataEnvironment(
        request.getScenarios(),
        request.getBusinessDate(),
        request.getValuationDateMarketData(),
        request.getBusinessDate().minusDays(1),
        request.getBusinessDate().minusDays(2),
        request.getBusinessDate().minusDays(3),
        request.getBusinessDate().minusDays(4));
  }
}
