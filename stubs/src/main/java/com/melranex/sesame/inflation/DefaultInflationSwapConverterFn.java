// Stand-in for the missing platform: converts inflation swaps using holidays.
package com.melranex.sesame.inflation;

import com.melranex.core.holiday.HolidaySource;
import com.melranex.core.region.Region;
import com.melranex.financial.convention.HolidaySourceCalendarAdapter;
import com.melranex.financial.security.swap.FixedInflationSwapLeg;
import com.melranex.financial.security.swap.InflationIndexSwapLeg;
import com.melranex.financial.security.swap.InterpolationMethod;
import com.melranex.financial.security.swap.SwapLeg;
import com.melranex.financial.security.swap.ZeroCouponInflationSwapSecurity;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.result.FailureStatus;
import com.melranex.util.result.Result;

import java.util.LinkedHashMap;
import java.util.Map;

import org.threeten.bp.LocalDate;
import org.threeten.bp.Period;
import org.threeten.bp.temporal.TemporalAdjusters;

/**
 * Converts inflation swaps into their pricing form, with holiday calendars. The payment date is the maturity adjusted
 * on the bank holidays of the index leg's region. The index value of a date is that of the month the conventional lag
 * before it (the month's end, where fixings and curves hold it), or for linear interpolation that value and the next
 * month's weighted by the day of the month. The fixed rate compounds over the whole months (and days / 365) from the
 * effective to the maturity date.
 */
public class DefaultInflationSwapConverterFn implements InflationSwapConverterFn {

  private final HolidaySource _holidaySource;

  /**
   * @param holidaySource  the holidays of the leg calendars
   */
  public DefaultInflationSwapConverterFn(HolidaySource holidaySource) {
    _holidaySource = ArgumentChecker.notNull(holidaySource, "holidaySource");
  }

  @Override
  public Result<ZeroCouponInflationSwap> convert(ZeroCouponInflationSwapSecurity security) {
    boolean indexLegReceived = security.getReceiveLeg() instanceof InflationIndexSwapLeg;
    SwapLeg index = indexLegReceived ? security.getReceiveLeg() : security.getPayLeg();
    SwapLeg fixed = indexLegReceived ? security.getPayLeg() : security.getReceiveLeg();
    if (!(index instanceof InflationIndexSwapLeg && fixed instanceof FixedInflationSwapLeg)) {
      return Result.failure(FailureStatus.INVALID_INPUT, "A zero-coupon inflation swap needs an index leg and a fixed leg");
    }
    InflationIndexSwapLeg indexLeg = (InflationIndexSwapLeg) index;
    FixedInflationSwapLeg fixedLeg = (FixedInflationSwapLeg) fixed;
    LocalDate start = security.getEffectiveDate().toLocalDate();
    LocalDate end = security.getMaturityDate().toLocalDate();
    LocalDate paymentDate = indexLeg.getBusinessDayConvention().adjustDate(
        new HolidaySourceCalendarAdapter(_holidaySource, new Region(indexLeg.getRegionId().toBundle())), end);
    Period period = Period.between(start, end);
    return Result.success(new ZeroCouponInflationSwap(indexLeg, fixedLeg, indexLegReceived, paymentDate,
        period.toTotalMonths() / 12d + period.getDays() / 365d, weights(indexLeg, start), weights(indexLeg, end)));
  }

  private static Map<LocalDate, Double> weights(InflationIndexSwapLeg leg, LocalDate date) {
    LocalDate monthEnd = date.withDayOfMonth(1).minusMonths(leg.getConventionalIndexationLag()).with(TemporalAdjusters.lastDayOfMonth());
    Map<LocalDate, Double> weights = new LinkedHashMap<>();
    double next = leg.getInterpolationMethod() == InterpolationMethod.MONTH_START_LINEAR ? (date.getDayOfMonth() - 1d) / date.lengthOfMonth() : 0;
    weights.put(monthEnd, 1 - next);
    if (next > 0) {
      weights.put(monthEnd.plusDays(1).with(TemporalAdjusters.lastDayOfMonth()), next);
    }
    return weights;
  }
}
