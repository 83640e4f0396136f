/*
 * Exposes a built margin engine: its data and calculation services, the underlying injector, and a
 * hook for starting extensions against that injector.
 */
package com.melranex.margining.core;

import com.google.inject.Injector;
import com.melranex.margining.core.data.MarginData;
import com.melranex.margining.core.request.MarginCalculator;
import com.melranex.margining.extension.MarginExtension;
import com.melranex.margining.extension.MarginExtensionEnvironment;

public interface MarginEnvironment {

  MarginData getMarginData();
  MarginCalculator getMarginCalculator();
  Injector getInjector();
  <T extends MarginExtensionEnvironment> T initExtension(MarginExtension<T> extension);
}
