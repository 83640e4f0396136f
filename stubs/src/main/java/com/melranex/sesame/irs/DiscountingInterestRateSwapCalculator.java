// Stand-in for the missing platform: prices one interest rate swap by discounting its cash flows.
package com.melranex.sesame.irs;

import static com.melranex.sesame.CurveSensitivityCalculator.CURVES;

import com.melranex.analytics.financial.instrument.annuity.CompoundingMethod;
import com.melranex.analytics.financial.model.interestrate.curve.YieldAndDiscountCurve;
import com.melranex.analytics.financial.provider.description.interestrate.MulticurveProviderDiscount;
import com.melranex.analytics.financial.schedule.ScheduleCalculator;
import com.melranex.analytics.util.amount.ReferenceAmount;
import com.melranex.financial.analytics.model.fixedincome.BucketedCurveSensitivities;
import com.melranex.financial.analytics.model.fixedincome.SwapLegCashFlows;
import com.melranex.financial.security.irs.FixedInterestRateSwapLeg;
import com.melranex.financial.security.irs.FloatingInterestRateSwapLeg;
import com.melranex.financial.security.irs.InterestRateSwapLeg;
import com.melranex.financial.security.irs.PayReceiveType;
import com.melranex.id.ExternalId;
import com.melranex.sesame.CurveLabellingFn;
import com.melranex.sesame.CurveSensitivityCalculator;
import com.melranex.sesame.CurveSensitivityCalculator.CurveReader;
import com.melranex.sesame.Environment;
import com.melranex.sesame.FixingsFn;
import com.melranex.sesame.irs.InterestRateSwapConverterFn.Coupon;
import com.melranex.sesame.irs.InterestRateSwapConverterFn.Leg;
import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeries;
import com.melranex.util.money.Currency;
import com.melranex.util.money.CurrencyAmount;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.FailureStatus;
import com.melranex.util.result.Result;
import com.melranex.util.tuple.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.threeten.bp.LocalDate;

/**
 * Prices one interest rate swap by discounting: each unpaid payment (payment date on or after the valuation date) is
 * discounted on the curve of its currency. Fixed periods pay the fixed rate; ibor periods the fixing (required before
 * the valuation date, used on it when there is one) or the forward of the index curve over the fixing period; overnight
 * periods the daily fixings compounded up to the valuation date and the forward after it; floating periods add the
 * spread. The periods of one payment are compounded as the leg says. Received legs count positive, paid legs negative.
 */
public class DiscountingInterestRateSwapCalculator {

  private final Environment _env;
  private final LocalDate _valuationDate;
  private final List<Leg> _legs;
  private final MulticurveProviderDiscount _curves;
  private final FixingsFn _fixingsFn;
  private final CurveLabellingFn _curveLabellingFn;
  private final Map<ExternalId, Result<LocalDateDoubleTimeSeries>> _fixings = new HashMap<>();

  /**
   * @param env  the environment, for the valuation date and fixings
   * @param legs  the legs in pricing form
   * @param curves  the curves
   * @param fixingsFn  supplies the past fixings
   * @param curveLabellingFn  labels the curve parameters
   */
  public DiscountingInterestRateSwapCalculator(Environment env, List<Leg> legs, MulticurveProviderDiscount curves,
      FixingsFn fixingsFn, CurveLabellingFn curveLabellingFn) {
    _env = env;
    _valuationDate = env.getValuationDate();
    _legs = legs;
    _curves = curves;
    _fixingsFn = fixingsFn;
    _curveLabellingFn = curveLabellingFn;
  }

  /** @return the present value, one amount per leg currency */
  public Result<MultipleCurrencyAmount> calculatePV() {
    return Result.success(pv(CURVES, null));
  }

  /** @return the fixed rate that makes the present value zero */
  public Result<Double> calculateParRate() {
    FixedInterestRateSwapLeg fixedLeg = null;
    for (Leg leg : _legs) {
      fixedLeg = leg.leg() instanceof FixedInterestRateSwapLeg ? (FixedInterestRateSwapLeg) leg.leg() : fixedLeg;
    }
    if (fixedLeg == null || pv(CURVES, null).size() != 1) {
      return Result.failure(FailureStatus.INVALID_INPUT, "Par rate needs a fixed leg and a single currency");
    }
    // secant steps on the fixed rate; one step is exact when the fixed leg is not compounded
    double rate0 = fixedLeg.getRate().getInitialRate();
    double rate1 = rate0 + 1e-4;
    double pv0 = total(pv(CURVES, rate0));
    double pv1 = total(pv(CURVES, rate1));
    for (int i = 0; i < 20 && pv1 != pv0 && Math.abs(rate1 - rate0) > 1e-12; i++) {
      double rate2 = rate1 - pv1 * (rate1 - rate0) / (pv1 - pv0);
      rate0 = rate1;
      pv0 = pv1;
      rate1 = rate2;
      pv1 = total(pv(CURVES, rate1));
    }
    return Result.success(rate1);
  }

