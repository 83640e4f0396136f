/*
 * Guice module that wires the margining engine. configure binds the component map, the view
 * factory, a fixed version-correction provider and a ServiceContext built from both. The @Provides
 * methods supply three singletons: the registered function outputs, the engine, and the
 * market-data factory. The engine is a DefaultEngine wrapped in OgmEngineDecorator together with
 * that ServiceContext. createEngine also needs an ExecutorService, and configure does not bind
 * one.
 */
package com.melranex.margining.core.engine;

import com.google.common.collect.ImmutableSet;
import com.google.inject.AbstractModule;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.melranex.core.link.ConfigLink;
import com.melranex.core.security.Security;
import com.melranex.financial.currency.CurrencyMatrix;
import com.melranex.financial.currency.SimpleCurrencyMatrix;
import com.melranex.margining.core.function.ClearedEtdTradeFn;
import com.melranex.margining.core.function.CreditDerivativesVmFn;
import com.melranex.margining.core.function.FRAVmFn;
import com.melranex.margining.core.function.FuturesVmFn;
import com.melranex.margining.core.function.InterestRateSwapVmFn;
import com.melranex.margining.core.function.SensitivitiesTradeFn;
import com.melranex.margining.core.util.DefaultOgmLinkResolver;
import com.melranex.margining.core.util.OgmLinkResolver;
import com.melranex.service.ServiceContext;
import com.melranex.service.VersionCorrectionProvider;
import com.melranex.sesame.bondfuture.BondFutureFn;
import com.melranex.sesame.credit.measures.CreditBucketedCs01Fn;
import com.melranex.sesame.credit.measures.CreditCs01Fn;
import com.melranex.sesame.credit.measures.CreditPvFn;
import com.melranex.sesame.engine.ComponentMap;
import com.melranex.sesame.engine.DefaultEngine;
import com.melranex.sesame.engine.Engine;
import com.melranex.sesame.engine.FixedInstantVersionCorrectionProvider;
import com.melranex.sesame.engine.ViewFactory;
import com.melranex.sesame.fra.FRAFn;
import com.melranex.sesame.function.AvailableOutputs;
import com.melranex.sesame.function.AvailableOutputsImpl;
import com.melranex.sesame.inflation.ZeroCouponInflationSwapFn;
import com.melranex.sesame.irfuture.InterestRateFutureFn;
import com.melranex.sesame.irs.InterestRateSwapFn;
import com.melranex.sesame.marketdata.EmptyMarketDataFactory;
import com.melranex.sesame.marketdata.builders.MarketDataBuilder;
import com.melranex.sesame.marketdata.builders.MarketDataBuilders;
import com.melranex.sesame.marketdata.builders.MarketDataEnvironmentFactory;
import com.melranex.sesame.trade.TradeWrapper;

import java.util.concurrent.ExecutorService;

import org.threeten.bp.Instant;

public class EngineModule extends AbstractModule {

  /**
   * {@inheritDoc}
   */
  @Override
  protected void configure() {
    // Left unscoped, so ComponentMapProvider is asked for a new map at each injection point.
    bind(ComponentMap.class).toProvider(ComponentMapProvider.class);
    bind(ViewFactory.class).toProvider(ViewFactoryProvider.class).in(Singleton.class);
    // Instant.now() is evaluated once, when configure runs, so every version correction served by
    // this injector stays pinned to that moment.
    bind(VersionCorrectionProvider.class).toInstance(new FixedInstantVersionCorrectionProvider(Instant.now()));
    // Guice injects the two fields of this provider instance before first use. Because the
    // provider is in singleton scope, the context is built only once, from the component map and
    // provider current at that time.
    bind(ServiceContext.class).toProvider(new Provider<ServiceContext>() {
      @Inject
      private ComponentMap _componentMap;

      @Inject
      private VersionCorrectionProvider _versionCorrectionProvider;

      @Override
      public ServiceContext get() {
        // Starts from all components in the map and adds the version-correction provider under its
        // own type.
        return ServiceContext.of(_componentMap.getComponents()).with(VersionCorrectionProvider.class, _versionCorrectionProvider);
      }
    }).in(Singleton.class);
    bind(OgmLinkResolver.class).to(DefaultOgmLinkResolver.class);
  }

  @Provides
  @Singleton
  public AvailableOutputs createAvailableOutputs() {
    // Security and TradeWrapper are the input types the registered functions are offered.
    AvailableOutputs outputs = new AvailableOutputsImpl(ImmutableSet.of(
        Security.class,
        TradeWrapper.class));
    // Only function classes registered here become outputs that views can request.
    outputs.register(InterestRateSwapFn.class);
    outputs.register(FRAFn.class);
    outputs.register(InterestRateSwapVmFn.class);
    outputs.register(FuturesVmFn.class);
    outputs.register(FRAVmFn.class);
    outputs.register(InterestRateFutureFn.class);
    outputs.register(BondFutureFn.class);
    outputs.register(CreditDerivativesVmFn.class);
    outputs.register(CreditCs01Fn.class);
    outputs.register(CreditBucketedCs01Fn.class);
    outputs.register(CreditPvFn.class);
    outputs.register(ClearedEtdTradeFn.class);
    outputs.register(ZeroCouponInflationSwapFn.class);
    outputs.register(SensitivitiesTradeFn.class);
    return outputs;
  }

  @Provides
  @Singleton
  public Engine createEngine(
      ViewFactory viewFactory,
      MarketDataEnvironmentFactory marketData,
      ExecutorService executorService,
      ServiceContext serviceContext) {
    // The core engine uses the shared view factory, market-data factory and executor.
    DefaultEngine coreEngine = new DefaultEngine(viewFactory, marketData, executorService);
    // Every Engine injected from this module is the decorated engine; the undecorated
    // DefaultEngine is not bound.
    return new OgmEngineDecorator(coreEngine, serviceContext);
  }

  @Provides
  @Singleton
  public MarketDataEnvironmentFactory createEngine(ComponentMap componentMap) {
    // A single resolved matrix link is shared by the multicurve, inflation multicurve and FX-rate
    // builders, so they all use the same currency matrix.
    ConfigLink<CurrencyMatrix> currencyMatrixLink = ConfigLink.resolved(new SimpleCurrencyMatrix());

    // The factory starts from EmptyMarketDataFactory and uses the listed builders to produce the
    // market data views need.
    MarketDataEnvironmentFactory factory =
        new MarketDataEnvironmentFactory(new EmptyMarketDataFactory(),
            new MarketDataBuilder[]{
                MarketDataBuilders.multicurve(componentMap, currencyMatrixLink),
                MarketDataBuilders.inflationMulticurve(componentMap, currencyMatrixLink),
                MarketDataBuilders.raw(componentMap, "DEFAULT"),
                MarketDataBuilders.security(),
                MarketDataBuilders.fxMatrix(),
                MarketDataBuilders.fxRate(currencyMatrixLink),
                MarketDataBuilders.creditCurve()
            });

    return factory;
  }
}
