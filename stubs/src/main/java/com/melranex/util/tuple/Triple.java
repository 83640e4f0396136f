// Stand-in for the missing platform: an immutable triple of values.
package com.melranex.util.tuple;

import java.io.Serializable;
import java.util.Objects;

/**
 * An immutable triple of values, with value equality.
 *
 * @param <A> the first type
 * @param <B> the second type
 * @param <C> the third type
 */
public final class Triple<A, B, C> implements Serializable {

  private static final long serialVersionUID = 1L;

  private final A _first;
  private final B _second;
  private final C _third;

  private Triple(A first, B second, C third) {
    _first = first;
    _second = second;
    _third = third;
  }

  public static <A, B, C> Triple<A, B, C> of(A first, B second, C third) {
    return new Triple<>(first, second, third);
  }

  public A getFirst() {
    return _first;
  }

  public B getSecond() {
    return _second;
  }

  public C getThird() {
    return _third;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof Triple)) {
      return false;
    }
    Triple<?, ?, ?> other = (Triple<?, ?, ?>) obj;
    return Objects.equals(_first, other._first) && Objects.equals(_second, other._second) && Objects.equals(_third, other._third);
  }

  @Override
  public int hashCode() {
    return Objects.hash(_first, _second, _third);
  }

  @Override
  public String toString() {
    return "[" + _first + ", " + _second + ", " + _third + "]";
  }
}
