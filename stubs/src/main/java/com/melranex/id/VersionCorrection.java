// Stand-in for the missing platform: the version and correction instants at which data is read.
package com.melranex.id;

import java.io.Serializable;
import java.util.Objects;

import org.threeten.bp.Instant;

/**
 * A pair of instants, version-as-of and corrected-to, at which stored data is read. A null instant means "latest".
 */
public final class VersionCorrection implements Serializable {

  private static final long serialVersionUID = 1L;

  /** Reads the latest version with the latest corrections. */
  public static final VersionCorrection LATEST = new VersionCorrection(null, null);

  private final Instant _versionAsOf;
  private final Instant _correctedTo;

  private VersionCorrection(Instant versionAsOf, Instant correctedTo) {
    _versionAsOf = versionAsOf;
    _correctedTo = correctedTo;
  }

  public static VersionCorrection of(Instant versionAsOf, Instant correctedTo) {
    return versionAsOf == null && correctedTo == null ? LATEST : new VersionCorrection(versionAsOf, correctedTo);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof VersionCorrection)) {
      return false;
    }
    VersionCorrection other = (VersionCorrection) obj;
    return Objects.equals(_versionAsOf, other._versionAsOf) && Objects.equals(_correctedTo, other._correctedTo);
  }

  @Override
  public int hashCode() {
    return Objects.hash(_versionAsOf, _correctedTo);
  }

  @Override
  public String toString() {
    return "V" + (_versionAsOf == null ? "LATEST" : _versionAsOf) + ".C" + (_correctedTo == null ? "LATEST" : _correctedTo);
  }
}
