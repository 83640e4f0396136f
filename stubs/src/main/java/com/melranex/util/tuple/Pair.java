// Stand-in for the missing platform: an immutable pair of values.
package com.melranex.util.tuple;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

/**
 * An immutable pair of values, also a map entry: the first value is the key, the second the value.
 * Equality and hash code follow {@link Map.Entry}.
 *
 * @param <A> the first type
 * @param <B> the second type
 */
public abstract class Pair<A, B> implements Map.Entry<A, B>, Serializable {

  private static final long serialVersionUID = 1L;

  public abstract A getFirst();

  public abstract B getSecond();

  @Override
  public A getKey() {
    return getFirst();
  }

  @Override
  public B getValue() {
    return getSecond();
  }

  @Override
  public B setValue(B value) {
    throw new UnsupportedOperationException("Pair is immutable");
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof Map.Entry)) {
      return false;
    }
    Map.Entry<?, ?> other = (Map.Entry<?, ?>) obj;
    return Objects.equals(getKey(), other.getKey()) && Objects.equals(getValue(), other.getValue());
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(getFirst()) ^ Objects.hashCode(getSecond());
  }

  @Override
  public String toString() {
    return "[" + getFirst() + ", " + getSecond() + "]";
  }
}
