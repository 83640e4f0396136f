// Stand-in for the missing platform: the configuration of a view.
package com.melranex.sesame.config;

import com.google.common.collect.ImmutableList;
import com.melranex.util.ArgumentChecker;

import java.util.List;
import java.util.Objects;

/**
 * A view: a name, the function configuration of all its columns, and the columns. Immutable, with value equality.
 */
public final class ViewConfig {

  private final String _name;
  private final FunctionModelConfig _defaultConfig;
  private final ImmutableList<ViewColumn> _columns;

  /**
   * @param name  the view name
   * @param defaultConfig  the function configuration of the columns
   * @param columns  the columns, in order
   */
  public ViewConfig(String name, FunctionModelConfig defaultConfig, List<ViewColumn> columns) {
    _name = ArgumentChecker.notNull(name, "name");
    _defaultConfig = ArgumentChecker.notNull(defaultConfig, "defaultConfig");
    _columns = ImmutableList.copyOf(columns);
  }

  public FunctionModelConfig getDefaultConfig() {
    return _defaultConfig;
  }

  public List<ViewColumn> getColumns() {
    return _columns;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof ViewConfig)) {
      return false;
    }
    ViewConfig other = (ViewConfig) obj;
    return _name.equals(other._name) && _defaultConfig.equals(other._defaultConfig) && _columns.equals(other._columns);
  }

  @Override
  public int hashCode() {
    return Objects.hash(_name, _defaultConfig, _columns);
  }

  @Override
  public String toString() {
    return "ViewConfig[" + _name + ", " + _columns + "]";
  }
}
