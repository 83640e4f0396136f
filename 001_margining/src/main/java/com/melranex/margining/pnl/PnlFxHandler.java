package com.melranex.margining.pnl;

import com.google.common.base.Preconditions;
import com.melranex.analytics.financial.forex.method.FXMatrix;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;
import com.melranex.util.money.CurrencyAmount;
import com.melranex.util.money.MultipleCurrencyAmount;

import java.util.Map;

/**
 * Crude class for handling fx conversion in differencing based pnl calculator.
 */
public abstract class PnlFxHandler {

  public static PnlFxHandler noConversion() {
    return new NoConversionMatrixHandler();
  }

  /**
   * The rate map must be keyed by the same scenario ids that the calculator passes in.
   */
  public static PnlFxHandler forSingleFx(Currency targetCurrency, Map<?, FXMatrix> scenarioRates) {
    return new SingleFxMatrixHandler(targetCurrency, scenarioRates);
  }

  /**
   * The base PV converts at baseFxMatrix and each scenario PV at its own matrix.
   */
  public static PnlFxHandler forDualFx(Currency targetCurrency,
                                       FXMatrix baseFxMatrix,
                                       Map<?, FXMatrix> scenarioFxMatrices) {

    return new DualFxMatrixHandler(targetCurrency, baseFxMatrix, scenarioFxMatrices);
  }

  /**
   * A private constructor means only the nested handlers below can extend this class.
   */
  private PnlFxHandler() {

  }

  /**
   * Compute an fx adjusted Pnl in a given reporting currency.
   * @param scenarioId  the pnl scenario being considered
   * @param scenarioPv  the pv under the scenario
   * @param basePv  the base case pv
   * @return the computed pnl in target currency
   */
  public abstract MultipleCurrencyAmount calcPnl(Object scenarioId,
                                                 MultipleCurrencyAmount scenarioPv,
                                                 MultipleCurrencyAmount basePv);


  /**
   * Don't do any fx conversion, will produce different types of exposure in the resulting pnl,
   * but if using some form of xccy margining this can be acceptable
   */
  private static class NoConversionMatrixHandler extends PnlFxHandler {
    private NoConversionMatrixHandler() {
      super();
    }

    @Override
    public MultipleCurrencyAmount calcPnl(final Object scenarioId,
                                          final MultipleCurrencyAmount scenarioPv,
                                          final MultipleCurrencyAmount basePv) {

      // Differences are taken per currency. For example, scenario {USD 110, EUR 5} minus base {USD
      // 100} gives {USD 10, EUR 5}. A currency held only in the base appears negated.
      return scenarioPv.plus(basePv.multipliedBy(-1));
    }
  }

  /**
   * Project both up and down scenarios into a single currency
   */
  private static final class SingleFxMatrixHandler extends PnlFxHandler {

    private final Currency _targetCcy;
    private final Map<?, FXMatrix> _scenarioRates;


    private SingleFxMatrixHandler(Currency targetCcy, Map<?, FXMatrix> scenarioRates) {
      super();
      _targetCcy = targetCcy;
      _scenarioRates = scenarioRates;
    }

    @Override
    public MultipleCurrencyAmount calcPnl(final Object scenarioId,
                                          final MultipleCurrencyAmount scenarioPv,
                                          final MultipleCurrencyAmount basePv) {

      FXMatrix scenariofxMatrix = _scenarioRates.get(scenarioId);

      // A scenario with no matrix fails with IllegalStateException before any conversion.
      Preconditions.checkState(scenariofxMatrix != null, "No fx matrix specified for scenario id %s", scenarioId);

      CurrencyAmount scenarioPvTarget = convert(scenariofxMatrix, scenarioPv, _targetCcy);
      // Both PVs use the scenario rates, so the FX move itself is not in the pnl. With EUR 100 in
      // both base and scenario at a scenario rate of 1.2, the pnl is 0.
      CurrencyAmount basePvTarget = convert(scenariofxMatrix, basePv, _targetCcy);

      // creating a MultipleCurrencyAmount is just a helpful current wrapper
      return MultipleCurrencyAmount.of(scenarioPvTarget.plus(basePvTarget.multipliedBy(-1)));
    }
  }


  /**
   * Converts the scenario PV at scenario rates and the base PV at base rates, so the pnl includes
   * the FX move. With EUR 100 in both, a base rate of 1.1 and a scenario rate of 1.2, the pnl is
   * 120 - 110 = 10.
   */
  private static final class DualFxMatrixHandler extends PnlFxHandler {

    private final Currency _targetCcy;
    private final FXMatrix _baseFxMatrix;
    private final Map<?, FXMatrix> _scenarioRates;


    private DualFxMatrixHandler(Currency targetCcy,
                                FXMatrix baseFxMatrix,
                                Map<?, FXMatrix> scenarioRates) {
      super();
      // Unlike the single-matrix handler, nulls are rejected here at construction.
      _targetCcy = ArgumentChecker.notNull(targetCcy, "targetCcy");
      _baseFxMatrix = ArgumentChecker.notNull(baseFxMatrix, "baseFxMatrix");
      _scenarioRates = ArgumentChecker.notNull(scenarioRates, "scenarioRates");
    }

    @Override
    public MultipleCurrencyAmount calcPnl(final Object scenarioId,
                                          final MultipleCurrencyAmount scenarioPv,
                                          final MultipleCurrencyAmount basePv) {

      FXMatrix scenariofxMatrix = _scenarioRates.get(scenarioId);

      Preconditions.checkState(scenariofxMatrix != null, "No fx matrix specified for scenario id %s", scenarioId);

      CurrencyAmount scenarioPvTarget = convert(scenariofxMatrix, scenarioPv, _targetCcy);
      CurrencyAmount basePvTarget = convert(_baseFxMatrix, basePv, _targetCcy);

      // creating a MultipleCurrencyAmount is just a helpful current wrapper
      return MultipleCurrencyAmount.of(scenarioPvTarget.plus(basePvTarget.multipliedBy(-1)));
    }
  }

  /**
   * Any conversion failure, such as a currency missing from the matrix, is rethrown with the
   * currencies the matrix does hold.
   */
  protected CurrencyAmount convert(final FXMatrix fxMatrix,
                                   final MultipleCurrencyAmount pv,
                                   final Currency targetCurrency) {

    try {
      return fxMatrix.convert(pv, targetCurrency);
    } catch (final Exception e) {
      throw new IllegalStateException(String.format("FX conversion of %s to %s failed. Available currencies: %s",
                                                    pv,
                                                    targetCurrency,
                                                    fxMatrix.getCurrencies().keySet()),
                                      e);
    }
  }
}
