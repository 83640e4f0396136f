// Stand-in for the missing platform: builds components from an INI configuration.
package com.melranex.component;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.core.io.Resource;

/**
 * Builds and starts the components an INI file defines, using properties that the file may refer to.
 */
public class ComponentManager {

  private final String _serverName;
  private final Map<String, String> _properties = new LinkedHashMap<>();

  public ComponentManager(String serverName) {
    _serverName = serverName;
  }

  /** @return the properties, modifiable, to be set before {@link #start(Resource)} */
  public Map<String, String> getProperties() {
    return _properties;
  }

  /**
   * Builds and starts the components the INI file defines.
   *
   * @param ini  the INI file
   * @return the repository of the components
   */
  public ComponentRepository start(Resource ini) {
    throw new UnsupportedOperationException("Issue 13: components from INI " + ini + " for server '" + _serverName + "'");
  }
}
