// Stand-in for the missing platform: the components built by a component manager.
package com.melranex.component;

import java.util.Map;

/**
 * The components built from a component configuration.
 */
public interface ComponentRepository {

  /** @return the components by key, not null */
  Map<ComponentKey, Object> getInstanceMap();
}
