// Stand-in for the missing platform: a credit curve calibrated with the standard CDS model, and CDS prices on it.
package com.melranex.analytics.financial.credit.isdastandardmodel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.Period;

import com.google.common.collect.ImmutableList;
import com.melranex.analytics.env.AnalyticsEnvironment;
import com.melranex.analytics.financial.model.interestrate.curve.YieldAndDiscountCurve;
import com.melranex.financial.analytics.isda.credit.CreditCurveData;
import com.melranex.financial.analytics.isda.credit.CreditCurveDataKey;
import com.melranex.financial.convention.daycount.DayCount;
import com.melranex.financial.convention.daycount.DayCounts;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.time.Tenor;

/**
 * A credit curve of piecewise constant hazard rates, one per tenor of the curve data, calibrated in tenor order so
 * that the CDS from the valuation date to each tenor, paying its par spread quarterly (Actual/360), is worth zero;
 * together with the yield curve it discounts on. Times are model times from the valuation date, in the model day
 * count of the analytics environment, as the yield curve takes them.
 */
public final class IsdaCompliantCreditCurve {

  private static final Period COUPON_INTERVAL = Period.ofMonths(3);

  private final CreditCurveDataKey _key;
  private final LocalDate _valuationDate;
  private final YieldAndDiscountCurve _yieldCurve;
  private final double _recoveryRate;
  private final ImmutableList<Tenor> _tenors;
  private final double[] _parSpreads;
  private final DayCount _modelDayCount = AnalyticsEnvironment.getInstance().getModelDayCount();
  private final double[] _times;
  private final double[] _hazardRates;

  private IsdaCompliantCreditCurve(CreditCurveDataKey key, LocalDate valuationDate, YieldAndDiscountCurve yieldCurve,
                                   double recoveryRate, List<Tenor> tenors, double[] parSpreads) {
    _key = key;
    _valuationDate = valuationDate;
    _yieldCurve = yieldCurve;
    _recoveryRate = recoveryRate;
    _tenors = ImmutableList.copyOf(tenors);
    _parSpreads = parSpreads;
    _times = new double[parSpreads.length];
    _hazardRates = new double[parSpreads.length];
    for (int i = 0; i < parSpreads.length; i++) {
      LocalDate maturity = valuationDate.plus(tenors.get(i).getPeriod());
      _times[i] = time(maturity);
      ArgumentChecker.isTrue(_times[i] > (i == 0 ? 0 : _times[i - 1]), "Tenors of {} not increasing", key);
      calibrate(i, CdsTerms.of(key.getCurrency(), 1, parSpreads[i], valuationDate, maturity, COUPON_INTERVAL, DayCounts.ACT_360));
    }
  }

  /**
   * @param key  the key of the curve
   * @param valuationDate  the valuation date
   * @param data  the par spreads and recovery rate
   * @param yieldCurve  the discount curve of the curve's currency
   * @return the calibrated curve
   */
  public static IsdaCompliantCreditCurve calibrate(CreditCurveDataKey key, LocalDate valuationDate, CreditCurveData data,
                                                   YieldAndDiscountCurve yieldCurve) {
    List<Tenor> tenors = new ArrayList<>(data.getParSpreads().keySet());
    tenors.sort(Comparator.comparingLong(tenor -> valuationDate.plus(tenor.getPeriod()).toEpochDay()));
    double[] spreads = new double[tenors.size()];
    for (int i = 0; i < spreads.length; i++) {
      spreads[i] = data.getParSpreads().get(tenors.get(i));
    }
    return new IsdaCompliantCreditCurve(key, valuationDate, yieldCurve, data.getRecoveryRate(), tenors, spreads);
  }

