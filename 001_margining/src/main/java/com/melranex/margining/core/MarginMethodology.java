package com.melranex.margining.core;

import com.google.inject.Module;

import java.util.Set;

/**
 * Interface class for specification of methodology dependencies
 */
public interface MarginMethodology {

  /**
   * @return The guice modules required by the methodology.
   */
  Set<Module> getRequiredModules();

  /**
   * @return The id associated with this methodology.
   */
  MarginMethodologyId getId();
}
