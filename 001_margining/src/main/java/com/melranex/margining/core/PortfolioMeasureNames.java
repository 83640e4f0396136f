package com.melranex.margining.core;

/**
 * Names for types of measure
 */
public final class PortfolioMeasureNames {

  /** Final margin number */
  public static final String TOTAL = "Total";

  /** Total of break out margins */
  public static final String BASE = "Base";
  /** Concentration charge component of the margin */
  public static final String CONCENTRATION_CHARGE = "Concentration Charge";
  /** Breakout for maintenance margin */
  public static final String MAINTENANCE_MARGIN = "Maintenance Margin";
  /** Breakout for margin  */
  public static final String BREAKOUT_MARGINS = "Breakout Margins";

  /**
   * Holds constants only, so it is never instantiated.
   */
  private PortfolioMeasureNames() {
  }
}
