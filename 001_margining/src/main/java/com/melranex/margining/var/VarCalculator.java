package com.melranex.margining.var;

import java.util.List;

/**
 * Calculates value-at-risk (VaR) and expected shortfall from an empirical distribution.
 */
public interface VarCalculator {

  /**
   * @param cl Confidence Level in %. E.g. 99.
   * @param longScenarios {@code true} refers to long scenarios and {@code false} refers to short scenarios.
   * @return return (if {@code longScenarios = true}) or loss (if {@code longScenario = false}) implied
   * by {@code cl} from the empirical distribution.
   */
  double varAtConfidenceLevel(double cl, boolean longScenarios);

  /**
   * @param value a %, i.e. scenario value from the cumulative empirical distribution.
   * @return return (if {@code value} is provided for long scenarios) or loss (if {@code value} is provided for short scenarios)
   * implied by {@code value} from the empirical distribution.
   */
  double varAtScenario(double value);

  /**
   * @param cl Confidence Level in %. E.g. 99.
   * @return scenario/percentile implied by {@code cl} from the cumulative distribution.
   */
  double scenarioFromConfidenceLevel(double cl);

  /**
   * @param cl Confidence Level in %. E.g. 99.
   * @param longScenarios {@code true} refers to long scenarios and {@code false} refers to short scenarios.
   * @return Expected Shortfall (i.e. average of losses (if {@code longScenarios = false}) or gains (if {@code longScenarios = true})
   * below (if {@code longScenarios = false}) or above (if {@code longScenarios = true}) the VaR at {@code cl} confidence level).
   */
  double expectedShortfallAtConfidenceLevel(double cl, boolean longScenarios);

  /**
   * @param alpha scenario values between {@code 1} and {@code 0}.
   * @return Expected shortfall of losses, i.e. intermediate losses over ALL losses that are beyond {@code alpha} %
   * in the cumulative distribution.
   */
  double expectedShortfallOfLosses(double alpha);

  /**
   * @param n Integer
   * @return List of N worst losses in descending order, i.e. in building VaR from right to left - e.g. 99, 98.9, 98.8, 98.7 ...
   */
  List<Double> worstNLosses(int n);
}