  /**
   * @param bumps  the change of the par spread of each tenor, in tenor order
   * @return the curve calibrated to the changed par spreads
   */
  public IsdaCompliantCreditCurve withSpreadBumps(double[] bumps) {
    double[] spreads = _parSpreads.clone();
    for (int i = 0; i < spreads.length; i++) {
      spreads[i] += bumps[i];
    }
    return new IsdaCompliantCreditCurve(_key, _valuationDate, _yieldCurve, _recoveryRate, _tenors, spreads);
  }

  public CreditCurveDataKey getKey() {
    return _key;
  }

  /** @return the tenors of the curve, in maturity order */
  public ImmutableList<Tenor> getTenors() {
    return _tenors;
  }

  /**
   * The dirty present value to the protection buyer: (1 - recovery) times the discounted default probability up to
   * the maturity, less the coupon times the discounted accruals paid at the period ends and on default.
   *
   * @param cds  the CDS
   * @return its present value at the valuation date
   */
  public double presentValue(CdsTerms cds) {
    double protection = 0;
    double premium = 0;
    List<LocalDate> dates = cds.getAccrualDates();
    for (int p = 1; p < dates.size(); p++) {
      if (!dates.get(p).isAfter(_valuationDate)) {
        continue;
      }
      double start = time(dates.get(p - 1));
      double end = time(dates.get(p));
      double accrual = cds.getDayCount().getDayCountFraction(dates.get(p - 1), dates.get(p));
      premium += accrual * discountedSurvival(end);
      double next;
      for (double t = Math.max(start, 0); t < end; t = next) {
        int node = node(t);
        next = _times[node] > t ? Math.min(end, _times[node]) : end;
        double defaults = discountedDefaults(t, next, _hazardRates[node]);
        protection += defaults;
        premium += accrual * ((t + next) / 2 - start) / (end - start) * defaults;
      }
    }
    return cds.getNotional() * ((1 - _recoveryRate) * protection - cds.getCoupon() * premium);
  }

  /** Solves the hazard rate of a node for a zero present value of the CDS maturing at that node (secant method). */
  private void calibrate(int node, CdsTerms cds) {
    double x0 = cds.getCoupon() / (1 - _recoveryRate);
    double x1 = x0 + 1e-4;
    double f0 = presentValue(node, x0, cds);
    double f1 = presentValue(node, x1, cds);
    for (int i = 0; i < 100 && Math.abs(f1) > 1e-14 && f1 != f0; i++) {
      double x2 = x1 - f1 * (x1 - x0) / (f1 - f0);
      x0 = x1;
      f0 = f1;
      x1 = x2;
      f1 = presentValue(node, x1, cds);
    }
    _hazardRates[node] = x1;
  }

  private double presentValue(int node, double hazardRate, CdsTerms cds) {
    _hazardRates[node] = hazardRate;
    return presentValue(cds);
  }

  /** Discounted default probability in (a, b], with constant hazard rate and zero rate forward in between. */
  private double discountedDefaults(double a, double b, double hazardRate) {
    double rate = hazardRate + Math.log(_yieldCurve.getDiscountFactor(a) / _yieldCurve.getDiscountFactor(b)) / (b - a);
    double pa = discountedSurvival(a);
    return Math.abs(rate) < 1e-12 ? hazardRate * pa * (b - a) : hazardRate / rate * (pa - discountedSurvival(b));
  }

  private double discountedSurvival(double t) {
    double integral = 0;
    double from = 0;
    for (int i = 0; i < _times.length && from < t; i++) {
      double to = i == _times.length - 1 ? t : Math.min(t, _times[i]);
      integral += _hazardRates[i] * (to - from);
      from = to;
    }
    return Math.exp(-integral) * _yieldCurve.getDiscountFactor(t);
  }

  /** The node whose hazard rate holds just after time t: the first ending after t, else the last. */
  private int node(double t) {
    for (int i = 0; i < _times.length; i++) {
      if (_times[i] > t) {
        return i;
      }
    }
    return _times.length - 1;
  }

  private double time(LocalDate date) {
    return _modelDayCount.getDayCountFraction(_valuationDate, date);
  }
}
