package com.melranex.margining.core.util;

import com.davekoelle.alphanum.AlphanumComparator;

import java.util.Comparator;

/**
 * Utility methods for working with {@link Comparator}s.
 */
public final class ComparatorUtils {

  private ComparatorUtils() {
  }

  /**
   * Returns an alphanumeric comparator, which orders 1, 2, ..., 9, a, b ... z
   * @return an alphanumeric comparator
   */
  public static Comparator<String> alphanumericComparator() {
    // Runs of digits are compared as numbers, so "item2" sorts before "item10". A new instance is
    // returned on each call.
    return new AlphanumComparator();
  }
}
