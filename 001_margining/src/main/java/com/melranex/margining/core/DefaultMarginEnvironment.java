/*
 * Wraps a fully built injector and serves the engine's entry points from it; the factory creates
 * it only after the initializers have run.
 */
package com.melranex.margining.core;

import com.google.inject.Injector;
import com.melranex.margining.core.data.MarginData;
import com.melranex.margining.core.request.MarginCalculator;
import com.melranex.margining.extension.MarginExtension;
import com.melranex.margining.extension.MarginExtensionEnvironment;
import com.melranex.util.ArgumentChecker;

public class DefaultMarginEnvironment implements MarginEnvironment {

  private final Injector _injector;

  public DefaultMarginEnvironment(Injector injector) {
    _injector = ArgumentChecker.notNull(injector, "injector");
  }

  @Override
  public MarginData getMarginData() {
    // Resolved on each call, but the core module binds MarginData as a singleton, so callers get
    // the same broker every time.
    return _injector.getInstance(MarginData.class);
  }

  @Override
  public MarginCalculator getMarginCalculator() {
    return _injector.getInstance(MarginCalculator.class);
  }

  @Override
  public Injector getInjector() {
    return _injector;
  }

  @Override
  public <T extends MarginExtensionEnvironment> T initExtension(MarginExtension<T> extension) {
    // Hands the extension the whole injector so it can resolve any engine binding while it sets
    // itself up.
    return extension.initialise(_injector);
  }
}
