package com.melranex.margining.pnl;

import com.google.common.collect.ImmutableMap;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.MultipleCurrencyAmount;

import java.util.Map;

/**
 * A straight differencing pnl calculator. This takes vectors of risk factor scenarios and the results of a pv calculation
 * and returns pairs of underlying risk factor scenario-pnl
 */
public final class DifferencingPnlCalculator {

  private final PnlFxHandler _pnlFxHandler;

  /**
   * Package-private: callers build instances through PnlCalculators.
   */
  DifferencingPnlCalculator(final PnlFxHandler pnlFxHandler) {
    _pnlFxHandler = ArgumentChecker.notNull(pnlFxHandler, "pnlFxHandler");
  }

  /**
   * Returns scenario PV minus base PV for each scenario, keyed as the input. An empty map gives an
   * empty result.
   */
  public <T> ImmutableMap<T, MultipleCurrencyAmount> calculate(MultipleCurrencyAmount base, Map<T, MultipleCurrencyAmount> scenarios) {
    ImmutableMap.Builder<T, MultipleCurrencyAmount> pnls = ImmutableMap.builder();
    for (Map.Entry<T, MultipleCurrencyAmount> scenarioPvEntry : scenarios.entrySet()) {
      MultipleCurrencyAmount pnl;

      try {
        pnl = _pnlFxHandler.calcPnl(scenarioPvEntry.getKey(),
                                    scenarioPvEntry.getValue(),
                                    base);
      } catch (final Exception e) {
        // Any failure aborts the whole batch, with no partial result. The scenario key goes into
        // the message so the failing scenario can be found.
        throw new IllegalStateException(String.format("Failed to calculate PnL for scenario %s", scenarioPvEntry.getKey()), e);
      }
      pnls.put(scenarioPvEntry.getKey(), pnl);
    }
    return pnls.build();
  }
}
