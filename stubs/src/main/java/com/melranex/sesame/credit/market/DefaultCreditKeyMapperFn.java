// Stand-in for the missing platform: maps CDSs to credit curve keys, with configured overrides.
package com.melranex.sesame.credit.market;

import com.melranex.sesame.credit.config.CreditCurveDataKeyMap;
import com.melranex.util.ArgumentChecker;

/**
 * Maps CDSs to credit curve keys; the key map overrides the key of given securities.
 */
public class DefaultCreditKeyMapperFn implements CreditKeyMapperFn {

  private final CreditCurveDataKeyMap _keyMap;

  /**
   * @param keyMap  the configured keys of securities
   */
  public DefaultCreditKeyMapperFn(CreditCurveDataKeyMap keyMap) {
    _keyMap = ArgumentChecker.notNull(keyMap, "keyMap");
  }
}
