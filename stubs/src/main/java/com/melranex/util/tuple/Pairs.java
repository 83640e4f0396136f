// Stand-in for the missing platform: factory for pairs.
package com.melranex.util.tuple;

/**
 * Creates pairs.
 */
public final class Pairs {

  private Pairs() {
  }

  public static <A, B> Pair<A, B> of(A first, B second) {
    return ObjectsPair.of(first, second);
  }
}
