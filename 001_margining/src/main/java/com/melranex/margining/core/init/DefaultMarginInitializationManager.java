/*
 * Runs each injected initializer once, ordered by ascending startup phase, so an initializer with
 * a lower phase always runs before any with a higher one.
 */
package com.melranex.margining.core.init;

import com.google.common.base.Function;
import com.google.common.collect.Ordering;
import com.google.inject.Inject;

import java.util.List;
import java.util.Set;

/**
 * Default implementation for {@link MarginInitializationManager}
 */
public final class DefaultMarginInitializationManager implements MarginInitializationManager {

  /** The initializers. */
  private final Set<Initializer> _initializers;

  /**
   * Instantiate the initialization manager
   * @param initializers  The set of initializers
   */
  @Inject
  public DefaultMarginInitializationManager(Set<Initializer> initializers) {
    _initializers = initializers;
  }

  @Override
  public void initialize() {
    // Sorts a copy, so the injected set is left as it is. The sort is stable, so initializers that
    // share a phase keep the set's iteration order. For example, phases 2, 0 and 1 run as 0, 1, 2.
    List<Initializer> initializers = Ordering.natural().onResultOf(s_getStartupPhase).sortedCopy(_initializers);
    for (Initializer initializer : initializers) {
      initializer.init();
    }
  }

  /**
   * Boxes the int phase so that Ordering.natural() can compare the values; the result is never
   * null.
   */
  private static Function<Initializer, Integer> s_getStartupPhase = new Function<Initializer, Integer>() {
    @Override
    public Integer apply(Initializer item) {
      return item.getStartupPhase();
    }
  };

}
