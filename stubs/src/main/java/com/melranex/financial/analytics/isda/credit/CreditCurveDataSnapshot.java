// Stand-in for the missing platform: a named set of credit curves.
package com.melranex.financial.analytics.isda.credit;

import java.util.Map;

import com.google.common.collect.ImmutableMap;
import com.melranex.util.ArgumentChecker;

/**
 * A named snapshot of credit curve data, by curve key.
 */
public final class CreditCurveDataSnapshot {

  private final String _name;
  private final ImmutableMap<CreditCurveDataKey, CreditCurveData> _creditCurves;

  private CreditCurveDataSnapshot(String name, Map<CreditCurveDataKey, CreditCurveData> creditCurves) {
    _name = ArgumentChecker.notNull(name, "name");
    _creditCurves = ImmutableMap.copyOf(creditCurves);
  }

  public static CreditCurveDataSnapshot of(String name, Map<CreditCurveDataKey, CreditCurveData> creditCurves) {
    return new CreditCurveDataSnapshot(name, creditCurves);
  }

  public String getName() {
    return _name;
  }

  public ImmutableMap<CreditCurveDataKey, CreditCurveData> getCreditCurves() {
    return _creditCurves;
  }

  @Override
  public String toString() {
    return "CreditCurveDataSnapshot[" + _name + ", " + _creditCurves.keySet() + "]";
  }
}
