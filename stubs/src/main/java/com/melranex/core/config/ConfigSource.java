// Stand-in for the missing platform: read access to configuration.
package com.melranex.core.config;

import java.util.Collection;

import com.melranex.core.config.impl.ConfigItem;
import com.melranex.id.VersionCorrection;

/**
 * Source of configuration objects.
 */
public interface ConfigSource {

  /**
   * Gets every configuration item whose object is of a type.
   *
   * @param type  the type of the objects
   * @param versionCorrection  the version-correction to read at
   * @return the items, not null
   */
  <T> Collection<ConfigItem<T>> getAll(Class<T> type, VersionCorrection versionCorrection);
}
