// Stand-in for the missing platform: helpers for writing configuration.
package com.melranex.master.config;

import com.melranex.core.config.impl.ConfigItem;

/**
 * Helpers for the {@link ConfigMaster}.
 */
public final class ConfigMasterUtils {

  private ConfigMasterUtils() {
  }

  /**
   * Stores an item, replacing the item of the same type and name if there is one.
   *
   * @param master  the master
   * @param item  the item
   */
  public static void storeByName(ConfigMaster master, ConfigItem<?> item) {
    master.put(item);
  }
}
