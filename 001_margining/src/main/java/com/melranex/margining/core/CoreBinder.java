/*
 * Declares the three registration calls through which a methodology adds its request handlers,
 * data request handlers and startup initializers to the engine's shared sets.
 */
package com.melranex.margining.core;

import com.melranex.margining.core.data.MarginDataRequestHandler;
import com.melranex.margining.core.init.Initializer;
import com.melranex.margining.core.request.MarginRequestHandler;

public interface CoreBinder {
  void bindMarginRequestHandler(Class<? extends MarginRequestHandler<?>> type);

  void bindMarginDataRequestHandler(Class<? extends MarginDataRequestHandler<?>> handler);

  void bindInitializer(Class<? extends Initializer> initializer);
}
