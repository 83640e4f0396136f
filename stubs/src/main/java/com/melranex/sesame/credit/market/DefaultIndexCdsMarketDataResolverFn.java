// Stand-in for the missing platform: resolves the curves of index CDSs.
package com.melranex.sesame.credit.market;

import com.melranex.analytics.financial.credit.isdastandardmodel.IsdaCompliantCreditCurve;
import com.melranex.financial.security.credit.IndexCDSSecurity;
import com.melranex.sesame.Environment;
import com.melranex.sesame.credit.IsdaCompliantCreditCurveFn;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.result.Result;

/**
 * Resolves the curves of index CDSs: the curve key of the index and its credit curve.
 */
public class DefaultIndexCdsMarketDataResolverFn implements IndexCdsMarketDataResolverFn {

  private final CreditKeyMapperFn _keyMapperFn;
  private final IsdaCompliantCreditCurveFn _creditCurveFn;

  /**
   * @param keyMapperFn  maps the CDS to its credit curve key
   * @param creditCurveFn  builds the credit curve
   */
  public DefaultIndexCdsMarketDataResolverFn(CreditKeyMapperFn keyMapperFn, IsdaCompliantCreditCurveFn creditCurveFn) {
    _keyMapperFn = ArgumentChecker.notNull(keyMapperFn, "keyMapperFn");
    _creditCurveFn = ArgumentChecker.notNull(creditCurveFn, "creditCurveFn");
  }

  @Override
  public Result<IsdaCompliantCreditCurve> resolve(Environment env, IndexCDSSecurity security) {
    return _creditCurveFn.buildIsdaCompliantCreditCurve(env, _keyMapperFn.getMapping(security));
  }
}
