// Stand-in for the missing platform: the components (sources) the engine hands to functions.
package com.melranex.sesame.engine;

import com.google.common.collect.ImmutableMap;
import com.melranex.util.ArgumentChecker;

import java.util.Map;

/**
 * The components (sources and other services) available to functions, keyed by type.
 */
public final class ComponentMap {

  private final ImmutableMap<Class<?>, Object> _components;

  private ComponentMap(Map<Class<?>, Object> components) {
    _components = ImmutableMap.copyOf(components);
  }

  /**
   * @param components  the components keyed by type
   * @return the map
   */
  public static ComponentMap of(Map<Class<?>, Object> components) {
    return new ComponentMap(ArgumentChecker.notNull(components, "components"));
  }

  public ImmutableMap<Class<?>, Object> getComponents() {
    return _components;
  }
}
