// Stand-in for the missing platform: a pair of objects.
package com.melranex.util.tuple;

/**
 * An immutable pair of objects.
 *
 * @param <A> the first type
 * @param <B> the second type
 */
public final class ObjectsPair<A, B> extends Pair<A, B> {

  private static final long serialVersionUID = 1L;

  private final A _first;
  private final B _second;

  private ObjectsPair(A first, B second) {
    _first = first;
    _second = second;
  }

  public static <A, B> ObjectsPair<A, B> of(A first, B second) {
    return new ObjectsPair<>(first, second);
  }

  @Override
  public A getFirst() {
    return _first;
  }

  @Override
  public B getSecond() {
    return _second;
  }
}
