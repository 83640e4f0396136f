package com.melranex.margining.core.engine;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.melranex.sesame.engine.ComponentMap;
import com.melranex.sesame.engine.ViewFactory;
import com.melranex.sesame.function.AvailableOutputs;

/**
 * Provides the factory that builds the engine's views from the environment's components and the
 * registered function outputs.
 */
public final class ViewFactoryProvider implements Provider<ViewFactory> {

  private final ComponentMap _componentMap;
  private final AvailableOutputs _availableOutputs;

  @Inject
  public ViewFactoryProvider(ComponentMap componentMap, AvailableOutputs availableOutputs) {
    _componentMap = componentMap;
    _availableOutputs = availableOutputs;
  }

  @Override
  public ViewFactory get() {
    return new ViewFactory(_componentMap, _availableOutputs);
  }
}
