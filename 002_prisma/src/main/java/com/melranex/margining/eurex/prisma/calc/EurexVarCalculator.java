package com.melranex.margining.eurex.prisma.calc;

import com.melranex.margining.var.DefaultVarCalculator;
import com.melranex.util.ArgumentChecker;

import java.util.List;

/**
 * Calculates the stated VaR at a specified confidence level, clamping to zero.
 * Scenarios are never rounded to a whole scenario.
 */
public class EurexVarCalculator extends DefaultVarCalculator {

  public EurexVarCalculator(final List<Double> values) {
    super(values);
  }

  @Override
  public double varAtConfidenceLevel(final double confidenceLevel, final boolean roundToNearestWholeScenario) {
    // Rounding is rejected outright instead of ignored.
    ArgumentChecker.isFalse(roundToNearestWholeScenario, "Eurex Var calculator cannot round scenario");
    return super.varAtConfidenceLevel(confidenceLevel, false);
  }

  /**
   * VaR at the given confidence level without rounding to a whole scenario.
   */

  public double varAtConfidenceLevel(final double confidenceLevel) {
    return super.varAtConfidenceLevel(confidenceLevel, false);
  }

  @Override
  public double varAtScenario(final double scenario) {
    final double var = super.varAtScenario(scenario);
    // Keeps the VaR at or below zero, so a positive value from the parent becomes 0.
    return Math.min(0., var);
  }

  public double scenarioFromConfidenceLevel(final double confidenceLevel) {
    if (confidenceLevel <= 0 || confidenceLevel >= 1) {
      throw new IllegalArgumentException("confidenceLevel should be between 0 and 1, got: " + confidenceLevel);
    }
    // Scenario index is (n + 1) * (1 - confidenceLevel), clamped to [1, n]. With 9 values at 0.5
    // it is 5, and there is no half-scenario offset.
    final double scenario = (getSortedValues().size() + 1) * (1 - confidenceLevel);
    if (scenario < 1.) {
      return 1.;
    }
    if (scenario > getSortedValues().size()) {
      return getSortedValues().size();
    }
    return scenario;
  }
}
