package com.melranex.margining.core;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.Multibinder;
import com.melranex.margining.core.convention.ConventionPopulator;
import com.melranex.margining.core.data.MarginData;
import com.melranex.margining.core.data.MarginDataRequestBroker;
import com.melranex.margining.core.data.MarginDataRequestHandler;
import com.melranex.margining.core.data.fixing.MarginFixingsLoadRequestHandler;
import com.melranex.margining.core.data.holidays.MarginHolidaysLoadRequestHandler;
import com.melranex.margining.core.init.DefaultMarginInitializationManager;
import com.melranex.margining.core.init.Initializer;
import com.melranex.margining.core.init.MarginInitializationManager;
import com.melranex.margining.core.request.MarginCalculationBroker;
import com.melranex.margining.core.request.MarginCalculator;

/**
 * Guice module responsible for binding all the relative dependencies to initialise the MARGIN infrastructure.
 */
public class CoreMarginModule extends AbstractModule {

  @Override
  protected void configure() {
    // Primary service endpoints
    bind(MarginCalculator.class).to(MarginCalculationBroker.class).in(Singleton.class);
    bind(MarginData.class).to(MarginDataRequestBroker.class).in(Singleton.class);

    // Margin data request handlers
    Multibinder.newSetBinder(binder(), new TypeLiteral<MarginDataRequestHandler<?>>() {})
        .addBinding().to(MarginFixingsLoadRequestHandler.class);
    // Calling newSetBinder again for the same type adds to the existing set rather than replacing
    // it. Methodology modules extend this same set.
    Multibinder.newSetBinder(binder(), new TypeLiteral<MarginDataRequestHandler<?>>() {})
        .addBinding().to(MarginHolidaysLoadRequestHandler.class);

    // Initialization
    bind(MarginInitializationManager.class).to(DefaultMarginInitializationManager.class);
    // Makes sure the Initializer set always has at least one member. This lets Set<Initializer> be
    // injected even when no methodology registers an initializer.
    Multibinder.newSetBinder(binder(), Initializer.class).addBinding().to(NoOpInitializer.class);

    // Now register all the initializers that we want to load at MARGIN engine startup
    Multibinder.newSetBinder(binder(), Initializer.class).addBinding().to(ConventionPopulator.class);

  }

  // Necessary to initialise a multibinder for use in the initialisers where none are registered
  static private class NoOpInitializer implements Initializer {

    @Override
    public void init() {
    }

    @Override
    public int getStartupPhase() {
      // Its init does nothing, so the phase it reports has no effect on what happens at startup.
      return 0;
    }
  }
}
