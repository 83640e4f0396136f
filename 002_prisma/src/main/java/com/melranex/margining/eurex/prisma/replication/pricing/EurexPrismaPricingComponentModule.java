/*
 * Registers the engine invoker and view configuration passed to the constructor as fixed
 * instances, the execution request resolver and an in-memory configuration data store, so any
 * injector built with this module can resolve Prisma view and pricing components.
 */
package com.melranex.margining.eurex.prisma.replication.pricing;

import com.google.inject.AbstractModule;
import com.google.inject.Inject;
import com.melranex.margining.core.engine.EngineInvoker;
import com.melranex.margining.eurex.prisma.replication.data.EurexConfigDataStore;
import com.melranex.margining.eurex.prisma.replication.data.InMemoryEurexConfigDataStore;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaViewConfig;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaViewExecutionRequestResolver;

/**
 * Guice module for the Prisma view configuration and pricing components.
 */
public class EurexPrismaPricingComponentModule extends AbstractModule {

  private final EngineInvoker _engineInvoker;
  private final EurexPrismaViewConfig _eurexPrismaViewConfig;

  @Inject
  public EurexPrismaPricingComponentModule(EngineInvoker engineInvoker, EurexPrismaViewConfig eurexPrismaViewConfig) {
    _engineInvoker = engineInvoker;
    _eurexPrismaViewConfig = eurexPrismaViewConfig;
  }

  @Override
  protected void configure() {
    bind(EngineInvoker.class).toInstance(_engineInvoker);
    bind(EurexPrismaViewConfig.class).toInstance(_eurexPrismaViewConfig);

    // Binding the concrete class with no target registers it here, so Guice checks its
    // dependencies when the injector is created rather than at first lookup.
    bind(EurexPrismaViewExecutionRequestResolver.class);
    bind(EurexConfigDataStore.class).to(InMemoryEurexConfigDataStore.class);
  }
}
