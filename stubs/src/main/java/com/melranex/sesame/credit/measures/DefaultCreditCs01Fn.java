// Stand-in for the missing platform: the CS01 of credit default swaps with the standard CDS model.
package com.melranex.sesame.credit.measures;

import com.melranex.analytics.financial.credit.isdastandardmodel.AccrualOnDefaultFormulae;
import com.melranex.sesame.Environment;
import com.melranex.sesame.credit.converter.IndexCdsConverterFn;
import com.melranex.sesame.credit.converter.LegacyCdsConverterFn;
import com.melranex.sesame.credit.converter.StandardCdsConverterFn;
import com.melranex.sesame.credit.market.IndexCdsMarketDataResolverFn;
import com.melranex.sesame.credit.market.LegacyCdsMarketDataResolverFn;
import com.melranex.sesame.credit.market.StandardCdsMarketDataResolverFn;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;

import java.util.Arrays;

/**
 * Calculates the CS01 of credit default swaps with the standard CDS model, from the converted CDS and its
 * resolved curves: the PV change for a one basis point rise of all the par spreads of the credit curve. Accrual on
 * default follows the original formula, the only one there is.
 */
public class DefaultCreditCs01Fn extends CdsMeasureFn implements CreditCs01Fn {

  private final AccrualOnDefaultFormulae _accrualOnDefaultFormulae;

  /**
   * @param standardCdsConverterFn  converts standard CDSs
   * @param legacyCdsConverterFn  converts legacy CDSs
   * @param indexCdsConverterFn  converts index CDSs
   * @param standardCdsMarketDataResolverFn  resolves the curves of standard CDSs
   * @param legacyCdsMarketDataResolverFn  resolves the curves of legacy CDSs
   * @param indexCdsMarketDataResolverFn  resolves the curves of index CDSs
   * @param accrualOnDefaultFormulae  the accrual-on-default formula
   */
  public DefaultCreditCs01Fn(
      StandardCdsConverterFn standardCdsConverterFn, LegacyCdsConverterFn legacyCdsConverterFn,
      IndexCdsConverterFn indexCdsConverterFn, StandardCdsMarketDataResolverFn standardCdsMarketDataResolverFn,
      LegacyCdsMarketDataResolverFn legacyCdsMarketDataResolverFn,
      IndexCdsMarketDataResolverFn indexCdsMarketDataResolverFn, AccrualOnDefaultFormulae accrualOnDefaultFormulae) {
    super(standardCdsConverterFn, legacyCdsConverterFn, indexCdsConverterFn, standardCdsMarketDataResolverFn,
          legacyCdsMarketDataResolverFn, indexCdsMarketDataResolverFn);
    _accrualOnDefaultFormulae = ArgumentChecker.notNull(accrualOnDefaultFormulae, "accrualOnDefaultFormulae");
  }

  @Override
  public Result<MultipleCurrencyAmount> calculateCs01(Environment env, TradeWrapper<?> trade) {
    return calculate(env, trade, (cds, curve) -> {
      double[] bumps = new double[curve.getTenors().size()];
      Arrays.fill(bumps, ONE_BP);
      return MultipleCurrencyAmount.of(cds.getCurrency(), curve.withSpreadBumps(bumps).presentValue(cds) - curve.presentValue(cds));
    });
  }
}
