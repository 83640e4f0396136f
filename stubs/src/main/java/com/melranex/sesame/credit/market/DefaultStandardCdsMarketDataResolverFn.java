// Stand-in for the missing platform: resolves the curves of standard CDSs.
package com.melranex.sesame.credit.market;

import com.melranex.sesame.credit.IsdaCompliantCreditCurveFn;
import com.melranex.sesame.credit.config.RestructuringSettings;
import com.melranex.util.ArgumentChecker;

/**
 * Resolves the curves of standard CDSs: the curve key of the CDS, with the restructuring clause of its currency,
 * and its credit curve.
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
}
