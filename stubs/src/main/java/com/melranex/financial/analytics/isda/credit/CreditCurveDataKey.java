// Stand-in for the missing platform: the key of a credit curve.
package com.melranex.financial.analytics.isda.credit;

import java.util.Objects;

import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;

/**
 * The key of a credit curve: curve name and currency. Equal when both are equal.
 */
public final class CreditCurveDataKey {

  private final String _curveName;
  private final Currency _currency;

  private CreditCurveDataKey(String curveName, Currency currency) {
    _curveName = ArgumentChecker.notNull(curveName, "curveName");
    _currency = ArgumentChecker.notNull(currency, "currency");
  }

  public static CreditCurveDataKey of(String curveName, Currency currency) {
    return new CreditCurveDataKey(curveName, currency);
  }

  public String getCurveName() {
    return _curveName;
  }

  public Currency getCurrency() {
    return _currency;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof CreditCurveDataKey && _curveName.equals(((CreditCurveDataKey) obj)._curveName)
        && _currency.equals(((CreditCurveDataKey) obj)._currency);
  }

  @Override
  public int hashCode() {
    return Objects.hash(_curveName, _currency);
  }

  @Override
  public String toString() {
    return "CreditCurveDataKey[" + _curveName + ", " + _currency + "]";
  }
}
