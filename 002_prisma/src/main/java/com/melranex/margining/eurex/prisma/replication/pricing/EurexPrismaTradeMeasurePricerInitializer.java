/*
 * Builds a trade measure pricer for one valuation date. It bootstraps end-of-day market data for
 * that date and binds it, the date and the default pricer implementation in a per-call module.
 * That module is combined with the shared pricing component module in a new injector. Each call to
 * create therefore makes a fresh injector and fresh market data, while the component bindings are
 * reused across calls.
 */
package com.melranex.margining.eurex.prisma.replication.pricing;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Inject;
import com.google.inject.Module;
import com.melranex.margining.core.market.MarginMarketData;
import com.melranex.margining.eurex.prisma.replication.market.EurexMarketDataBootstrapper;

import org.threeten.bp.LocalDate;

/**
 * Injects {@link EurexMarketDataBootstrapper} and creates a {@link EurexPrismaTradeMeasurePricer}.
 */
public class EurexPrismaTradeMeasurePricerInitializer {

  private final EurexPrismaPricingComponentModule _pricingComponents;
  private final EurexMarketDataBootstrapper _bootstrapper;

  @Inject
  public EurexPrismaTradeMeasurePricerInitializer(EurexPrismaPricingComponentModule pricingComponents,
                                                  EurexMarketDataBootstrapper bootstrapper) {
    _pricingComponents = pricingComponents;
    _bootstrapper = bootstrapper;
  }

  public EurexPrismaTradeMeasurePricer create(final LocalDate valuationDate) {
    final MarginMarketData marketData = _bootstrapper.buildEodMarketData(valuationDate);
    Module measurePricerModule = new AbstractModule() {

      @Override
      protected void configure() {
        bind(MarginMarketData.class).toInstance(marketData);
        bind(EurexPrismaTradeMeasurePricer.class).to(DefaultEurexPrismaTradeMeasurePricer.class);
        bind(LocalDate.class).toInstance(valuationDate);
      }
    };
    // The concrete class is requested directly, and the two modules together must satisfy all its
    // dependencies or injector creation fails.
    return Guice.createInjector(_pricingComponents, measurePricerModule)
        .getInstance(DefaultEurexPrismaTradeMeasurePricer.class);
  }
}
