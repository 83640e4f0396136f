// Stand-in for the missing platform: the in-memory store of configuration.
package com.melranex.master.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;
import com.melranex.core.config.ConfigSource;
import com.melranex.core.config.impl.ConfigItem;
import com.melranex.id.VersionCorrection;

/**
 * In-memory store of configuration items, one per object type and name, and the {@link ConfigSource} over it.
 * Only the latest version is kept, so every version-correction reads it.
 */
public class ConfigMaster implements ConfigSource {

  private final Table<Class<?>, String, ConfigItem<?>> _items = HashBasedTable.create();

  /**
   * Stores an item, replacing any item of the same object type and name.
   *
   * @param item  the item
   */
  synchronized void put(ConfigItem<?> item) {
    _items.put(item.getValue().getClass(), item.getName(), item);
  }

  @Override
  @SuppressWarnings("unchecked")
  public synchronized <T> Collection<ConfigItem<T>> getAll(Class<T> type, VersionCorrection versionCorrection) {
    List<ConfigItem<T>> found = new ArrayList<>();
    for (ConfigItem<?> item : _items.values()) {
      if (type.isInstance(item.getValue())) {
        found.add((ConfigItem<T>) item);
      }
    }
    return found;
  }
}
