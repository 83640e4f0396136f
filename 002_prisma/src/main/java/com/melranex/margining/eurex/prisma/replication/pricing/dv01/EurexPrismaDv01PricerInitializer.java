package com.melranex.margining.eurex.prisma.replication.pricing.dv01;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.melranex.margining.core.market.MarginMarketData;
import com.melranex.margining.eurex.prisma.replication.market.EurexMarketDataBootstrapper;
import com.melranex.margining.eurex.prisma.replication.pricing.EurexPrismaPricingComponentModule;

import org.threeten.bp.LocalDate;

/**
 * An init for the {@code EurexPrismaDv01Pricer}
 */
public class EurexPrismaDv01PricerInitializer {
  private final EurexPrismaPricingComponentModule _pricingComponents;
  private final EurexMarketDataBootstrapper _bootstrapper;

  /**
   * Creates an instance
   * @param pricingComponents Eurex PRISMA pricing components
   * @param bootstrapper a market data bootstrapper
   */
  @Inject
  public EurexPrismaDv01PricerInitializer(final EurexPrismaPricingComponentModule pricingComponents,
                                          final EurexMarketDataBootstrapper bootstrapper) {
    _pricingComponents = pricingComponents;
    _bootstrapper = bootstrapper;
  }

  /**
   * Creates an instance setup to calculate the DV01 of a portfolio on a specific date.
   * @param valuationDate the valuation date
   * @return an instance ready to calculate the DV01 on the specified date
   */
  public EurexPrismaDv01Pricer create(final LocalDate valuationDate) {

    // End-of-day market data for the valuation date is built on every call, before the injector,
    // and shared by the returned pricer.
    MarginMarketData marketData = _bootstrapper.buildEodMarketData(valuationDate);

    // Date-specific bindings live in a separate module, so each call gets its own market data and
    // date.
    Module dv01Module = new AbstractModule() {

      @Override
      protected void configure() {
        bind(MarginMarketData.class).toInstance(marketData);
        bind(EurexPrismaDv01Pricer.class);
        bind(LocalDate.class).toInstance(valuationDate);
      }
    };

    // A new injector is built on each call, combining the shared pricing components with this
    // call's date-specific bindings.
    Injector pricingInjector = Guice.createInjector(_pricingComponents, dv01Module);
    return pricingInjector.getInstance(EurexPrismaDv01Pricer.class);
  }
}
