package com.melranex.margining.core;

import com.google.inject.PrivateBinder;

/**
 * Interface containing the relevant entry points for producing bindings for a
 * specific methodology used in the core of the margin engine.
 * <p>
 * There are 2 types of entry points which are exposed
 * <ul>
 * <li>Those that should and cannot be used outside of the binding module subscribe to the private 
 * binder supplied in {@link #configureModuleBindings(com.google.inject.PrivateBinder privateBinder) }
 * <li>Those that are relevant for code external to the binding module publish to the core binder supplied
 * in {@link #configureCoreBindings(com.melranex.margining.core.CoreBinder coreBinder) }
 * </ul>
 */
public interface MethodologyBindings {

  /**
   * Configure opaque bindings for the module.
   * <p>
   * The supplied PrivateBinder is where to register all bindings used within
   * this module and not available to be depended on outside of this type of module
   *
   * @param privateBinder The private PrivateBinder accessible only to this module
   */
  void configureModuleBindings(PrivateBinder privateBinder);

  /**
   * Configure bindings for services relevant in the core of the engine
   * <p>
   * The core-relevant bindings should be driven from the supplied CoreBinder
   *
   * @param coreBinder The CoreBinder to which bindings intended to configure the core
   *                   should be registered
   */
  void configureCoreBindings(CoreBinder coreBinder);
}
