package com.melranex.margining.eurex.prisma.calc;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.fail;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import org.testng.annotations.Test;

/**
 * The rank rules of the two Eurex VaR calculators, on values hand-sorted to ranks 1..10:
 * -10, -7, -6, -4, -2, -1, 2, 3, 5, 8. A fractional rank interpolates between its neighbours.
 */
public class EurexVarCalculatorTest {

  private static final List<Double> VALUES = ImmutableList.of(5., -1., -4., 3., -10., -7., 2., -2., 8., -6.);
  private static final double TOL = 1e-9;

  /** Rank (n + 1)(1 - c), kept within 1 and n; VaR clamped to at most 0; no rounding. */
  @Test
  public void eurexRank() {
    EurexVarCalculator calc = new EurexVarCalculator(VALUES);
    assertEquals(calc.varAtConfidenceLevel(0.75, false), -7 + 0.75 * 1, TOL); // rank 2.75
    assertEquals(calc.varAtConfidenceLevel(0.5), -2 + 0.5 * 1, TOL); // rank 5.5
    assertEquals(calc.varAtConfidenceLevel(0.95), -10, TOL); // rank 0.55 -> 1
    assertEquals(calc.varAtConfidenceLevel(0.4), 0, TOL); // rank 6.6 -> 0.8, a gain -> 0
    assertEquals(new EurexVarCalculator(losses250()).varAtConfidenceLevel(0.99), -248.49, TOL); // rank 2.51
    assertRejected(() -> calc.varAtConfidenceLevel(0.75, true));
    assertRejected(() -> calc.varAtConfidenceLevel(1));
  }

  /** Rank n(1 - c) + 0.5, kept within 1 and n; VaR clamped to at most 0; no rounding. */
  @Test
  public void prismaRank() {
    EurexPrismaVarCalculator calc = new EurexPrismaVarCalculator(VALUES);
    assertEquals(calc.varAtConfidenceLevel(0.75, false), -6, TOL); // rank 3
    assertEquals(calc.varAtConfidenceLevel(0.8), -7 + 0.5 * 1, TOL); // rank 2.5
    assertEquals(calc.varAtConfidenceLevel(0.99), -10, TOL); // rank 0.6 -> 1
    assertEquals(calc.varAtConfidenceLevel(0.4), 0, TOL); // rank 6.5 -> 0.5, a gain -> 0
    assertEquals(calc.worstNLosses(1), ImmutableList.of(-10.));
    assertEquals(new EurexPrismaVarCalculator(losses250()).varAtConfidenceLevel(0.99), -248, TOL); // rank 3
    assertRejected(() -> calc.varAtConfidenceLevel(0.75, true));
    assertRejected(() -> calc.varAtConfidenceLevel(0));
  }

  /** -1 .. -250, so rank r holds r - 251. */
  private static List<Double> losses250() {
    List<Double> values = new ArrayList<>();
    for (int k = 1; k <= 250; k++) {
      values.add((double) -k);
    }
    return values;
  }

  private static void assertRejected(Runnable run) {
    try {
      run.run();
      fail("accepted");
    } catch (IllegalArgumentException ex) {
      // expected
    }
  }
}
