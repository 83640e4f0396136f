// Stand-in for the missing platform: maps the curves of a multicurve bundle to ISDA yield curves.
package com.melranex.sesame.credit;

import com.melranex.analytics.financial.model.interestrate.curve.YieldAndDiscountCurve;
import com.melranex.sesame.Environment;
import com.melranex.sesame.MulticurveBundle;
import com.melranex.sesame.marketdata.MulticurveId;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;
import com.melranex.util.result.FailureStatus;
import com.melranex.util.result.Result;

/**
 * Maps the discounting curves of a named multicurve bundle in the market data to ISDA yield curves.
 */
public class MappingIsdaCompliantYieldCurveFn implements IsdaCompliantYieldCurveFn {

  private final String _multicurveName;

  /**
   * @param multicurveName  the name of the multicurve bundle
   */
  public MappingIsdaCompliantYieldCurveFn(String multicurveName) {
    _multicurveName = ArgumentChecker.notNull(multicurveName, "multicurveName");
  }

  @Override
  public Result<YieldAndDiscountCurve> buildIsdaCompliantCurve(Environment env, Currency currency) {
    Result<MulticurveBundle> bundle = env.getMarketData(MulticurveId.of(_multicurveName));
    if (!bundle.isSuccess()) {
      return Result.failure(bundle);
    }
    YieldAndDiscountCurve curve = bundle.getValue().getMulticurveProvider().getCurve(currency);
    return curve == null
        ? Result.failure(FailureStatus.MISSING_DATA, "No {} discounting curve in multicurve {}", currency, _multicurveName)
        : Result.success(curve);
  }
}
