// Stand-in for the missing platform: the engine that builds views and runs them on an executor.
package com.melranex.sesame.engine;

import com.google.common.base.Throwables;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.SetMultimap;
import com.google.common.util.concurrent.Uninterruptibles;
import com.melranex.service.ServiceContext;
import com.melranex.service.ThreadLocalServiceContext;
import com.melranex.sesame.Environment;
import com.melranex.sesame.config.ViewColumn;
import com.melranex.sesame.config.ViewConfig;
import com.melranex.sesame.marketdata.MapScenarioMarketDataEnvironment;
import com.melranex.sesame.marketdata.MarketDataEnvironment;
import com.melranex.sesame.marketdata.MarketDataId;
import com.melranex.sesame.marketdata.ScenarioMarketDataEnvironment;
import com.melranex.sesame.marketdata.builders.MarketDataEnvironmentFactory;
import com.melranex.sesame.marketdata.scenarios.ScenarioDefinition;
import com.melranex.util.ArgumentChecker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.IntConsumer;

import org.threeten.bp.ZonedDateTime;

/**
 * The engine: builds views with a {@link ViewFactory}, market data with a {@link MarketDataEnvironmentFactory}
 * and runs the calculations on an executor.
 * <p>
 * The calling thread takes part in each run, and pool threads help it with the (scenario, input) cells not yet
 * taken; the caller waits only for cells being calculated, never for queued tasks. The helpers see the caller's
 * {@link ThreadLocalServiceContext}; the analytics environment is process-wide.
 * Market data is built from a dry run of the view over the first scenario that records the market data the
 * functions ask for and miss; the factory derives what it can, and the dry run is repeated while that adds data.
 */
public class DefaultEngine implements Engine {

  private static final int MAX_BUILD_ROUNDS = 5;

  private final ViewFactory _viewFactory;
  private final MarketDataEnvironmentFactory _marketDataFactory;
  private final ExecutorService _executor;

  /**
   * @param viewFactory  builds the views
   * @param marketDataFactory  builds the market data
   * @param executor  runs the calculations
   */
  public DefaultEngine(ViewFactory viewFactory, MarketDataEnvironmentFactory marketDataFactory, ExecutorService executor) {
    _viewFactory = ArgumentChecker.notNull(viewFactory, "viewFactory");
    _marketDataFactory = ArgumentChecker.notNull(marketDataFactory, "marketDataFactory");
    _executor = ArgumentChecker.notNull(executor, "executor");
  }

  @Override
  public Results runView(ViewConfig viewConfig, CalculationArguments calculationArguments, MarketDataEnvironment marketData,
      List<?> portfolio) {
    return run(viewConfig, calculationArguments, ImmutableList.of(marketData), portfolio, null).get(0);
  }

  @Override
  public ScenarioResults runScenarios(ViewConfig viewConfig, ScenarioMarketDataEnvironment marketData,
      CalculationArguments calculationArguments, List<?> portfolio) {
    Map<String, MarketDataEnvironment> data = marketData.getData();
    List<Results> results = run(viewConfig, calculationArguments, ImmutableList.copyOf(data.values()), portfolio, null);
    return new ScenarioResults(byName(data, results));
  }

  @Override
  public MarketDataEnvironment buildMarketData(ViewConfig viewConfig, MarketDataEnvironment suppliedData,
      CalculationArguments calculationArguments, List<?> portfolio) {
    return build(viewConfig, calculationArguments, ImmutableList.of(suppliedData), portfolio).get(0);
  }

  @Override
  public ScenarioMarketDataEnvironment buildScenarioMarketData(ViewConfig viewConfig, ScenarioMarketDataEnvironment suppliedData,
      CalculationArguments calculationArguments, List<?> portfolio) {
    Map<String, MarketDataEnvironment> data = suppliedData.getData();
    List<MarketDataEnvironment> built = build(viewConfig, calculationArguments, ImmutableList.copyOf(data.values()), portfolio);
    return new MapScenarioMarketDataEnvironment(byName(data, built));
  }

  @Override
  public ScenarioMarketDataEnvironment buildScenarioMarketData(ViewConfig viewConfig, MarketDataEnvironment baseData,
      ScenarioDefinition scenarioDefinition, CalculationArguments calculationArguments, List<?> portfolio) {
    throw new UnsupportedOperationException("Scenario definitions are not supported: scenarios are supplied as market data");
  }

