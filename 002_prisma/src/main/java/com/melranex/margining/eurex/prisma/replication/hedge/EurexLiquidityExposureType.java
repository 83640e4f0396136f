package com.melranex.margining.eurex.prisma.replication.hedge;

/**
 * An enumeration of the liquidity exposure types for Eurex.
 */
public enum EurexLiquidityExposureType {

  /**
   * IRS synthetics.
   */
  IRS,
  /**
   * Inflation synthetics.
   */
  INFLATION;
}
