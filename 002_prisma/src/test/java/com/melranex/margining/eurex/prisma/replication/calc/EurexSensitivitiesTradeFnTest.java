package com.melranex.margining.eurex.prisma.replication.calc;

import static org.testng.Assert.assertEquals;

import com.melranex.financial.analytics.DoubleLabelledMatrix1D;

import org.testng.annotations.Test;
import org.threeten.bp.LocalDate;

/**
 * The spreading of a sensitivities ladder onto the hedge tenors 2Y, 5Y, 10Y, 15Y, 20Y, 30Y and 50Y.
 */
public class EurexSensitivitiesTradeFnTest {

  /** A label past several hedge tenors lands between its own neighbours: 30Y falls wholly on the 30Y bucket. */
  @Test
  public void sparseLabelsSkipHedgeTenors() {
    DoubleLabelledMatrix1D ladder = new DoubleLabelledMatrix1D(new Double[] {0d, 1d}, new Object[] {"2Y", "30Y"}, new double[] {1, 2});
    double[] buckets = EurexSensitivitiesTradeFn.mapToLiquidityBucketSensitivities(ladder, LocalDate.of(2015, 1, 5)).getValues();
    assertEquals(buckets, new double[] {1, 0, 0, 0, 0, 2, 0}, 1e-12);
  }
}
