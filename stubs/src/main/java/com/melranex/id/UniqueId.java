// Stand-in for the missing platform: the unique identifier of a stored object.
package com.melranex.id;

import java.io.Serializable;

import org.joda.convert.FromString;
import org.joda.convert.ToString;

import com.melranex.util.ArgumentChecker;

/**
 * The unique identifier of an object, a scheme and a value, written "SCHEME~VALUE".
 */
public final class UniqueId implements Comparable<UniqueId>, Serializable {

  private static final long serialVersionUID = 1L;

  private final String _scheme;
  private final String _value;

  private UniqueId(String scheme, String value) {
    _scheme = ArgumentChecker.notEmpty(scheme, "scheme");
    _value = ArgumentChecker.notEmpty(value, "value");
  }

  public static UniqueId of(String scheme, String value) {
    return new UniqueId(scheme, value);
  }

  /**
   * Parses "SCHEME~VALUE".
   *
   * @param str  the text
   * @return the identifier
   */
  @FromString
  public static UniqueId parse(String str) {
    int pos = ArgumentChecker.notNull(str, "str").indexOf('~');
    ArgumentChecker.isTrue(pos > 0, "Invalid unique id: {}", str);
    return new UniqueId(str.substring(0, pos), str.substring(pos + 1));
  }

  @Override
  public int compareTo(UniqueId other) {
    int cmp = _scheme.compareTo(other._scheme);
    return cmp != 0 ? cmp : _value.compareTo(other._value);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof UniqueId)) {
      return false;
    }
    UniqueId other = (UniqueId) obj;
    return _scheme.equals(other._scheme) && _value.equals(other._value);
  }

  @Override
  public int hashCode() {
    return _scheme.hashCode() * 31 + _value.hashCode();
  }

  @ToString
  @Override
  public String toString() {
    return _scheme + "~" + _value;
  }
}
