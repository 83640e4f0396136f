// Stand-in for the missing platform: a column of a view.
package com.melranex.sesame.config;

import com.melranex.util.ArgumentChecker;

import java.util.Objects;

/**
 * A column of a view: its name and the name of the function output it shows. Immutable, with value equality.
 */
public final class ViewColumn {

  private final String _name;
  private final String _outputName;

  /**
   * @param name  the column name
   * @param outputName  the output name
   */
  public ViewColumn(String name, String outputName) {
    _name = ArgumentChecker.notNull(name, "name");
    _outputName = ArgumentChecker.notNull(outputName, "outputName");
  }

  public String getName() {
    return _name;
  }

  public String getOutputName() {
    return _outputName;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof ViewColumn)) {
      return false;
    }
    ViewColumn other = (ViewColumn) obj;
    return _name.equals(other._name) && _outputName.equals(other._outputName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(_name, _outputName);
  }

  @Override
  public String toString() {
    return _name.equals(_outputName) ? _name : _name + "=" + _outputName;
  }
}
