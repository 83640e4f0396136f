package com.melranex.margining.extension;

import com.google.inject.Injector;

/**
 * Margining extensions are used to utilise customer-specific analytics and models within the margining framework.
 * <p/>
 * The generic type parameter is the type of {@link MarginExtensionEnvironment} that the implementation needs
 * supplied by the margining system.
 */
public interface MarginExtension<T extends MarginExtensionEnvironment> {

  /**
   * Initialise a margining extension with the specific extension environment.
   *
   * @param injector used to create the environment
   * @return the extension environment
   */
  T initialise(Injector injector);
}
