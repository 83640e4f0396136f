// Stand-in for the missing platform: prices one forward rate agreement by discounting.
package com.melranex.sesame.fra;

import static com.melranex.sesame.CurveSensitivityCalculator.CURVES;

import com.melranex.analytics.financial.model.interestrate.curve.YieldAndDiscountCurve;
import com.melranex.analytics.util.amount.ReferenceAmount;
import com.melranex.financial.analytics.model.fixedincome.BucketedCurveSensitivities;
import com.melranex.sesame.CurveLabellingFn;
import com.melranex.sesame.CurveSensitivityCalculator;
import com.melranex.sesame.CurveSensitivityCalculator.CurveReader;
import com.melranex.util.money.Currency;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;
import com.melranex.util.tuple.Pair;

import org.threeten.bp.LocalDate;

/**
 * Prices one forward rate agreement by discounting; made per trade by {@link DiscountingFRACalculatorFactory}. It
 * settles at the start of its period amount × τ × (F − K) / (1 + τ F), with F the fixing or else the forward of the
 * index curve over the period; a negative amount receives the fixed rate.
 */
public class DiscountingFRACalculator implements FRACalculator {

  private final LocalDate _valuationDate;
  private final Currency _currency;
  private final double _amount;
  private final double _rate;
  private final LocalDate _start;
  private final LocalDate _end;
  private final double _yearFraction;
  private final Double _fixing;
  private final YieldAndDiscountCurve _discountCurve;
  private final YieldAndDiscountCurve _forwardCurve;
  private final CurveLabellingFn _curveLabellingFn;

  /**
   * @param valuationDate  the valuation date
   * @param currency  the currency
   * @param amount  the notional, negative when the fixed rate is received
   * @param rate  the fixed rate
   * @param start  the adjusted start of the period, the settlement date
   * @param end  the adjusted end of the period
   * @param yearFraction  the year fraction of the period
   * @param fixing  the fixing of the index, null if not fixed
   * @param discountCurve  the discounting curve of the currency
   * @param forwardCurve  the forward curve of the index
   * @param curveLabellingFn  labels the curve parameters
   */
  public DiscountingFRACalculator(LocalDate valuationDate, Currency currency, double amount, double rate, LocalDate start,
      LocalDate end, double yearFraction, Double fixing, YieldAndDiscountCurve discountCurve,
      YieldAndDiscountCurve forwardCurve, CurveLabellingFn curveLabellingFn) {
    _valuationDate = valuationDate;
    _currency = currency;
    _amount = amount;
    _rate = rate;
    _start = start;
    _end = end;
    _yearFraction = yearFraction;
    _fixing = fixing;
    _discountCurve = discountCurve;
    _forwardCurve = forwardCurve;
    _curveLabellingFn = curveLabellingFn;
  }

  @Override
  public Result<MultipleCurrencyAmount> calculatePV() {
    return Result.success(pv(CURVES));
  }

  @Override
  public Result<ReferenceAmount<Pair<String, Currency>>> calculatePV01() {
    Result<BucketedCurveSensitivities> bucketed = calculateBucketedPV01();
    return bucketed.isSuccess() ? Result.success(CurveSensitivityCalculator.pv01(bucketed.getValue())) : Result.failure(bucketed);
  }

  @Override
  public Result<BucketedCurveSensitivities> calculateBucketedPV01() {
    return CurveSensitivityCalculator.bucketedPV01(this::pv, _curveLabellingFn);
  }

  private MultipleCurrencyAmount pv(CurveReader curves) {
    double forward = _fixing != null ? _fixing
        : (curves.discountFactor(_forwardCurve, time(_start)) / curves.discountFactor(_forwardCurve, time(_end)) - 1) / _yearFraction;
    double df = curves.discountFactor(_discountCurve, time(_start));
    return MultipleCurrencyAmount.of(_currency, _amount * _yearFraction * (forward - _rate) * df / (1 + _yearFraction * forward));
  }

  private double time(LocalDate date) {
    return CurveSensitivityCalculator.time(_valuationDate, date);
  }
}
