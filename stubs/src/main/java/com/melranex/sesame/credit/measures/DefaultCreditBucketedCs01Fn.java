// Stand-in for the missing platform: the bucketed CS01 of credit default swaps with the standard CDS model.
package com.melranex.sesame.credit.measures;

import com.google.common.collect.ImmutableMap;
import com.melranex.analytics.financial.credit.isdastandardmodel.AccrualOnDefaultFormulae;
import com.melranex.financial.analytics.DoubleLabelledMatrix1D;
import com.melranex.financial.analytics.model.fixedincome.BucketedCurveSensitivities;
import com.melranex.sesame.Environment;
import com.melranex.sesame.credit.converter.IndexCdsConverterFn;
import com.melranex.sesame.credit.converter.LegacyCdsConverterFn;
import com.melranex.sesame.credit.converter.StandardCdsConverterFn;
import com.melranex.sesame.credit.market.IndexCdsMarketDataResolverFn;
import com.melranex.sesame.credit.market.LegacyCdsMarketDataResolverFn;
import com.melranex.sesame.credit.market.StandardCdsMarketDataResolverFn;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.result.Result;
import com.melranex.util.tuple.Pairs;

/**
 * Calculates the bucketed CS01 of credit default swaps with the standard CDS model, from the converted CDS and its
 * resolved curves: for each tenor of the credit curve, the PV change for a one basis point rise of its par spread,
 * keyed 0..n-1 in maturity order and labelled by tenor (e.g. "5Y"). Accrual on default follows the original formula,
 * the only one there is.
 */
public class DefaultCreditBucketedCs01Fn extends CdsMeasureFn implements CreditBucketedCs01Fn {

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
  public DefaultCreditBucketedCs01Fn(
      StandardCdsConverterFn standardCdsConverterFn, LegacyCdsConverterFn legacyCdsConverterFn,
      IndexCdsConverterFn indexCdsConverterFn, StandardCdsMarketDataResolverFn standardCdsMarketDataResolverFn,
      LegacyCdsMarketDataResolverFn legacyCdsMarketDataResolverFn,
      IndexCdsMarketDataResolverFn indexCdsMarketDataResolverFn, AccrualOnDefaultFormulae accrualOnDefaultFormulae) {
    super(standardCdsConverterFn, legacyCdsConverterFn, indexCdsConverterFn, standardCdsMarketDataResolverFn,
          legacyCdsMarketDataResolverFn, indexCdsMarketDataResolverFn);
    _accrualOnDefaultFormulae = ArgumentChecker.notNull(accrualOnDefaultFormulae, "accrualOnDefaultFormulae");
  }

  @Override
  public Result<BucketedCurveSensitivities> calculateBucketedCs01(Environment env, TradeWrapper<?> trade) {
    return calculate(env, trade, (cds, curve) -> {
      int n = curve.getTenors().size();
      Double[] keys = new Double[n];
      Object[] labels = new Object[n];
      double[] values = new double[n];
      double pv = curve.presentValue(cds);
      for (int i = 0; i < n; i++) {
        double[] bumps = new double[n];
        bumps[i] = ONE_BP;
        keys[i] = (double) i;
        labels[i] = curve.getTenors().get(i).toFormattedString().substring(1);
        values[i] = curve.withSpreadBumps(bumps).presentValue(cds) - pv;
      }
      return BucketedCurveSensitivities.of(ImmutableMap.of(
          Pairs.of(curve.getKey().getCurveName(), cds.getCurrency()), new DoubleLabelledMatrix1D(keys, labels, values)));
    });
  }
}
