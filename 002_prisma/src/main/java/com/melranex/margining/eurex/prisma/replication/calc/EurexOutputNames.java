package com.melranex.margining.eurex.prisma.replication.calc;

/**
 * Collection of output column names for Eurex margins.
 */
public final class EurexOutputNames {

  /**
   * The DV01 (PV01) output.
   */
  public static final String DV01 = "DV01";

  /**
   * This value is the output column name, so changing it renames the column.
   */
  public static final String HEDGE_PORTFOLIO_SENSITIVITY = "EurexHedgePortfolioSensitivity";

  private EurexOutputNames() {
  }

}
