package com.melranex.margining.core.storage;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.melranex.margining.core.market.InMemoryMarketDataStore;
import com.melranex.margining.core.market.MarketDataStore;
import com.melranex.margining.core.risk.InMemoryRiskMethodologyCatalogue;
import com.melranex.margining.core.risk.RiskMethodologyCatalogue;
import com.melranex.master.config.ConfigMaster;
import com.melranex.master.convention.ConventionMaster;
import com.melranex.master.historicaltimeseries.HistoricalTimeSeriesMaster;
import com.melranex.master.holiday.impl.SimpleInMemoryHolidayStore;
import com.melranex.master.security.SecurityMaster;

/**
 * Guice module binding the in-memory stores that the loaders write to: market data, risk
 * methodologies and the masters. One instance of this module is shared by every environment, so
 * classes are bound as singletons of each injector rather than as instances.
 */
public class InMemoryStorageModule extends AbstractModule {

  @Override
  protected void configure() {
    // Linked, so the concrete store injected by some loaders is the same object as the interface.
    bind(MarketDataStore.class).to(InMemoryMarketDataStore.class);
    bind(RiskMethodologyCatalogue.class).to(InMemoryRiskMethodologyCatalogue.class);
    bind(ConfigMaster.class).in(Singleton.class);
    bind(SecurityMaster.class).in(Singleton.class);
    bind(ConventionMaster.class).in(Singleton.class);
    bind(HistoricalTimeSeriesMaster.class).in(Singleton.class);
    bind(SimpleInMemoryHolidayStore.class).in(Singleton.class);
  }
}
