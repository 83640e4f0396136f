/*
 * Checks the scenarios a DefaultScenarioGenerator derives from three-day histories of an FX rate,
 * a two-node yield curve and a two-expiry volatility surface. Each day after the first becomes a
 * scenario whose shift is the return between that day's value and the value one holding period
 * earlier, so with a holding period of 1 D1 and D2 get scenarios and D0 gets none. The first test
 * uses one absolute calculator for every kind of data. The second gives curves, FX and
 * volatilities separate calculators and checks that each result follows its own.
 */
package com.melranex.margining.returns;

import static org.testng.Assert.assertEquals;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.melranex.analytics.ShiftType;
import com.melranex.analytics.financial.model.interestrate.curve.YieldCurve;
import com.melranex.analytics.financial.model.volatility.surface.VolatilitySurface;
import com.melranex.analytics.math.curve.InterpolatedDoublesCurve;
import com.melranex.analytics.math.interpolation.LinearInterpolator1D;
import com.melranex.analytics.math.surface.GridDoublesSurface;
import com.melranex.margining.timeseries.ReturnsCalculator;
import com.melranex.sesame.CurveNodeId;
import com.melranex.sesame.marketdata.scenarios.FxRateShift;
import com.melranex.sesame.marketdata.scenarios.MulticurvePointShift;
import com.melranex.sesame.marketdata.scenarios.VolatilitySurfaceExpiryShifts;
import com.melranex.util.time.Tenor;

import java.util.List;
import java.util.Map;

import org.testng.annotations.Test;
import org.threeten.bp.LocalDate;

/**
 * Tests {@link DefaultScenarioGenerator}.
 */
@Test
public class DefaultScenarioGeneratorTest {

  private static final LocalDate D0 = LocalDate.of(2016, 3, 1);
  private static final LocalDate D1 = D0.plusDays(1);
  private static final LocalDate D2 = D0.plusDays(2);
  /**
   * The 1Y and 5Y nodes line up with the x values 1 and 5 of the curves built by curve, so each
   * node shift is the change of one input rate.
   */
  private static final CurveNodeId NODE_1Y = CurveNodeId.of(Tenor.ONE_YEAR);
  private static final CurveNodeId NODE_5Y = CurveNodeId.of(Tenor.FIVE_YEARS);
  private static final List<CurveNodeId> NODES = ImmutableList.of(NODE_1Y, NODE_5Y);
  /**
   * Absolute one-day changes are 1.12 - 1.10 = 0.02 on D1 and 1.064 - 1.12 = -0.056 on D2.
   */
  private static final Map<LocalDate, Double> FX_RATES = ImmutableMap.of(D0, 1.10, D1, 1.12, D2, 1.064);
  private static final Map<LocalDate, YieldCurve> CURVES = ImmutableMap.of(
      D0, curve(0.010, 0.020), D1, curve(0.012, 0.021), D2, curve(0.009, 0.0252));
  /** Expiries 3M and 1Y; the first strike, 0.01, is at the money. */
  private static final Map<LocalDate, VolatilitySurface> SURFACES = ImmutableMap.of(
      D0, surface(0.20, 0.30, 0.25, 0.40), D1, surface(0.22, 0.35, 0.25, 0.41), D2, surface(0.11, 0.5, 0.30, 0.1));

  private static YieldCurve curve(double rate1y, double rate5y) {
    return new YieldCurve("EUR", new InterpolatedDoublesCurve(new double[] {1, 5}, new double[] {rate1y, rate5y},
        new LinearInterpolator1D(), true, "EUR"));
  }

  /**
   * Expiries 0.25 and 1 on one axis and strikes 0.01 and 0.02 on the other; the expected shifts
   * follow only the strike-0.01 values of each expiry.
   */
  private static VolatilitySurface surface(double atm3m, double otm3m, double atm1y, double otm1y) {
    GridDoublesSurface grid = new GridDoublesSurface(new double[] {0.25, 1}, new double[] {0.01, 0.02},
        new double[][] {{atm3m, otm3m}, {atm1y, otm1y}}, new LinearInterpolator1D());
    return new VolatilitySurface(grid, ImmutableList.of(Tenor.THREE_MONTHS, Tenor.ONE_YEAR));
  }

  /**
   * Key sets must match exactly, so an extra or missing node or expiry fails even when every
   * expected value agrees; values are compared within 1e-12.
   */
  private static <K> void assertShifts(Map<K, Double> actual, Map<K, Double> expected) {
    assertEquals(actual.keySet(), expected.keySet());
    for (Map.Entry<K, Double> entry : expected.entrySet()) {
      assertEquals(actual.get(entry.getKey()), entry.getValue(), 1e-12, "shift of " + entry.getKey());
    }
  }

