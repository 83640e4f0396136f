/*
 * Gathers the seven data sources that Guice injects into one ComponentMap, each keyed by the
 * interface class it was injected as. The map is built once, in the constructor, and every call to
 * get hands out that same map.
 */
package com.melranex.margining.core.engine;

import com.google.common.collect.ImmutableMap;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.melranex.core.config.ConfigSource;
import com.melranex.core.convention.ConventionSource;
import com.melranex.core.historicaltimeseries.HistoricalTimeSeriesSource;
import com.melranex.core.holiday.HolidaySource;
import com.melranex.core.region.RegionSource;
import com.melranex.core.security.SecuritySource;
import com.melranex.financial.convention.ConventionBundleSource;
import com.melranex.sesame.engine.ComponentMap;

/**
 * Provides the map of the environment's data sources, keyed by type, that the engine functions
 * and link resolution read.
 */
public final class ComponentMapProvider implements Provider<ComponentMap> {

  /**
   * Built once per provider, so every consumer of this provider reads the same set of source
   * objects.
   */
  private final ComponentMap _componentMap;

  @Inject
  public ComponentMapProvider(ConfigSource configSource,
                              SecuritySource securitySource,
                              ConventionSource conventionSource,
                              ConventionBundleSource conventionBundleSource,
                              HolidaySource holidaySource,
                              RegionSource regionSource,
                              HistoricalTimeSeriesSource historicalTimeSeriesSource) {
    // Guava's ImmutableMap builder throws on a null value or a repeated key. The seven keys here
    // are distinct classes, so a repeated key cannot happen unless a new put repeats one.
    _componentMap = ComponentMap.of(ImmutableMap.<Class<?>, Object>builder()
        .put(ConfigSource.class, configSource)
        .put(SecuritySource.class, securitySource)
        .put(ConventionSource.class, conventionSource)
        .put(ConventionBundleSource.class, conventionBundleSource)
        .put(HolidaySource.class, holidaySource)
        .put(RegionSource.class, regionSource)
        .put(HistoricalTimeSeriesSource.class, historicalTimeSeriesSource)
        .build());
  }

  @Override
  public ComponentMap get() {
    // No copy is made, so callers share this instance.
    return _componentMap;
  }
}
