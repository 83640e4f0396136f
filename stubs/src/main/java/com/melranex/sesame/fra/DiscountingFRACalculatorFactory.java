// Stand-in for the missing platform: makes discounting calculators of forward rate agreements.
package com.melranex.sesame.fra;

import static com.melranex.sesame.irs.DefaultInterestRateSwapConverterFn.iborIndexConvention;

import com.melranex.analytics.financial.model.interestrate.curve.YieldAndDiscountCurve;
import com.melranex.analytics.financial.provider.description.interestrate.MulticurveProviderDiscount;
import com.melranex.analytics.financial.schedule.ScheduleCalculator;
import com.melranex.core.convention.ConventionSource;
import com.melranex.core.holiday.HolidaySource;
import com.melranex.financial.convention.HolidaySourceCalendarAdapter;
import com.melranex.financial.convention.businessday.BusinessDayConvention;
import com.melranex.financial.convention.calendar.Calendar;
import com.melranex.financial.security.fra.ForwardRateAgreementSecurity;
import com.melranex.id.ExternalId;
import com.melranex.sesame.CurveLabellingFn;
import com.melranex.sesame.DiscountingMulticurveCombinerFn;
import com.melranex.sesame.Environment;
import com.melranex.sesame.FixingsFn;
import com.melranex.sesame.MulticurveBundle;
import com.melranex.sesame.trade.ForwardRateAgreementTrade;
import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeries;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.result.FailureStatus;
import com.melranex.util.result.Result;

import java.util.Set;

import org.threeten.bp.LocalDate;

/**
 * Makes {@link DiscountingFRACalculator}s: the FRA with its index convention and calendars, its curve bundle,
 * its fixing and the labels of the curve parameters. The period dates follow the index's business day convention on
 * the payment calendars; the fixing date is the fixing lag in business days of the fixing calendars from the start.
 * A fixing is required before the valuation date and used on it when there is one. A settled FRA has expired: a
 * failure.
 */
public class DiscountingFRACalculatorFactory implements FRACalculatorFactory {

  private final ConventionSource _conventionSource;
  private final HolidaySource _holidaySource;
  private final DiscountingMulticurveCombinerFn _discountingMulticurveCombinerFn;
  private final FixingsFn _fixingsFn;
  private final CurveLabellingFn _curveLabellingFn;

  /**
   * @param conventionSource  the conventions of the underlying indices
   * @param holidaySource  the holidays of the calendars
   * @param discountingMulticurveCombinerFn  supplies the curve bundle
   * @param fixingsFn  supplies the past fixings
   * @param curveLabellingFn  labels the curve parameters
   */
  public DiscountingFRACalculatorFactory(ConventionSource conventionSource, HolidaySource holidaySource,
      DiscountingMulticurveCombinerFn discountingMulticurveCombinerFn, FixingsFn fixingsFn, CurveLabellingFn curveLabellingFn) {
    _conventionSource = ArgumentChecker.notNull(conventionSource, "conventionSource");
    _holidaySource = ArgumentChecker.notNull(holidaySource, "holidaySource");
    _discountingMulticurveCombinerFn = ArgumentChecker.notNull(discountingMulticurveCombinerFn, "discountingMulticurveCombinerFn");
    _fixingsFn = ArgumentChecker.notNull(fixingsFn, "fixingsFn");
    _curveLabellingFn = ArgumentChecker.notNull(curveLabellingFn, "curveLabellingFn");
  }

  @Override
  public Result<FRACalculator> createCalculator(Environment env, ForwardRateAgreementTrade trade) {
    Result<MulticurveBundle> bundle = _discountingMulticurveCombinerFn.getMulticurveBundle(env, trade);
    if (!bundle.isSuccess()) {
      return Result.failure(bundle);
    }
    ForwardRateAgreementSecurity fra = trade.getSecurity();
    LocalDate valuationDate = env.getValuationDate();
    BusinessDayConvention convention = iborIndexConvention(_conventionSource, fra.getUnderlyingId()).getBusinessDayConvention();
    Calendar paymentCalendar = calendar(fra.getPaymentCalendars());
    LocalDate start = convention.adjustDate(paymentCalendar, fra.getStartDate());
    LocalDate end = convention.adjustDate(paymentCalendar, fra.getEndDate());
    if (start.isBefore(valuationDate)) {
      return Result.failure(FailureStatus.INVALID_INPUT, "FRA {} has expired", fra.getName());
    }
    LocalDate fixingDate = ScheduleCalculator.getAdjustedDate(start, fra.getFixingLag(), calendar(fra.getFixingCalendars()));
    Double fixing = null;
    if (!fixingDate.isAfter(valuationDate)) {
      Result<LocalDateDoubleTimeSeries> fixings = _fixingsFn.getFixings(env, fra.getUnderlyingId());
      fixing = fixings.isSuccess() ? fixings.getValue().getValue(fixingDate) : null;
      if (fixing == null && fixingDate.isBefore(valuationDate)) {
        return Result.failure(FailureStatus.MISSING_DATA, "No fixing of {} on {}", fra.getUnderlyingId(), fixingDate);
      }
    }
    MulticurveProviderDiscount curves = bundle.getValue().getMulticurveProvider();
    YieldAndDiscountCurve discountCurve = curves.getCurve(fra.getCurrency());
    YieldAndDiscountCurve forwardCurve = curves.getForwardCurve(fra.getUnderlyingId().getValue());
    if (discountCurve == null || forwardCurve == null) {
      return Result.failure(FailureStatus.MISSING_DATA, "No discounting curve of {} or forward curve of {} in the curve bundle",
          fra.getCurrency(), fra.getUnderlyingId());
    }
    return Result.success(new DiscountingFRACalculator(valuationDate, fra.getCurrency(), fra.getAmount(), fra.getRate(), start, end,
        fra.getDayCount().getDayCountFraction(start, end), fixing, discountCurve, forwardCurve, _curveLabellingFn));
  }

  private Calendar calendar(Set<ExternalId> ids) {
    return new HolidaySourceCalendarAdapter(_holidaySource, ids == null ? new ExternalId[0] : ids.toArray(new ExternalId[ids.size()]));
  }
}
