/*
 * Binds each read-side source interface to the store class that the loaders write to. When
 * InMemoryStorageModule is installed in the same injector, which binds those store classes as
 * singletons, a source and its store resolve to the same object. The convention bundle source and
 * the market environment provider are bound here too, each with its own singleton scope.
 */
package com.melranex.margining.core.storage;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.melranex.core.config.ConfigSource;
import com.melranex.core.convention.ConventionSource;
import com.melranex.core.historicaltimeseries.HistoricalTimeSeriesSource;
import com.melranex.core.holiday.HolidaySource;
import com.melranex.core.region.RegionSource;
import com.melranex.core.security.SecuritySource;
import com.melranex.financial.convention.ConventionBundleSource;
import com.melranex.margining.core.market.MarketDataProviderImpl;
import com.melranex.margining.core.market.MarketEnvironmentProvider;
import com.melranex.master.config.ConfigMaster;
import com.melranex.master.convention.ConventionMaster;
import com.melranex.master.historicaltimeseries.HistoricalTimeSeriesMaster;
import com.melranex.master.holiday.impl.SimpleInMemoryHolidayStore;
import com.melranex.master.security.SecurityMaster;

/**
 * Guice module binding the sources over the stores of {@link InMemoryStorageModule}, so that the
 * sources read what the loaders write.
 */
public class SourcesModule extends AbstractModule {

  @Override
  protected void configure() {
    bind(ConfigSource.class).to(ConfigMaster.class);
    bind(SecuritySource.class).to(SecurityMaster.class);
    bind(ConventionSource.class).to(ConventionMaster.class);
    // HolidaySource and RegionSource both resolve to SimpleInMemoryHolidayStore, so one store
    // answers both holiday and region lookups.
    bind(HolidaySource.class).to(SimpleInMemoryHolidayStore.class);
    bind(RegionSource.class).to(SimpleInMemoryHolidayStore.class);
    bind(HistoricalTimeSeriesSource.class).to(HistoricalTimeSeriesMaster.class);
    // Unlike the bindings above, these two carry their own singleton scope, because
    // InMemoryStorageModule gives their implementation classes none.
    bind(ConventionBundleSource.class).to(NoOpConventionBundleSource.class).in(Singleton.class);
    bind(MarketEnvironmentProvider.class).to(MarketDataProviderImpl.class).in(Singleton.class);
  }
}
