// Stand-in for the missing platform: reads curves in model time and differentiates prices by curve parameter.
package com.melranex.sesame;

import com.melranex.analytics.env.AnalyticsEnvironment;
import com.melranex.analytics.financial.model.interestrate.curve.PriceIndexCurve;
import com.melranex.analytics.financial.model.interestrate.curve.YieldAndDiscountCurve;
import com.melranex.analytics.util.amount.ReferenceAmount;
import com.melranex.financial.analytics.DoubleLabelledMatrix1D;
import com.melranex.financial.analytics.model.fixedincome.BucketedCurveSensitivities;
import com.melranex.util.money.Currency;
import com.melranex.util.money.CurrencyAmount;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.FailureStatus;
import com.melranex.util.result.Result;
import com.melranex.util.tuple.Pair;
import com.melranex.util.tuple.Pairs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.DoubleSupplier;
import java.util.function.Function;

import org.threeten.bp.LocalDate;

/**
 * Reads curves in model time (the model day count of the analytics environment from the valuation date) and turns a
 * pricing into sensitivities to the curve parameters. The pricing is a function of the discount factors and price
 * index values it reads; it is differentiated (central differences) by each value read, which is chained with the
 * sensitivity of that value to the parameters of its curve. Each parameter is its own input (identity Jacobian).
 * Bucketed PV01 is the PV change for +1bp in each parameter, keyed by (curve name, currency of the PV) and labelled
 * 0..n-1 by the curve's node names.
 */
public final class CurveSensitivityCalculator {

  private static final double BASIS_POINT = 1e-4;
  private static final double RELATIVE_SHIFT = 1e-6;

  /** Reads the values of the curves a pricing uses. */
  public interface CurveReader {

    /** @return the discount factor of the curve at the time */
    double discountFactor(YieldAndDiscountCurve curve, double time);

    /** @return the price index value of the curve at the time */
    double priceIndex(PriceIndexCurve curve, double time);
  }

  /** Reads the curves as they are. */
  public static final CurveReader CURVES = new CurveReader() {
    @Override
    public double discountFactor(YieldAndDiscountCurve curve, double time) {
      return curve.getDiscountFactor(time);
    }

    @Override
    public double priceIndex(PriceIndexCurve curve, double time) {
      return curve.getPriceIndex(time);
    }
  };

  private CurveSensitivityCalculator() {
  }

  /**
   * @param valuationDate  the valuation date
   * @param date  the date
   * @return the model time of the date
   */
  public static double time(LocalDate valuationDate, LocalDate date) {
    return AnalyticsEnvironment.getInstance().getModelDayCount().getDayCountFraction(valuationDate, date);
  }

  /**
   * @param pricing  the present value per currency, reading curves through the given reader
   * @param curveLabellingFn  labels the curve parameters
   * @return the PV01 of each parameter of each curve read, or a failure if a curve has no labels or other than one per
   *   parameter
   */
  public static Result<BucketedCurveSensitivities> bucketedPV01(Function<CurveReader, MultipleCurrencyAmount> pricing,
      CurveLabellingFn curveLabellingFn) {
    RecordingReader reader = new RecordingReader();
    pricing.apply(reader);
    Map<Pair<String, Currency>, double[]> sensitivities = new LinkedHashMap<>();
    Set<String> curveNames = new LinkedHashSet<>();
    for (Point point : new ArrayList<>(reader._values.keySet())) {
      double shift = RELATIVE_SHIFT * Math.abs(reader._values.get(point));
      reader._shifted = point;
      reader._shift = shift;
      MultipleCurrencyAmount up = pricing.apply(reader);
      reader._shift = -shift;
      MultipleCurrencyAmount difference = up.plus(pricing.apply(reader).multipliedBy(-1));
      reader._shifted = null;
      boolean isYieldCurve = point.curve() instanceof YieldAndDiscountCurve;
      String name = isYieldCurve ? ((YieldAndDiscountCurve) point.curve()).getName() : ((PriceIndexCurve) point.curve()).getName();
      double[] parameterSensitivity = isYieldCurve
          ? ((YieldAndDiscountCurve) point.curve()).getDiscountFactorParameterSensitivity(point.time())
          : ((PriceIndexCurve) point.curve()).getPriceIndexParameterSensitivity(point.time());
      curveNames.add(name);
      for (CurrencyAmount amount : difference) {
        double[] values = sensitivities.computeIfAbsent(Pairs.of(name, amount.getCurrency()), k -> new double[parameterSensitivity.length]);
        for (int i = 0; i < values.length; i++) {
          values[i] += amount.getAmount() / (2 * shift) * parameterSensitivity[i] * BASIS_POINT;
        }
      }
    }
    Result<Map<String, List<String>>> labels = curveLabellingFn.getCurveLabels(curveNames);
    if (!labels.isSuccess()) {
      return Result.failure(labels);
    }
    Map<Pair<String, Currency>, DoubleLabelledMatrix1D> result = new LinkedHashMap<>();
    for (Map.Entry<Pair<String, Currency>, double[]> entry : sensitivities.entrySet()) {
      List<String> curveLabels = labels.getValue().get(entry.getKey().getFirst());
      double[] values = entry.getValue();
      if (curveLabels.size() != values.length) {
        return Result.failure(FailureStatus.CALCULATION_FAILED, "Curve {} has {} parameters but {} node labels",
            entry.getKey().getFirst(), values.length, curveLabels.size());
      }
      Double[] keys = new Double[values.length];
      for (int i = 0; i < keys.length; i++) {
        keys[i] = (double) i;
      }
      result.put(entry.getKey(), new DoubleLabelledMatrix1D(keys, curveLabels.toArray(), values));
    }
    return Result.success(BucketedCurveSensitivities.of(result));
  }

  /**
   * @param sensitivities  bucketed PV01
   * @return the PV01 of each curve and currency: the sum of its bucketed PV01, the PV change for +1bp in all its
   *   parameters
   */
  public static ReferenceAmount<Pair<String, Currency>> pv01(BucketedCurveSensitivities sensitivities) {
    Map<Pair<String, Currency>, Double> pv01 = new LinkedHashMap<>();
    for (Map.Entry<Pair<String, Currency>, DoubleLabelledMatrix1D> entry : sensitivities.getSensitivities().entrySet()) {
      double sum = 0;
      for (double value : entry.getValue().getValues()) {
        sum += value;
      }
      pv01.put(entry.getKey(), sum);
    }
    return new ReferenceAmount<>(pv01);
  }

  /** A value read: the curve (by identity) and the time. */
  private record Point(Object curve, double time) {
  }

  /** Records the values read, and shifts one of them. */
  private static final class RecordingReader implements CurveReader {
    private final Map<Point, Double> _values = new LinkedHashMap<>();
    private Point _shifted;
    private double _shift;

    @Override
    public double discountFactor(YieldAndDiscountCurve curve, double time) {
      return read(curve, time, () -> curve.getDiscountFactor(time));
    }

    @Override
    public double priceIndex(PriceIndexCurve curve, double time) {
      return read(curve, time, () -> curve.getPriceIndex(time));
    }

    private double read(Object curve, double time, DoubleSupplier value) {
      Point point = new Point(curve, time);
      double result = _values.computeIfAbsent(point, k -> value.getAsDouble());
      return point.equals(_shifted) ? result + _shift : result;
    }
  }
}
