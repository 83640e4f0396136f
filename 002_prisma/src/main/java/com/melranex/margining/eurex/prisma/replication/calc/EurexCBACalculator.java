package com.melranex.margining.eurex.prisma.replication.calc;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.melranex.margining.core.risk.RiskMeasure;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.margining.var.VarCalculator;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.math.stat.StatUtils;

/**
 * Calculator for compressed base risk add-on for Eurex Prisma Replication
 */
public class EurexCBACalculator {

  private EurexCBACalculator() {
  }

  /**
   * Calculate a risk add-on defined as:
   *
   * <ul>
   * <li>Take the series of portfolio losses</li>
   * <li>Split these into rolling subseries of length cbaWindow</li>
   * <li>Calculate the risk measure on each of these subseries</li>
   * <li>Collect the subseries whose risk measure is below that of the full series</li>
   * <li>Add-on is the root mean square of their excess risk, scaled and bounded by floor and cap</li>
   * </ul>
   *
   * @param losses series of net liquidation values for the portfolio
   * @param measure Risk measure use to calculate the add-on
   * @param robustVar equivalent VAR for multi risk group calculation
   * @return the add-on, as a non-positive amount to be deducted from liquidation value
   */
  public static double calculate(SortedMap<MarginScenarioId, Double> losses, RiskMeasure measure, double robustVar) {

    // The losses are copied so the caller's map is left untouched. Windows are formed from the
    // values in key order, so each window is a run of consecutive scenarios.
    losses = Maps.newTreeMap(losses);
    // If there are fewer losses than the window length, or the window length is not positive, no
    // add-on is made.
    if (losses.size() >= measure.getCbaSubWindow() && measure.getCbaSubWindow() > 0) {
      List<Double> windowVars = new ArrayList<>();
      List<Double> fullSeries = ImmutableList.copyOf(losses.values());
      // Floor and cap are taken in absolute value, so the sign of robustVar and of the factors
      // does not matter.
      double min = Math.abs(measure.getCbaFloor() * robustVar);
      double max = Math.abs(measure.getCbaCap() * robustVar);
      VarCalculator fullSeriesVarCalculator = measure.getVarCalculator().apply(fullSeries);
      double confidenceLevel = measure.getCbaConfidenceLevel();
      int windowSize = measure.getCbaSubWindow();
      double fullSeriesVar = fullSeriesVarCalculator.varAtConfidenceLevel(confidenceLevel, false);
      // A window counts only if it is below the full-series VaR by more than ten ulps, which keeps
      // rounding noise out.
      double tolerance = Math.ulp(fullSeriesVar);

      // There are size − window + 1 windows. For example, 250 losses with a window of 20 give 231.
      for (int i = 0; i < losses.size() - windowSize + 1; i++) {
        List<Double> window = fullSeries.subList(i, i + windowSize);
        VarCalculator varCalculator = measure.getVarCalculator().apply(window);
        double windowVar = varCalculator.varAtConfidenceLevel(confidenceLevel, false);

        if (windowVar - fullSeriesVar < -10 * tolerance) {
          windowVars.add(Math.abs(windowVar) - Math.abs(fullSeriesVar));
        }
      }

      double excessRisk = 0.0;
      if (!windowVars.isEmpty()) {
        // This is the mean of the squared excesses, so the square root below is their root mean
        // square.
        double sumSq = StatUtils.sumSq(ArrayUtils.toPrimitive(windowVars.toArray(new Double[windowVars.size()]))) / windowVars.size();
        excessRisk = Math.sqrt(sumSq);
      }
      // The scaled RMS is clamped to [min, max] and negated. For example, with robustVar 1000,
      // floor 0.1 and cap 0.5, a scaled excess of 50 gives -100.
      return -Math.min(max, Math.max(min, excessRisk * measure.getCbaRobustnessScaling()));
    } else {
      return 0.;
    }
  }
}
