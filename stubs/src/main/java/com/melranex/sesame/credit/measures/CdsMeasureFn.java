// Stand-in for the missing platform: the part shared by the CDS measures of the standard CDS model.
package com.melranex.sesame.credit.measures;

import com.melranex.analytics.financial.credit.isdastandardmodel.CdsTerms;
import com.melranex.analytics.financial.credit.isdastandardmodel.IsdaCompliantCreditCurve;
import com.melranex.core.security.Security;
import com.melranex.financial.security.credit.IndexCDSSecurity;
import com.melranex.financial.security.credit.LegacyCDSSecurity;
import com.melranex.financial.security.credit.StandardCDSSecurity;
import com.melranex.sesame.Environment;
import com.melranex.sesame.credit.converter.IndexCdsConverterFn;
import com.melranex.sesame.credit.converter.LegacyCdsConverterFn;
import com.melranex.sesame.credit.converter.StandardCdsConverterFn;
import com.melranex.sesame.credit.market.IndexCdsMarketDataResolverFn;
import com.melranex.sesame.credit.market.LegacyCdsMarketDataResolverFn;
import com.melranex.sesame.credit.market.StandardCdsMarketDataResolverFn;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.result.FailureStatus;
import com.melranex.util.result.Function2;
import com.melranex.util.result.Result;

/**
 * Converts the CDS of a trade with the converter of its type and resolves its calibrated credit curve, for a measure
 * of the standard CDS model.
 */
abstract class CdsMeasureFn {

  /** The spread bump of CS01, one basis point. */
  static final double ONE_BP = 1e-4;

  private final StandardCdsConverterFn _standardCdsConverterFn;
  private final LegacyCdsConverterFn _legacyCdsConverterFn;
  private final IndexCdsConverterFn _indexCdsConverterFn;
  private final StandardCdsMarketDataResolverFn _standardCdsMarketDataResolverFn;
  private final LegacyCdsMarketDataResolverFn _legacyCdsMarketDataResolverFn;
  private final IndexCdsMarketDataResolverFn _indexCdsMarketDataResolverFn;

  CdsMeasureFn(StandardCdsConverterFn standardCdsConverterFn, LegacyCdsConverterFn legacyCdsConverterFn,
               IndexCdsConverterFn indexCdsConverterFn, StandardCdsMarketDataResolverFn standardCdsMarketDataResolverFn,
               LegacyCdsMarketDataResolverFn legacyCdsMarketDataResolverFn, IndexCdsMarketDataResolverFn indexCdsMarketDataResolverFn) {
    _standardCdsConverterFn = ArgumentChecker.notNull(standardCdsConverterFn, "standardCdsConverterFn");
    _legacyCdsConverterFn = ArgumentChecker.notNull(legacyCdsConverterFn, "legacyCdsConverterFn");
    _indexCdsConverterFn = ArgumentChecker.notNull(indexCdsConverterFn, "indexCdsConverterFn");
    _standardCdsMarketDataResolverFn = ArgumentChecker.notNull(standardCdsMarketDataResolverFn, "standardCdsMarketDataResolverFn");
    _legacyCdsMarketDataResolverFn = ArgumentChecker.notNull(legacyCdsMarketDataResolverFn, "legacyCdsMarketDataResolverFn");
    _indexCdsMarketDataResolverFn = ArgumentChecker.notNull(indexCdsMarketDataResolverFn, "indexCdsMarketDataResolverFn");
  }

  /**
   * @param env  the environment
   * @param trade  the trade
   * @param measure  the measure of the CDS terms, for the trade quantity, on the credit curve
   * @return the measure, or a failure if the security is not a CDS or its curve cannot be built
   */
  <T> Result<T> calculate(Environment env, TradeWrapper<?> trade, Function2<CdsTerms, IsdaCompliantCreditCurve, T> measure) {
    Security security = trade.getSecurity();
    CdsTerms cds;
    Result<IsdaCompliantCreditCurve> curve;
    if (security instanceof StandardCDSSecurity) {
      cds = _standardCdsConverterFn.toCdsTerms((StandardCDSSecurity) security);
      curve = _standardCdsMarketDataResolverFn.resolve(env, (StandardCDSSecurity) security);
    } else if (security instanceof LegacyCDSSecurity) {
      cds = _legacyCdsConverterFn.toCdsTerms((LegacyCDSSecurity) security);
      curve = _legacyCdsMarketDataResolverFn.resolve(env, (LegacyCDSSecurity) security);
    } else if (security instanceof IndexCDSSecurity) {
      cds = _indexCdsConverterFn.toCdsTerms((IndexCDSSecurity) security);
      curve = _indexCdsMarketDataResolverFn.resolve(env, (IndexCDSSecurity) security);
    } else {
      return Result.failure(FailureStatus.INVALID_INPUT, "Not a standard, legacy or index CDS: {}", security);
    }
    if (!curve.isSuccess()) {
      return Result.failure(curve);
    }
    return Result.success(measure.apply(cds.multipliedBy(trade.getTradeBundle().getQuantity().doubleValue()), curve.getValue()));
  }
}
