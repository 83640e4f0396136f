/*
 * Wraps an Engine so that each of its five calls runs under a thread-local service context in
 * which the VersionCorrectionProvider is pinned to the instant the call starts. Every method
 * follows the same order of steps. It saves the thread's current context, installs one derived
 * from the injected base context, and forwards its arguments unchanged to the delegate. It then
 * reinstates the saved context in a finally block, so the thread gets its earlier context back
 * whether the delegate returns or throws.
 */
package com.melranex.margining.core.engine;

import com.google.inject.Inject;
import com.melranex.service.ServiceContext;
import com.melranex.service.ThreadLocalServiceContext;
import com.melranex.service.VersionCorrectionProvider;
import com.melranex.sesame.config.ViewConfig;
import com.melranex.sesame.engine.CalculationArguments;
import com.melranex.sesame.engine.Engine;
import com.melranex.sesame.engine.FixedInstantVersionCorrectionProvider;
import com.melranex.sesame.engine.Results;
import com.melranex.sesame.engine.ScenarioResults;
import com.melranex.sesame.marketdata.MarketDataEnvironment;
import com.melranex.sesame.marketdata.ScenarioMarketDataEnvironment;
import com.melranex.sesame.marketdata.scenarios.ScenarioDefinition;

import java.util.List;

import org.threeten.bp.Instant;

/**
 * Decorator around an {@code Engine} which calls {@code ThreadLocalServiceContext.init}
 * around each delegate call and restores the prior context afterwards.
 */
public final class OgmEngineDecorator implements Engine {

  /**
   * Receives every call, with the same arguments in the same order; this class only changes the
   * thread-local context around it.
   */
  private final Engine _delegate;
  /**
   * Never installed itself; each call derives a fresh context from it through
   * createServiceContext.
   */
  private final ServiceContext _serviceContext;

  /**
   * @param delegate  the delegate engine
   * @param serviceContext  the base service context
   */
  @Inject
  public OgmEngineDecorator(Engine delegate,
                            ServiceContext serviceContext) {
    _delegate = delegate;
    _serviceContext = serviceContext;
  }

  @Override
  public Results runView(
      ViewConfig viewConfig,
      CalculationArguments calculationArguments,
      MarketDataEnvironment marketData,
      List<?> portfolio) {
    // Captured before init overwrites it, so the finally block can put it back; when decorators
    // are nested, each one restores whatever the outer layer had installed.
    ServiceContext priorInstance = ThreadLocalServiceContext.getInstance();
    ThreadLocalServiceContext.init(createServiceContext());
    try {
      return _delegate.runView(viewConfig, calculationArguments, marketData, portfolio);
    } finally {
      // Runs on both normal return and exception, so a failed run cannot leave the pinned context
      // on a pooled thread.
      ThreadLocalServiceContext.init(priorInstance);
    }
  }

  private ServiceContext createServiceContext() {
    // Instant.now() is read once per engine call, so all lookups inside one run share a single
    // version-correction time, while two successive runs get different instants.
    return _serviceContext.with(VersionCorrectionProvider.class, new FixedInstantVersionCorrectionProvider(Instant.now()));
  }

  @Override
  public ScenarioResults runScenarios(
      ViewConfig viewConfig,
      ScenarioMarketDataEnvironment marketData,
      CalculationArguments calculationArguments,
      List<?> portfolio) {
    ServiceContext priorInstance = ThreadLocalServiceContext.getInstance();
    ThreadLocalServiceContext.init(createServiceContext());
    try {
      return _delegate.runScenarios(viewConfig, marketData, calculationArguments, portfolio);
    } finally {
      ThreadLocalServiceContext.init(priorInstance);
    }
  }

  @Override
  public MarketDataEnvironment buildMarketData(
      ViewConfig viewConfig,
      MarketDataEnvironment suppliedData,
      CalculationArguments calculationArguments,
      List<?> portfolio) {
    ServiceContext priorInstance = ThreadLocalServiceContext.getInstance();
    ThreadLocalServiceContext.init(createServiceContext());
    try {
      return _delegate.buildMarketData(viewConfig, suppliedData, calculationArguments, portfolio);
    } finally {
      ThreadLocalServiceContext.init(priorInstance);
    }
  }

  /**
   * This overload builds scenario data from base data plus a scenario definition; the context
   * handling is identical to runView.
   */
  @Override
  public ScenarioMarketDataEnvironment buildScenarioMarketData(
      ViewConfig viewConfig,
      MarketDataEnvironment baseData,
      ScenarioDefinition scenarioDefinition,
      CalculationArguments calculationArguments,
      List<?> portfolio) {
    ServiceContext priorInstance = ThreadLocalServiceContext.getInstance();
    ThreadLocalServiceContext.init(createServiceContext());
    try {
      return _delegate.buildScenarioMarketData(viewConfig, baseData, scenarioDefinition, calculationArguments, portfolio);
    } finally {
      ThreadLocalServiceContext.init(priorInstance);
    }
  }

  @Override
  public ScenarioMarketDataEnvironment buildScenarioMarketData(
      ViewConfig viewConfig,
      ScenarioMarketDataEnvironment suppliedData,
      CalculationArguments calculationArguments,
      List<?> portfolio) {
    ServiceContext priorInstance = ThreadLocalServiceContext.getInstance();
    ThreadLocalServiceContext.init(createServiceContext());
    try {
      return _delegate.buildScenarioMarketData(viewConfig, suppliedData, calculationArguments, portfolio);
    } finally {
      ThreadLocalServiceContext.init(priorInstance);
    }
  }
}
