// Stand-in for the missing platform: a set of external identifiers for one thing.
package com.melranex.id;

import java.io.Serializable;
import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

import org.joda.convert.FromString;
import org.joda.convert.ToString;

import com.melranex.util.ArgumentChecker;

/**
 * An immutable, sorted set of external identifiers that all refer to the same thing. Written "[A~1, B~2]".
 */
public final class ExternalIdBundle implements Serializable {

  private static final long serialVersionUID = 1L;

  private final SortedSet<ExternalId> _ids;

  private ExternalIdBundle(TreeSet<ExternalId> ids) {
    _ids = Collections.unmodifiableSortedSet(ids);
  }

  public static ExternalIdBundle of(ExternalId... ids) {
    TreeSet<ExternalId> set = new TreeSet<>();
    for (ExternalId id : ArgumentChecker.noNulls(ids, "ids")) {
      set.add(id);
    }
    return new ExternalIdBundle(set);
  }

  public static ExternalIdBundle of(String scheme, String value) {
    return of(ExternalId.of(scheme, value));
  }

  /**
   * Parses "[A~1, B~2]" (the brackets are optional).
   *
   * @param str  the text
   * @return the bundle
   */
  @FromString
  public static ExternalIdBundle parse(String str) {
    String body = ArgumentChecker.notNull(str, "str").trim();
    if (body.startsWith("[") && body.endsWith("]")) {
      body = body.substring(1, body.length() - 1).trim();
    }
    TreeSet<ExternalId> set = new TreeSet<>();
    for (String part : body.isEmpty() ? new String[0] : body.split(",")) {
      set.add(ExternalId.parse(part.trim()));
    }
    return new ExternalIdBundle(set);
  }

  public SortedSet<ExternalId> getExternalIds() {
    return _ids;
  }

  /**
   * @param scheme  the scheme
   * @return the first identifier of that scheme, null if none
   */
  public ExternalId getExternalId(ExternalScheme scheme) {
    for (ExternalId id : _ids) {
      if (id.getScheme().equals(scheme)) {
        return id;
      }
    }
    return null;
  }

  public boolean isEmpty() {
    return _ids.isEmpty();
  }

  @Override
  public boolean equals(Object obj) {
    return obj == this || (obj instanceof ExternalIdBundle && _ids.equals(((ExternalIdBundle) obj)._ids));
  }

  @Override
  public int hashCode() {
    return _ids.hashCode();
  }

  @ToString
  @Override
  public String toString() {
    return _ids.toString();
  }
}
