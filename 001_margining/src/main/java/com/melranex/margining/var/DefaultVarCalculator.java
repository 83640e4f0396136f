package com.melranex.margining.var;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import com.melranex.util.ArgumentChecker;

import java.util.List;

/**
 * Historical VaR over an empirical distribution of profits (positive) and losses (negative).
 * <p>
 * Confidence levels are fractions, e.g. 0.99. A scenario is a 1-based rank, possibly fractional,
 * in the values sorted ascending, so the worst loss is scenario 1; a fractional rank interpolates
 * linearly between its neighbours. Subclasses change the rank rule by overriding
 * {@link #scenarioFromConfidenceLevel(double)}.
 */
public class DefaultVarCalculator implements VarCalculator {

  private final List<Double> _sortedValues;

  public DefaultVarCalculator(final List<Double> values) {
    ArgumentChecker.notNull(values, "values");
    _sortedValues = Ordering.natural().immutableSortedCopy(values);
  }

  /**
   * Gets the values, sorted ascending.
   *
   * @return the sorted values
   */
  public List<Double> getSortedValues() {
    return _sortedValues;
  }

  /**
   * Gets the value at the scenario implied by the confidence level.
   *
   * @param confidenceLevel the confidence level, e.g. 0.99
   * @param roundToNearestWholeScenario whether the scenario is rounded to a whole rank
   * @return the VaR, a loss being negative
   */
  @Override
  public double varAtConfidenceLevel(final double confidenceLevel, final boolean roundToNearestWholeScenario) {
    double scenario = scenarioFromConfidenceLevel(confidenceLevel);
    return varAtScenario(roundToNearestWholeScenario ? Math.round(scenario) : scenario);
  }

  @Override
  public double varAtScenario(final double scenario) {
    int n = _sortedValues.size();
    ArgumentChecker.isTrue(n > 0, "No values to calculate VaR from");
    double rank = Math.min(Math.max(scenario, 1), n);
    int lower = (int) Math.floor(rank);
    double lowerValue = _sortedValues.get(lower - 1);
    if (lower == rank) {
      return lowerValue;
    }
    // For example, rank 2.5 over values -10, -8, -6 gives -7.
    return lowerValue + (rank - lower) * (_sortedValues.get(lower) - lowerValue);
  }

  /**
   * Gets the rank n × (1 − confidence level), kept within 1 and n.
   */
  @Override
  public double scenarioFromConfidenceLevel(final double confidenceLevel) {
    ArgumentChecker.isTrue(confidenceLevel > 0 && confidenceLevel < 1,
        "confidenceLevel should be between 0 and 1, got: {}", confidenceLevel);
    double scenario = _sortedValues.size() * (1 - confidenceLevel);
    return Math.min(Math.max(scenario, 1), _sortedValues.size());
  }

  /**
   * Gets the mean of the values at or beyond the VaR: the worst ones for short scenarios, the best
   * ones for long scenarios.
   */
  @Override
  public double expectedShortfallAtConfidenceLevel(final double confidenceLevel, final boolean longScenarios) {
    int count = (int) Math.floor(scenarioFromConfidenceLevel(confidenceLevel));
    int n = _sortedValues.size();
    return mean(longScenarios ? _sortedValues.subList(n - count, n) : _sortedValues.subList(0, count));
  }

  /**
   * Gets the mean of the worst values that make up the fraction alpha of the distribution, at least
   * the worst one.
   */
  @Override
  public double expectedShortfallOfLosses(final double alpha) {
    ArgumentChecker.isTrue(alpha > 0 && alpha <= 1, "alpha should be between 0 and 1, got: {}", alpha);
    int count = Math.max(1, (int) Math.floor(alpha * _sortedValues.size()));
    return mean(_sortedValues.subList(0, count));
  }

  @Override
  public List<Double> worstNLosses(final int n) {
    return ImmutableList.copyOf(_sortedValues.subList(0, Math.min(n, _sortedValues.size())));
  }

  private static double mean(final List<Double> values) {
    ArgumentChecker.isTrue(!values.isEmpty(), "No values to average");
    double sum = 0;
    for (double value : values) {
      sum += value;
    }
    return sum / values.size();
  }
}
