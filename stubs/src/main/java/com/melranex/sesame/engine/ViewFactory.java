// Stand-in for the missing platform: builds the function graphs of views.
package com.melranex.sesame.engine;

import com.melranex.sesame.function.AvailableOutputs;
import com.melranex.util.ArgumentChecker;

/**
 * Builds the functions of a view's columns from the outputs registered in {@link AvailableOutputs},
 * the view's configuration and the components.
 */
public class ViewFactory {

  private final ComponentMap _components;
  private final AvailableOutputs _availableOutputs;

  /**
   * @param components  the components functions may take, by type
   * @param availableOutputs  the registered outputs, read whenever a view is built
   */
  public ViewFactory(ComponentMap components, AvailableOutputs availableOutputs) {
    _components = ArgumentChecker.notNull(components, "components");
    _availableOutputs = ArgumentChecker.notNull(availableOutputs, "availableOutputs");
  }

  /**
   * Clears any cached views. No view is cached, so there is nothing to clear.
   */
  public void clearCache() {
  }
}