  private static <T> ImmutableMap<String, T> byName(Map<String, ?> names, List<T> values) {
    ImmutableMap.Builder<String, T> builder = ImmutableMap.builder();
    Iterator<T> it = values.iterator();
    for (String name : names.keySet()) {
      builder.put(name, it.next());
    }
    return builder.build();
  }

  private List<MarketDataEnvironment> build(ViewConfig viewConfig, CalculationArguments args,
      List<MarketDataEnvironment> supplied, List<?> portfolio) {
    if (supplied.isEmpty() || portfolio.isEmpty()) {
      return supplied;
    }
    SetMultimap<ZonedDateTime, MarketDataId<?>> requirements = HashMultimap.create();
    MarketDataEnvironment first = supplied.get(0);
    for (int round = 0; round < MAX_BUILD_ROUNDS; round++) {
      SetMultimap<ZonedDateTime, MarketDataId<?>> missing = Multimaps.synchronizedSetMultimap(HashMultimap.create());
      run(viewConfig, args, ImmutableList.of(first), portfolio, missing);
      if (!requirements.putAll(missing)) {
        break;
      }
      MarketDataEnvironment built = _marketDataFactory.build(first, requirements);
      if (built == first) {
        break;
      }
      first = built;
    }
    List<MarketDataEnvironment> built = new ArrayList<>();
    for (MarketDataEnvironment marketData : supplied) {
      built.add(_marketDataFactory.build(marketData, requirements));
    }
    return built;
  }

  /**
   * Runs the view in each market data, recording the market data missed if {@code missing} is not null.
   */
  private List<Results> run(ViewConfig viewConfig, CalculationArguments args, List<MarketDataEnvironment> marketData,
      List<?> portfolio, SetMultimap<ZonedDateTime, MarketDataId<?>> missing) {
    List<?> inputs = new ArrayList<>(portfolio);
    ViewFactory.View view = _viewFactory.createView(viewConfig, inputs);
    List<Environment> envs = new ArrayList<>();
    for (MarketDataEnvironment data : marketData) {
      envs.add(new EngineEnvironment(args.getValuationTime(), data, missing));
    }
    int rows = inputs.size();
    ResultRow[][] cells = new ResultRow[envs.size()][rows];
    runAll(envs.size() * rows, i -> {
      Object input = inputs.get(i % rows);
      cells[i / rows][i % rows] = new ResultRow(input, view.calculate(envs.get(i / rows), input));
    });
    List<String> columnNames = new ArrayList<>();
    for (ViewColumn column : viewConfig.getColumns()) {
      columnNames.add(column.getName());
    }
    List<Results> results = new ArrayList<>();
    for (ResultRow[] scenarioRows : cells) {
      results.add(new Results(columnNames, ImmutableList.copyOf(scenarioRows)));
    }
    return results;
  }

  /**
   * Runs the tasks 0..count-1 on the calling thread, helped by pool threads that take the tasks not yet taken.
   */
  private void runAll(int count, IntConsumer task) {
    AtomicInteger next = new AtomicInteger();
    CountDownLatch done = new CountDownLatch(count);
    AtomicReference<Throwable> error = new AtomicReference<>();
    Runnable work = () -> {
      for (int i = next.getAndIncrement(); i < count; i = next.getAndIncrement()) {
        try {
          task.accept(i);
        } catch (Throwable t) {
          error.compareAndSet(null, t);
        } finally {
          done.countDown();
        }
      }
    };
    ServiceContext context = ThreadLocalServiceContext.getInstance();
    try {
      for (int h = Math.min(count, Runtime.getRuntime().availableProcessors()) - 1; h > 0; h--) {
        _executor.execute(() -> {
          ServiceContext prior = ThreadLocalServiceContext.getInstance();
          ThreadLocalServiceContext.init(context);
          try {
            work.run();
          } finally {
            ThreadLocalServiceContext.init(prior);
          }
        });
      }
    } catch (RejectedExecutionException e) {
      // the calling thread does the rest alone
    }
    work.run();
    Uninterruptibles.awaitUninterruptibly(done);
    if (error.get() != null) {
      throw Throwables.propagate(error.get());
    }
  }
}
