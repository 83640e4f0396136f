// Stand-in for the missing platform: resolves the curves of standard CDSs.
package com.melranex.sesame.credit.market;

import com.melranex.analytics.financial.credit.isdastandardmodel.IsdaCompliantCreditCurve;
import com.melranex.financial.security.credit.StandardCDSSecurity;
import com.melranex.sesame.Environment;
import com.melranex.sesame.credit.IsdaCompliantCreditCurveFn;
import com.melranex.sesame.credit.config.RestructuringSettings;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.result.Result;

/**
 * Resolves the curves of standard CDSs: the credit curve of the curve key of the CDS. The restructuring clauses are
 * carried only: the curve keys of this stand-in do not tell restructuring clauses apart.
 */
public class DefaultStandardCdsMarketDataResolverFn implements StandardCdsMarketDataResolverFn {

  private final CreditKeyMapperFn _keyMapperFn;
  private final IsdaCompliantCreditCurveFn _creditCurveFn;
  private final RestructuringSettings _restructuringSettings;

  /**
   * @param keyMapperFn  maps the CDS to its credit curve key
   * @param creditCurveFn  builds the credit curve
   * @param restructuringSettings  the restructuring clause of each currency
   */
  public DefaultStandardCdsMarketDataResolverFn(
      CreditKeyMapperFn keyMapperFn, IsdaCompliantCreditCurveFn creditCurveFn, RestructuringSettings restructuringSettings) {
    _keyMapperFn = ArgumentChecker.notNull(keyMapperFn, "keyMapperFn");
    _creditCurveFn = ArgumentChecker.notNull(creditCurveFn, "creditCurveFn");
    _restructuringSettings = ArgumentChecker.notNull(restructuringSettings, "restructuringSettings");
  }

  @Override
  public Result<IsdaCompliantCreditCurve> resolve(Environment env, StandardCDSSecurity security) {
    return _creditCurveFn.buildIsdaCompliantCreditCurve(env, _keyMapperFn.getMapping(security));
  }
}