  public void historicalScenariosFromReturns() {
    ReturnsCalculator returns = ReturnsCalculator.builder().noFilter(1, ShiftType.ABSOLUTE).build();
    ScenarioGenerator generator = new DefaultScenarioGenerator(returns);

    Map<LocalDate, FxRateShift> fx = generator.generateFxRateScenarios(FX_RATES);
    assertEquals(fx.keySet(), ImmutableSet.of(D1, D2));
    assertEquals(fx.get(D1).getShiftAmount(), 0.02, 1e-12);
    assertEquals(fx.get(D2).getShiftAmount(), -0.056, 1e-12);
    assertEquals(fx.get(D2).getShiftType(), ShiftType.ABSOLUTE);

    Map<LocalDate, MulticurvePointShift> curves = generator.generateCurveScenarios(NODES, CURVES);
    assertEquals(curves.size(), 2);
    // D1: 0.012 - 0.010 and 0.021 - 0.020; D2: 0.009 - 0.012 and 0.0252 - 0.021.
    assertShifts(curves.get(D1).getShifts(), ImmutableMap.of(NODE_1Y, 0.002, NODE_5Y, 0.001));
    assertShifts(curves.get(D2).getShifts(), ImmutableMap.of(NODE_1Y, -0.003, NODE_5Y, 0.0042));
    assertEquals(curves.get(D2).getShiftType(), ShiftType.ABSOLUTE);

    Map<LocalDate, VolatilitySurfaceExpiryShifts> vols = generator.generateVolatilityScenarios(SURFACES);
    assertEquals(vols.size(), 2);
    // 3M is 0.22 - 0.20 = 0.02 and 1Y is 0.25 - 0.25 = 0; on D2 they are 0.11 - 0.22 and 0.30 -
    // 0.25. The second-strike values, such as 0.5 and 0.1 on D2, do not enter.
    assertShifts(vols.get(D1).getShifts(), ImmutableMap.of(Tenor.THREE_MONTHS, 0.02, Tenor.ONE_YEAR, 0.0));
    assertShifts(vols.get(D2).getShifts(), ImmutableMap.of(Tenor.THREE_MONTHS, -0.11, Tenor.ONE_YEAR, 0.05));
    assertEquals(vols.get(D2).getShiftType(), ShiftType.ABSOLUTE);
  }

  /** Curves, FX rates and volatilities each take the returns and shift type of their own calculator. */
  public void eachKindUsesItsOwnCalculator() {
    ReturnsCalculator curveReturns = ReturnsCalculator.builder().noFilter(2, ShiftType.RELATIVE).build();
    ReturnsCalculator fxReturns = ReturnsCalculator.builder().noFilter(1, ShiftType.ABSOLUTE).numberOfReturns(1).build();
    ReturnsCalculator volReturns = ReturnsCalculator.builder().noFilter(1, ShiftType.RELATIVE).build();
    // Arguments are in the order curves, FX, volatilities; the expectations below tell the three
    // apart by holding period, return count and shift type.
    ScenarioGenerator generator = new DefaultScenarioGenerator(curveReturns, fxReturns, volReturns);

    Map<LocalDate, MulticurvePointShift> curves = generator.generateCurveScenarios(NODES, CURVES);
    // Holding period 2 leaves only D2, compared with D0: 0.009 / 0.010 - 1 = -0.1 and 0.0252 /
    // 0.020 - 1 = 0.26.
    assertEquals(curves.keySet(), ImmutableSet.of(D2));
    assertShifts(curves.get(D2).getShifts(), ImmutableMap.of(NODE_1Y, -0.1, NODE_5Y, 0.26));
    assertEquals(curves.get(D2).getShiftType(), ShiftType.RELATIVE);

    Map<LocalDate, FxRateShift> fx = generator.generateFxRateScenarios(FX_RATES);
    // numberOfReturns(1) keeps only the later of the returns on D1 and D2.
    assertEquals(fx.keySet(), ImmutableSet.of(D2));
    assertEquals(fx.get(D2).getShiftType(), ShiftType.ABSOLUTE);

    Map<LocalDate, VolatilitySurfaceExpiryShifts> vols = generator.generateVolatilityScenarios(SURFACES);
    // Relative one-day returns: 0.22 / 0.20 - 1 = 0.1 and 0.25 / 0.25 - 1 = 0.
    assertShifts(vols.get(D1).getShifts(), ImmutableMap.of(Tenor.THREE_MONTHS, 0.1, Tenor.ONE_YEAR, 0.0));
    assertEquals(vols.get(D1).getShiftType(), ShiftType.RELATIVE);
  }
}
