// Stand-in for the missing platform: the scheme of an external identifier.
package com.melranex.id;

import java.io.Serializable;

import org.joda.convert.FromString;
import org.joda.convert.ToString;

import com.melranex.util.ArgumentChecker;

/**
 * The scheme of an {@link ExternalId}, e.g. "ISDA_HOLIDAY".
 */
public final class ExternalScheme implements Comparable<ExternalScheme>, Serializable {

  private static final long serialVersionUID = 1L;

  private final String _name;

  private ExternalScheme(String name) {
    _name = ArgumentChecker.notEmpty(name, "name");
  }

  @FromString
  public static ExternalScheme of(String name) {
    return new ExternalScheme(name);
  }

  @ToString
  public String getName() {
    return _name;
  }

  @Override
  public int compareTo(ExternalScheme other) {
    return _name.compareTo(other._name);
  }

  @Override
  public boolean equals(Object obj) {
    return obj == this || (obj instanceof ExternalScheme && _name.equals(((ExternalScheme) obj)._name));
  }

  @Override
  public int hashCode() {
    return _name.hashCode();
  }

  @Override
  public String toString() {
    return _name;
  }
}