  /** @return the PV01 of each curve, keyed by (curve name, currency) */
  public Result<ReferenceAmount<Pair<String, Currency>>> calculatePV01() {
    Result<BucketedCurveSensitivities> bucketed = calculateBucketedPV01();
    return bucketed.isSuccess() ? Result.success(CurveSensitivityCalculator.pv01(bucketed.getValue())) : Result.failure(bucketed);
  }

  /** @return the PV01 of each curve parameter, labelled by curve node */
  public Result<BucketedCurveSensitivities> calculateBucketedPV01() {
    return CurveSensitivityCalculator.bucketedPV01(curves -> pv(curves, null), _curveLabellingFn);
  }

  /**
   * @param payReceiveType  the direction of the leg
   * @return the unpaid cash flows of the first leg in that direction
   */
  public Result<SwapLegCashFlows> calculateCashFlows(PayReceiveType payReceiveType) {
    for (Leg leg : _legs) {
      if (leg.leg().getPayReceiveType() == payReceiveType) {
        List<LocalDate> starts = new ArrayList<>();
        List<LocalDate> ends = new ArrayList<>();
        List<LocalDate> paymentDates = new ArrayList<>();
        List<Double> yearFractions = new ArrayList<>();
        List<CurrencyAmount> notionals = new ArrayList<>();
        List<Double> rates = new ArrayList<>();
        List<CurrencyAmount> amounts = new ArrayList<>();
        List<Double> discountFactors = new ArrayList<>();
        List<CurrencyAmount> discounted = new ArrayList<>();
        Currency ccy = leg.leg().getNotional().getCurrency();
        for (Flow flow : flows(leg, CURVES, null)) {
          Coupon coupon = flow.coupon();
          starts.add(coupon.accrualStart());
          ends.add(coupon.accrualEnd());
          paymentDates.add(coupon.paymentDate());
          yearFractions.add(coupon.yearFraction());
          notionals.add(CurrencyAmount.of(ccy, coupon.notional()));
          rates.add(flow.rate());
          amounts.add(CurrencyAmount.of(ccy, flow.amount()));
          discountFactors.add(flow.discountFactor());
          discounted.add(CurrencyAmount.of(ccy, flow.amount() * flow.discountFactor()));
        }
        return Result.success(new SwapLegCashFlows(starts, ends, paymentDates, yearFractions, notionals, rates, amounts,
            discountFactors, discounted));
      }
    }
    return Result.failure(FailureStatus.INVALID_INPUT, "Swap has no {} leg", payReceiveType);
  }

  private MultipleCurrencyAmount pv(CurveReader curves, Double fixedRate) {
    MultipleCurrencyAmount pv = MultipleCurrencyAmount.of();
    for (Leg leg : _legs) {
      Currency ccy = leg.leg().getNotional().getCurrency();
      pv = pv.plus(ccy, 0);
      for (Flow flow : flows(leg, curves, fixedRate)) {
        pv = pv.plus(ccy, flow.amount() * flow.discountFactor());
      }
    }
    return pv;
  }

  private static double total(MultipleCurrencyAmount amount) {
    return amount.iterator().next().getAmount();
  }

