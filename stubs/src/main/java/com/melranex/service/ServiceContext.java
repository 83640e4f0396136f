// Stand-in for the missing platform: an immutable map of services, looked up by type.
package com.melranex.service;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.common.collect.ImmutableMap;
import com.melranex.util.ArgumentChecker;

/**
 * An immutable set of services keyed by their type, e.g. the sources that links resolve against.
 */
public final class ServiceContext {

  private final ImmutableMap<Class<?>, Object> _services;

  private ServiceContext(Map<Class<?>, Object> services) {
    _services = ImmutableMap.copyOf(services);
  }

  /**
   * @param services  the services keyed by type
   * @return the context
   */
  public static ServiceContext of(Map<Class<?>, Object> services) {
    return new ServiceContext(ArgumentChecker.notNull(services, "services"));
  }

  /**
   * @param type  the service type
   * @return the service
   * @throws IllegalArgumentException if there is no service of that type
   */
  public <T> T get(Class<T> type) {
    Object service = _services.get(type);
    ArgumentChecker.isTrue(service != null, "No service found for {}", type);
    return type.cast(service);
  }

  /**
   * @return a new context with the given service added or replaced
   */
  public <T> ServiceContext with(Class<T> type, T service) {
    Map<Class<?>, Object> services = new LinkedHashMap<>(_services);
    services.put(ArgumentChecker.notNull(type, "type"), ArgumentChecker.notNull(service, "service"));
    return new ServiceContext(services);
  }

  @Override
  public String toString() {
    return "ServiceContext" + _services.keySet();
  }
}
