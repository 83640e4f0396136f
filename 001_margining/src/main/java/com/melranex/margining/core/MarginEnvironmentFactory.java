/*
 * Assembles a margin engine from one or more methodologies. The static create methods fill in
 * defaults: shared in-memory storage, no metrics, system-property HTTP settings and the default
 * thread pool. The fluent setters then replace parts of that state on this instance. build() turns
 * the current settings into a Guice injector, runs the initialization manager and wraps the
 * result, creating a fresh injector on each call.
 */
package com.melranex.margining.core;

import com.codahale.metrics.MetricRegistry;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.google.inject.Provider;
import com.google.inject.util.Providers;
import com.melranex.margining.core.engine.EngineModule;
import com.melranex.margining.core.http.HttpClientConfigurator;
import com.melranex.margining.core.http.SystemPropertyHttpClientConfigurator;
import com.melranex.margining.core.init.MarginInitializationManager;
import com.melranex.margining.core.storage.InMemoryStorageModule;
import com.melranex.margining.core.storage.SourcesModule;
import com.melranex.util.ArgumentChecker;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public final class MarginEnvironmentFactory {

  /**
   * One static instance shared by every factory that keeps the default storage.
   */
  private static final Module DEFAULT_STORAGE_MODULE = new InMemoryStorageModule();
  /**
   * Empty varargs array reused by the single-methodology overloads.
   */
  private static final MarginMethodology[] s_emptyMethodologies = {};

  private final ImmutableList<MarginMethodology> _marginMethodologies;

  private Module _storageModule;
  private Optional<MetricRegistry> _metricRegistry;
  private Provider<? extends ExecutorService> _executorServiceProvider = new DefaultExecutorServiceProvider();
  private HttpClientConfigurator _httpClientConfigurator;
  private ImmutableList<Module> _customModules = ImmutableList.of();

  private MarginEnvironmentFactory(List<MarginMethodology> marginMethodologies,
                                   Module storageModule,
                                   Optional<MetricRegistry> metricRegistry,
                                   HttpClientConfigurator httpClientConfigurator) {

    // Guards the private constructor; through create the list always holds at least the first
    // methodology.
    ArgumentChecker.notEmpty(marginMethodologies, "marginMethodologies");
    _marginMethodologies = ImmutableList.copyOf(marginMethodologies);
    _storageModule = ArgumentChecker.notNull(storageModule, "storageModule");
    _metricRegistry = ArgumentChecker.notNull(metricRegistry, "metricRegistry");
    _httpClientConfigurator = ArgumentChecker.notNull(httpClientConfigurator, "httpClientConfigurator");
  }

  public static MarginEnvironmentFactory create(MarginMethodology methodology) {
    return create(methodology, s_emptyMethodologies);
  }

  public static MarginEnvironmentFactory create(MarginMethodology methodology, MarginMethodology... methodologies) {
    ImmutableList.Builder<MarginMethodology> listBuilder = ImmutableList.builder();
    // A null methodology is rejected here, since Guava's immutable builders refuse null elements.
    listBuilder.add(methodology);
    listBuilder.add(methodologies);
    return new MarginEnvironmentFactory(listBuilder.build(),
                                        DEFAULT_STORAGE_MODULE,
                                        Optional.<MetricRegistry>absent(),
                                        new SystemPropertyHttpClientConfigurator());
  }

  public static MarginEnvironment buildBasicEnvironment(MarginMethodology methodology) {
    return buildBasicEnvironment(methodology, s_emptyMethodologies);
  }

  public static MarginEnvironment buildBasicEnvironment(MarginMethodology methodology, MarginMethodology... methodologies) {
    return create(methodology, methodologies).build();
  }

  public MarginEnvironmentFactory httpClientConfigurator(HttpClientConfigurator httpClientConfigurator) {
    _httpClientConfigurator = ArgumentChecker.notNull(httpClientConfigurator, "httpClientConfigurator");
    return this;
  }

  public MarginEnvironmentFactory executorService(ExecutorService executorService) {
    // Wraps the given pool so every injection of ExecutorService receives this same instance.
    _executorServiceProvider = Providers.of(executorService);
    return this;
  }

  public MarginEnvironmentFactory metricRegistry(MetricRegistry metricRegistry) {
    // Optional.of rejects null, so a registry must be supplied.
    _metricRegistry = Optional.of(metricRegistry);
    return this;
  }

  public MarginEnvironmentFactory storageModule(Module storageModule) {
    this._storageModule = ArgumentChecker.notNull(storageModule, "storageModule");
    return this;
  }

  public MarginEnvironmentFactory customModules(Module... modules) {
    // Replaces any previously set custom modules rather than adding to them.
    _customModules = ImmutableList.copyOf(ArgumentChecker.noNulls(modules, "modules"));
    return this;
  }

  public MarginEnvironment build() {
    // A set, so a module instance listed twice, for example by two methodologies, is passed to
    // Guice once; insertion order is not kept.
    Set<Module> modules = Sets.newHashSet();
    modules.add(_storageModule);
    modules.add(new SourcesModule());
    modules.add(new EngineModule());
    modules.add(new CoreComponentsModule(_metricRegistry, _httpClientConfigurator, _executorServiceProvider));
    modules.add(new CoreMarginModule());
    for (MarginMethodology methodology : _marginMethodologies) {
      modules.addAll(methodology.getRequiredModules());
    }
    // Custom modules are added alongside the core modules, not as overrides of them.
    modules.addAll(_customModules);
    Injector injector = Guice.createInjector(modules);

    MarginInitializationManager initializer = injector.getInstance(MarginInitializationManager.class);
    // Initializers run before the environment is returned, so callers never receive an engine that
    // has not been initialized.
    initializer.initialize();

    return new DefaultMarginEnvironment(injector);
  }
}
