// Stand-in for the missing platform: prices zero-coupon inflation swaps by discounting.
package com.melranex.sesame.inflation;

import static com.melranex.sesame.CurveSensitivityCalculator.CURVES;

import com.melranex.analytics.financial.instrument.index.IndexPrice;
import com.melranex.analytics.financial.model.interestrate.curve.PriceIndexCurve;
import com.melranex.analytics.financial.model.interestrate.curve.YieldAndDiscountCurve;
import com.melranex.analytics.financial.provider.description.inflation.InflationProviderDiscount;
import com.melranex.financial.analytics.model.fixedincome.BucketedCurveSensitivities;
import com.melranex.sesame.CurveLabellingFn;
import com.melranex.sesame.CurveSensitivityCalculator;
import com.melranex.sesame.CurveSensitivityCalculator.CurveReader;
import com.melranex.sesame.DiscountingMulticurveCombinerFn;
import com.melranex.sesame.Environment;
import com.melranex.sesame.FixingsFn;
import com.melranex.sesame.InflationProviderBundle;
import com.melranex.sesame.inflation.InflationSwapConverterFn.ZeroCouponInflationSwap;
import com.melranex.sesame.trade.ZeroCouponInflationSwapTrade;
import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeries;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.FailureStatus;
import com.melranex.util.result.Result;

import java.util.Map;
import java.util.function.Function;

import org.threeten.bp.LocalDate;

/**
 * Prices zero-coupon inflation swaps by discounting against the inflation curve bundle. At the payment date the index
 * leg pays N (I_end / I_start - 1) and the fixed leg N ((1 + K)^years - 1), both discounted on the curve of the
 * currency. An index value of a reference date is its fixing when the index has one, otherwise the price index curve
 * at that date's model time. A swap past its payment date has expired: a failure.
 */
public class DiscountingZeroCouponInflationSwapFn implements ZeroCouponInflationSwapFn {

  private final InflationSwapConverterFn _inflationSwapConverterFn;
  private final DiscountingMulticurveCombinerFn _discountingMulticurveCombinerFn;
  private final FixingsFn _fixingsFn;
  private final CurveLabellingFn _curveLabellingFn;

  /**
   * @param inflationSwapConverterFn  converts the swap for pricing
   * @param discountingMulticurveCombinerFn  supplies the inflation curve bundle
   * @param fixingsFn  supplies the past price index values
   * @param curveLabellingFn  labels the curve parameters
   */
  public DiscountingZeroCouponInflationSwapFn(InflationSwapConverterFn inflationSwapConverterFn,
      DiscountingMulticurveCombinerFn discountingMulticurveCombinerFn, FixingsFn fixingsFn, CurveLabellingFn curveLabellingFn) {
    _inflationSwapConverterFn = ArgumentChecker.notNull(inflationSwapConverterFn, "inflationSwapConverterFn");
    _discountingMulticurveCombinerFn = ArgumentChecker.notNull(discountingMulticurveCombinerFn, "discountingMulticurveCombinerFn");
    _fixingsFn = ArgumentChecker.notNull(fixingsFn, "fixingsFn");
    _curveLabellingFn = ArgumentChecker.notNull(curveLabellingFn, "curveLabellingFn");
  }

  @Override
  public Result<MultipleCurrencyAmount> calculatePV(Environment env, ZeroCouponInflationSwapTrade trade) {
    return calculate(env, trade, pricer -> Result.success(pricer.pv(CURVES)));
  }

  @Override
  public Result<Double> calculateParRate(Environment env, ZeroCouponInflationSwapTrade trade) {
    return calculate(env, trade, pricer -> Result.success(pricer.parRate()));
  }

  @Override
  public Result<BucketedCurveSensitivities> calculateBucketedPV01(Environment env, ZeroCouponInflationSwapTrade trade) {
    return calculate(env, trade, pricer -> CurveSensitivityCalculator.bucketedPV01(pricer::pv, _curveLabellingFn));
  }

  private <T> Result<T> calculate(Environment env, ZeroCouponInflationSwapTrade trade, Function<Pricer, Result<T>> output) {
    Result<ZeroCouponInflationSwap> swap = _inflationSwapConverterFn.convert(trade.getSecurity());
    Result<InflationProviderBundle> bundle = _discountingMulticurveCombinerFn.getInflationBundle(env, trade);
    if (Result.anyFailures(swap, bundle)) {
      return Result.failure(swap, bundle);
    }
    InflationProviderDiscount curves = bundle.getValue().getParameterInflationProvider();
    ZeroCouponInflationSwap zcis = swap.getValue();
    Currency currency = zcis.indexLeg().getNotional().getCurrency();
    YieldAndDiscountCurve discountCurve = curves.getCurve(currency);
    PriceIndexCurve indexCurve = null;
    for (Map.Entry<IndexPrice, PriceIndexCurve> entry : curves.getPriceIndexCurves().entrySet()) {
      indexCurve = entry.getKey().getName().equals(zcis.indexLeg().getIndexId().getValue()) ? entry.getValue() : indexCurve;
    }
    if (zcis.paymentDate().isBefore(env.getValuationDate())) {
      return Result.failure(FailureStatus.INVALID_INPUT, "Swap {} has expired", trade.getSecurity().getName());
    }
    if (discountCurve == null || indexCurve == null) {
      return Result.failure(FailureStatus.MISSING_DATA, "No discounting curve of {} or price index curve of {} in the curve bundle",
          currency, zcis.indexLeg().getIndexId());
    }
    Result<LocalDateDoubleTimeSeries> fixings = _fixingsFn.getFixings(env, zcis.indexLeg().getIndexId());
    return output.apply(new Pricer(env.getValuationDate(), zcis, currency, discountCurve, indexCurve,
        fixings.isSuccess() ? fixings.getValue() : null));
  }

  /** Prices one swap against its curves. */
  private record Pricer(LocalDate valuationDate, ZeroCouponInflationSwap swap, Currency currency,
      YieldAndDiscountCurve discountCurve, PriceIndexCurve indexCurve, LocalDateDoubleTimeSeries fixings) {

    MultipleCurrencyAmount pv(CurveReader curves) {
      double df = curves.discountFactor(discountCurve, time(swap.paymentDate()));
      double indexAmount = swap.indexLeg().getNotional().getAmount() * (indexRatio(curves) - 1);
      double fixedAmount = swap.fixedLeg().getNotional().getAmount() * (Math.pow(1 + swap.fixedLeg().getRate(), swap.years()) - 1);
      return MultipleCurrencyAmount.of(currency, (swap.indexLegReceived() ? 1 : -1) * (indexAmount - fixedAmount) * df);
    }

    /** @return the fixed rate whose leg pays what the index leg pays */
    double parRate() {
      double indexAmount = swap.indexLeg().getNotional().getAmount() * (indexRatio(CURVES) - 1);
      return Math.pow(1 + indexAmount / swap.fixedLeg().getNotional().getAmount(), 1 / swap.years()) - 1;
    }

    private double indexRatio(CurveReader curves) {
      return index(swap.endIndexWeights(), curves) / index(swap.startIndexWeights(), curves);
    }

    private double index(Map<LocalDate, Double> weights, CurveReader curves) {
      double index = 0;
      for (Map.Entry<LocalDate, Double> entry : weights.entrySet()) {
        Double fixing = fixings == null ? null : fixings.getValue(entry.getKey());
        index += entry.getValue() * (fixing != null ? fixing : curves.priceIndex(indexCurve, time(entry.getKey())));
      }
      return index;
    }

    private double time(LocalDate date) {
      return CurveSensitivityCalculator.time(valuationDate, date);
    }
  }
}
