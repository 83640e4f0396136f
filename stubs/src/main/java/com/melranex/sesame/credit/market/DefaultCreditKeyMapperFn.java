// Stand-in for the missing platform: maps CDSs to credit curve keys, with configured overrides.
package com.melranex.sesame.credit.market;

import com.melranex.financial.analytics.isda.credit.CreditCurveDataKey;
import com.melranex.financial.security.credit.AbstractCreditDefaultSwapSecurity;
import com.melranex.sesame.credit.config.CreditCurveDataKeyMap;
import com.melranex.util.ArgumentChecker;

/**
 * Maps CDSs to credit curve keys: the key configured for the reference entity, else the key named by the reference
 * entity's value in the CDS currency.
 */
public class DefaultCreditKeyMapperFn implements CreditKeyMapperFn {

  private final CreditCurveDataKeyMap _keyMap;

  /**
   * @param keyMap  the configured keys of securities
   */
  public DefaultCreditKeyMapperFn(CreditCurveDataKeyMap keyMap) {
    _keyMap = ArgumentChecker.notNull(keyMap, "keyMap");
  }

  @Override
  public CreditCurveDataKey getMapping(AbstractCreditDefaultSwapSecurity security) {
    CreditCurveDataKey key = _keyMap.getSecurityCurveMappings().get(security.getReferenceEntity());
    return key != null ? key : CreditCurveDataKey.of(security.getReferenceEntity().getValue(), security.getCurrency());
  }
}