  /**
   * The unpaid periods of a leg with their rates (including any spread) and signed amounts; a compounded payment is
   * the amount of the last period of the payment, the others show zero.
   */
  private List<Flow> flows(Leg leg, CurveReader curves, Double fixedRate) {
    InterestRateSwapLeg security = leg.leg();
    double sign = security.getPayReceiveType() == PayReceiveType.PAY ? -1 : 1;
    YieldAndDiscountCurve discounting = curve(_curves.getCurve(security.getNotional().getCurrency()), security.getNotional().getCurrency());
    FloatingInterestRateSwapLeg floating = security instanceof FloatingInterestRateSwapLeg ? (FloatingInterestRateSwapLeg) security : null;
    YieldAndDiscountCurve forward = floating == null ? null
        : curve(_curves.getForwardCurve(floating.getFloatingReferenceRateId().getValue()), floating.getFloatingReferenceRateId());
    double spread = floating == null || floating.getSpreadSchedule() == null ? 0 : floating.getSpreadSchedule().getInitialRate();
    Double stubRate = security.getStubCalculationMethod() == null ? null : security.getStubCalculationMethod().getFirstStubRate();
    CompoundingMethod compounding = security.getCompoundingMethod() == null ? CompoundingMethod.NONE : security.getCompoundingMethod();
    List<Coupon> coupons = leg.coupons();
    List<Flow> flows = new ArrayList<>();
    int first = 0;
    while (first < coupons.size() && coupons.get(first).paymentDate().isBefore(_valuationDate)) {
      first++;
    }
    double compounded = 0;
    double spreadPart = 0;
    for (int i = first; i < coupons.size(); i++) {
      Coupon coupon = coupons.get(i);
      double rate;
      if (floating == null) {
        rate = fixedRate != null ? fixedRate : ((FixedInterestRateSwapLeg) security).getRate().getInitialRate();
      } else if (i == 0 && stubRate != null) {
        rate = stubRate;
      } else {
        rate = leg.fixingCalendar() != null ? overnightRate(leg, floating, coupon, forward, curves) : iborRate(floating, coupon, forward, curves);
      }
      // the amount accrued so far in the payment per unit of notional, of which spreadPart is uncompounded spread
      double tau = coupon.yearFraction();
      switch (compounding) {
        case STRAIGHT:
          compounded += (1 + compounded) * tau * (rate + spread);
          break;
        case SPREAD_EXCLUSIVE:
          compounded += (1 + compounded - spreadPart) * tau * rate + tau * spread;
          spreadPart += tau * spread;
          break;
        case FLAT:
          compounded += tau * (rate + spread) + compounded * tau * rate;
          break;
        default:
          compounded = tau * (rate + spread);
      }
      boolean paid = compounding == CompoundingMethod.NONE || i == coupons.size() - 1
          || !coupons.get(i + 1).paymentDate().equals(coupon.paymentDate());
      double df = curves.discountFactor(discounting, time(coupon.paymentDate()));
      flows.add(new Flow(coupon, rate + spread, paid ? sign * coupon.notional() * compounded : 0, df));
      compounded = paid ? 0 : compounded;
      spreadPart = paid ? 0 : spreadPart;
    }
    return flows;
  }

  private double iborRate(FloatingInterestRateSwapLeg leg, Coupon coupon, YieldAndDiscountCurve forward, CurveReader curves) {
    if (!coupon.fixingDate().isAfter(_valuationDate)) {
      Double fixing = fixing(leg.getFloatingReferenceRateId(), coupon.fixingDate());
      if (fixing != null) {
        return fixing;
      }
    }
    return (curves.discountFactor(forward, time(coupon.fixingStart())) / curves.discountFactor(forward, time(coupon.fixingEnd())) - 1)
        / coupon.fixingYearFraction();
  }

  /** The daily fixings compounded up to the valuation date (or the period end), then the forward to the period end. */
  private double overnightRate(Leg leg, FloatingInterestRateSwapLeg floating, Coupon coupon, YieldAndDiscountCurve forward,
      CurveReader curves) {
    double growth = 1;
    LocalDate date = coupon.fixingStart();
    while (date.isBefore(coupon.fixingEnd()) && date.isBefore(_valuationDate)) {
      LocalDate next = ScheduleCalculator.getAdjustedDate(date, 1, leg.fixingCalendar());
      next = next.isAfter(coupon.fixingEnd()) ? coupon.fixingEnd() : next;
      LocalDate fixingDate = floating.getFixingDateOffset() == 0 ? date
          : ScheduleCalculator.getAdjustedDate(date, floating.getFixingDateOffset(), leg.fixingCalendar());
      Double fixing = fixing(floating.getFloatingReferenceRateId(), fixingDate);
      growth *= 1 + fixing * leg.indexDayCount().getDayCountFraction(date, next);
      date = next;
    }
    if (date.isBefore(coupon.fixingEnd())) {
      growth *= curves.discountFactor(forward, time(date)) / curves.discountFactor(forward, time(coupon.fixingEnd()));
    }
    return (growth - 1) / coupon.fixingYearFraction();
  }

  /** @return the fixing of the index on the date; null on or after the valuation date when there is none */
  private Double fixing(ExternalId index, LocalDate date) {
    Result<LocalDateDoubleTimeSeries> series = _fixings.computeIfAbsent(index, id -> _fixingsFn.getFixings(_env, id));
    Double fixing = series.isSuccess() ? series.getValue().getValue(date) : null;
    if (fixing == null && date.isBefore(_valuationDate)) {
      throw new IllegalStateException("No fixing of " + index + " on " + date
          + (series.isSuccess() ? "" : ": " + series.getFailureMessage()));
    }
    return fixing;
  }

  private double time(LocalDate date) {
    return CurveSensitivityCalculator.time(_valuationDate, date);
  }

  private static YieldAndDiscountCurve curve(YieldAndDiscountCurve curve, Object key) {
    if (curve == null) {
      throw new IllegalStateException("No curve for " + key + " in the curve bundle");
    }
    return curve;
  }

  /** A period with its rate, its signed amount and the discount factor of its payment date. */
  private record Flow(Coupon coupon, double rate, double amount, double discountFactor) {
  }
}
