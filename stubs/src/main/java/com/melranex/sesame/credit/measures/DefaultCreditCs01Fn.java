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

/**
 * Calculates the CS01 of credit default swaps with the standard CDS model, from the converted CDS and its
 * resolved curves.
 */
public class DefaultCreditCs01Fn implements CreditCs01Fn {

  private final StandardCdsConverterFn _standardCdsConverterFn;
  private final LegacyCdsConverterFn _legacyCdsConverterFn;
  private final IndexCdsConverterFn _indexCdsConverterFn;
  private final StandardCdsMarketDataResolverFn _standardCdsMarketDataResolverFn;
  private final LegacyCdsMarketDataResolverFn _legacyCdsMarketDataResolverFn;
  private final IndexCdsMarketDataResolverFn _indexCdsMarketDataResolverFn;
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
    _standardCdsConverterFn = ArgumentChecker.notNull(standardCdsConverterFn, "standardCdsConverterFn");
    _legacyCdsConverterFn = ArgumentChecker.notNull(legacyCdsConverterFn, "legacyCdsConverterFn");
    _indexCdsConverterFn = ArgumentChecker.notNull(indexCdsConverterFn, "indexCdsConverterFn");
    _standardCdsMarketDataResolverFn = ArgumentChecker.notNull(standardCdsMarketDataResolverFn, "standardCdsMarketDataResolverFn");
    _legacyCdsMarketDataResolverFn = ArgumentChecker.notNull(legacyCdsMarketDataResolverFn, "legacyCdsMarketDataResolverFn");
    _indexCdsMarketDataResolverFn = ArgumentChecker.notNull(indexCdsMarketDataResolverFn, "indexCdsMarketDataResolverFn");
    _accrualOnDefaultFormulae = ArgumentChecker.notNull(accrualOnDefaultFormulae, "accrualOnDefaultFormulae");
  }

  @Override
  public Result<MultipleCurrencyAmount> calculateCs01(Environment env, TradeWrapper<?> trade) {
    throw new UnsupportedOperationException("Issue 12: CDS CS01");
  }
}
