package com.melranex.margining.pnl;

/**
 * Factory methods for PnL calculators.
 */
public final class PnlCalculators {

  /**
   * Static factory holder, never instantiated.
   */
  private PnlCalculators() {
  }

  /**
   * Factory method to return the PV differencing calculator.
   * @return the PV differencing calculator
   */
  public static DifferencingPnlCalculator pvBased() {
    // Without conversion the pnl stays in the currencies of the PVs themselves.
    return pvBased(PnlFxHandler.noConversion());
  }

  /**
   * Factory method to return the PV differencing calculator.
   * <p>
   * The fxHandler argument is used to allow FX conversion of PnL into a reporting currency.
   * @param fxHandler the fx Handler for returns across currencies, not null.
   * @return the PV differencing calculator
   */
  public static DifferencingPnlCalculator pvBased(final PnlFxHandler fxHandler) {
    // A null fxHandler is rejected by the constructor.
    return new DifferencingPnlCalculator(fxHandler);
  }
}
