package com.melranex.margining.eurex.prisma.replication;

import com.google.inject.PrivateBinder;
import com.google.inject.name.Names;
import com.melranex.margining.core.CoreBinder;
import com.melranex.margining.core.MethodologyBindings;
import com.melranex.margining.core.engine.DefaultEngineInvoker;
import com.melranex.margining.core.engine.EngineInvoker;
import com.melranex.margining.core.result.conversion.DefaultMarginTradeResultsBuilder;
import com.melranex.margining.core.result.conversion.MarginTradeResultsBuilder;
import com.melranex.margining.eurex.prisma.replication.data.EurexConfigDataStore;
import com.melranex.margining.eurex.prisma.replication.data.InMemoryEurexConfigDataStore;
import com.melranex.margining.eurex.prisma.replication.im.DefaultEurexImRunner;
import com.melranex.margining.eurex.prisma.replication.im.EurexImRunner;
import com.melranex.margining.eurex.prisma.replication.market.EurexMarketDataBootstrapper;
import com.melranex.margining.eurex.prisma.replication.market.EurexMarketDataLoader;
import com.melranex.margining.eurex.prisma.replication.pricing.EurexPrismaPricingComponentModule;
import com.melranex.margining.eurex.prisma.replication.pricing.EurexPrismaPricingContextManager;
import com.melranex.margining.eurex.prisma.replication.pricing.dv01.EurexPrismaDv01PricerInitializer;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequestHandler;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaViewConfig;

/**
 * Methodology bindings that configure the Eurex IM replication system
 * to receive requests and process them accordingly
 */
public class EurexPrismaReplicationBindings implements MethodologyBindings {

  /** The default partition size */
  public static final int DEFAULT_PARTITION_SIZE = 1_000;

  /** The name of the partition size parameter */
  public static final String PARTITION_SIZE = "partitionSize";

  @Override
  public void configureCoreBindings(final CoreBinder coreBinder) {
    // Bind handlers for: a) requests sent to the margining service
    // b) requests for the latest market data set from which IM should be calculated
    coreBinder.bindMarginRequestHandler(EurexPrismaReplicationRequestHandler.class);
    // Market data requests go to the loader, while margin requests go to the request handler bound
    // above.
    coreBinder.bindMarginDataRequestHandler(EurexMarketDataLoader.class);
  }

  @Override
  public void configureModuleBindings(final PrivateBinder binder) {

    // Bindings on a PrivateBinder are visible only inside this module unless exposed. The classes
    // paired with expose are the ones the enclosing injector can obtain; the rest stay internal.
    binder.bind(EurexPrismaViewConfig.class);
    binder.expose(EurexPrismaViewConfig.class);

    // Bind the config data store
    binder.bind(EurexConfigDataStore.class).to(InMemoryEurexConfigDataStore.class);

    // Build results (decide on the success of the run) and invoke the engine (actually build the calc graphs)
    binder.bind(MarginTradeResultsBuilder.class).to(DefaultMarginTradeResultsBuilder.class);
    binder.bind(EngineInvoker.class).to(DefaultEngineInvoker.class);
    // Anything injecting an Integer annotated @Named("partitionSize") receives 1000. The value is
    // fixed here, not read from configuration.
    binder.bind(Integer.class).annotatedWith(Names.named(PARTITION_SIZE)).toInstance(DEFAULT_PARTITION_SIZE);

    // Pricing context management
    binder.bind(EurexPrismaPricingContextManager.class);
    binder.bind(EurexPrismaPricingComponentModule.class);
    binder.expose(EurexPrismaPricingComponentModule.class);

    // Used to bootstrap the internal market data structures
    binder.bind(EurexMarketDataBootstrapper.class);
    binder.expose(EurexMarketDataBootstrapper.class);

    //Bind dv01 pricer initializer
    binder.bind(EurexPrismaDv01PricerInitializer.class);
    binder.expose(EurexPrismaDv01PricerInitializer.class);

    // Bind the config data store and the IM runner
    binder.bind(EurexConfigDataStore.class).to(InMemoryEurexConfigDataStore.class);
    // The IM runner is not exposed, so it can only be injected by classes bound inside this
    // private module.
    binder.bind(EurexImRunner.class).to(DefaultEurexImRunner.class);
  }
}
