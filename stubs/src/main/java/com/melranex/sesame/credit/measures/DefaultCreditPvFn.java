// Stand-in for the missing platform: the present value of credit default swaps with the standard CDS model.
package com.melranex.sesame.credit.measures;

import com.melranex.analytics.financial.credit.isdastandardmodel.AccrualOnDefaultFormulae;
import com.melranex.analytics.financial.credit.isdastandardmodel.PriceType;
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

/**
 * Calculates the present value of credit default swaps with the standard CDS model, from the converted CDS and its
 * resolved curves, in the trade quantity. The price is dirty and accrual on default follows the original formula, the
 * only choices there are.
 */
public class DefaultCreditPvFn extends CdsMeasureFn implements CreditPvFn {

  private final PriceType _priceType;
  private final AccrualOnDefaultFormulae _accrualOnDefaultFormulae;

  /**
   * @param standardCdsConverterFn  converts standard CDSs
   * @param legacyCdsConverterFn  converts legacy CDSs
   * @param indexCdsConverterFn  converts index CDSs
   * @param standardCdsMarketDataResolverFn  resolves the curves of standard CDSs
   * @param legacyCdsMarketDataResolverFn  resolves the curves of legacy CDSs
   * @param indexCdsMarketDataResolverFn  resolves the curves of index CDSs
   * @param priceType  clean or dirty price
   * @param accrualOnDefaultFormulae  the accrual-on-default formula
   */
  public DefaultCreditPvFn(
      StandardCdsConverterFn standardCdsConverterFn, LegacyCdsConverterFn legacyCdsConverterFn,
      IndexCdsConverterFn indexCdsConverterFn, StandardCdsMarketDataResolverFn standardCdsMarketDataResolverFn,
      LegacyCdsMarketDataResolverFn legacyCdsMarketDataResolverFn,
      IndexCdsMarketDataResolverFn indexCdsMarketDataResolverFn, PriceType priceType,
      AccrualOnDefaultFormulae accrualOnDefaultFormulae) {
    super(standardCdsConverterFn, legacyCdsConverterFn, indexCdsConverterFn, standardCdsMarketDataResolverFn,
          legacyCdsMarketDataResolverFn, indexCdsMarketDataResolverFn);
    _priceType = ArgumentChecker.notNull(priceType, "priceType");
    _accrualOnDefaultFormulae = ArgumentChecker.notNull(accrualOnDefaultFormulae, "accrualOnDefaultFormulae");
  }

  @Override
  public Result<MultipleCurrencyAmount> calculatePV(Environment env, TradeWrapper<?> trade) {
    return calculate(env, trade, (cds, curve) -> MultipleCurrencyAmount.of(cds.getCurrency(), curve.presentValue(cds)));
  }
}
