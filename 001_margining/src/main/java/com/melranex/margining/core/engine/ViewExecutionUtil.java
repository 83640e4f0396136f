package com.melranex.margining.core.engine;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Multiset;
import com.melranex.margining.core.request.TradeMeasure;

import java.util.List;

/**
 * Utilities for view executions.
 */
public final class ViewExecutionUtil {
  private ViewExecutionUtil() {
  }

  /**
   * Generate the name of a request given the objects used to create the request
   *
   * @param measures the list of measures
   * @return The execution name
   */
  public static String generateViewExecutionName(final Iterable<TradeMeasure> measures) {
    // Counts measures per type name; every measure must have a non-null type. With no measures the
    // result is just "Measures: ".
    final Multiset<String> measureNamesMultiset = HashMultiset.create(Iterables.transform(measures, new Function<TradeMeasure, String>() {
      @Override
      public String apply(final TradeMeasure input) {
        return input.getType().name();
      }
    }));
    final List<String> measureNames = Lists.newArrayList();
    // HashMultiset has no defined iteration order, so the order of names in the result can vary.
    for (final String measureName : measureNamesMultiset.elementSet()) {
      final int count = measureNamesMultiset.count(measureName);
      // For measures typed A, A, B the parts are "A (2 columns)" and "B (1 columns)", joined with
      // ", ".
      measureNames.add(measureName + " (" + count + " columns)");
    }
    final String name = "Measures: " + Joiner.on(", ").join(measureNames);
    return name;
  }
}
