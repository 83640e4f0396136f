/*
 * Supplies the engine's shared infrastructure bindings: the worker thread pool, the optional
 * metrics registry and the HTTP client configurator. The values come either from the no-argument
 * defaults or from the three-argument constructor, which the environment factory uses to pass its
 * fluent settings through.
 */
package com.melranex.margining.core;

import com.codahale.metrics.MetricRegistry;
import com.google.common.base.Optional;
import com.google.inject.AbstractModule;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.melranex.margining.core.http.HttpClientConfigurator;
import com.melranex.margining.core.http.SystemPropertyHttpClientConfigurator;
import com.melranex.util.ArgumentChecker;

import java.util.concurrent.ExecutorService;

public class CoreComponentsModule extends AbstractModule {
  private final Optional<MetricRegistry> _metricRegistry;
  private final HttpClientConfigurator _httpClientConfigurator;
  private final Provider<? extends ExecutorService> _executorServiceProvider;

  /**
   * Defaults are no metrics registry, a configurator driven by system properties, and a fixed
   * daemon thread pool sized from the processor count.
   */
  public CoreComponentsModule() {
    _metricRegistry = Optional.absent();
    _httpClientConfigurator = new SystemPropertyHttpClientConfigurator();
    _executorServiceProvider = new DefaultExecutorServiceProvider();
  }

  public CoreComponentsModule(Optional<MetricRegistry> metricRegistry,
                              HttpClientConfigurator httpClientConfigurator,
                              Provider<? extends ExecutorService> executorServiceProvider) {
    this._metricRegistry = ArgumentChecker.notNull(metricRegistry, "metricRegistry");
    this._httpClientConfigurator = ArgumentChecker.notNull(httpClientConfigurator, "httpClientConfigurator");
    this._executorServiceProvider = ArgumentChecker.notNull(executorServiceProvider, "executorServiceProvider");
  }

  @Override
  protected void configure() {
    // Singleton scope means the provider is asked once per injector, so every consumer shares one
    // pool.
    bind(ExecutorService.class).toProvider(_executorServiceProvider).in(Singleton.class);
    // The TypeLiteral keeps the generic argument, so injection points must ask for
    // Optional<MetricRegistry> exactly.
    bind(new TypeLiteral<Optional<MetricRegistry>>() {}).toInstance(_metricRegistry);
    bind(HttpClientConfigurator.class).toInstance(_httpClientConfigurator);
  }
}
