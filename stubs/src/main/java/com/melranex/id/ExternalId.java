// Stand-in for the missing platform: an identifier given by an outside scheme.
package com.melranex.id;

import java.io.Serializable;

import org.joda.convert.FromString;
import org.joda.convert.ToString;

import com.melranex.util.ArgumentChecker;

/**
 * An identifier from an external scheme, written "SCHEME~VALUE".
 */
public final class ExternalId implements Comparable<ExternalId>, Serializable {

  private static final long serialVersionUID = 1L;

  private final ExternalScheme _scheme;
  private final String _value;

  private ExternalId(ExternalScheme scheme, String value) {
    _scheme = ArgumentChecker.notNull(scheme, "scheme");
    _value = ArgumentChecker.notEmpty(value, "value");
  }

  public static ExternalId of(ExternalScheme scheme, String value) {
    return new ExternalId(scheme, value);
  }

  public static ExternalId of(String scheme, String value) {
    return new ExternalId(ExternalScheme.of(scheme), value);
  }

  /**
   * Parses "SCHEME~VALUE".
   *
   * @param str  the text
   * @return the identifier
   */
  @FromString
  public static ExternalId parse(String str) {
    int pos = ArgumentChecker.notNull(str, "str").indexOf('~');
    ArgumentChecker.isTrue(pos > 0, "Invalid external id: {}", str);
    return of(str.substring(0, pos), str.substring(pos + 1));
  }

  public ExternalScheme getScheme() {
    return _scheme;
  }

  public String getValue() {
    return _value;
  }

  public ExternalIdBundle toBundle() {
    return ExternalIdBundle.of(this);
  }

  @Override
  public int compareTo(ExternalId other) {
    int cmp = _scheme.compareTo(other._scheme);
    return cmp != 0 ? cmp : _value.compareTo(other._value);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof ExternalId)) {
      return false;
    }
    ExternalId other = (ExternalId) obj;
    return _scheme.equals(other._scheme) && _value.equals(other._value);
  }

  @Override
  public int hashCode() {
    return _scheme.hashCode() * 31 + _value.hashCode();
  }

  @ToString
  @Override
  public String toString() {
    return _scheme.getName() + "~" + _value;
  }
}
