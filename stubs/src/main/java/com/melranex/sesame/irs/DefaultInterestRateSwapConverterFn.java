// Stand-in for the missing platform: converts interest rate swaps using conventions and holidays.
package com.melranex.sesame.irs;

import com.melranex.analytics.financial.instrument.annuity.OffsetType;
import com.melranex.analytics.financial.schedule.ScheduleCalculator;
import com.melranex.core.convention.Convention;
import com.melranex.core.convention.ConventionSource;
import com.melranex.core.holiday.HolidaySource;
import com.melranex.financial.convention.HolidaySourceCalendarAdapter;
import com.melranex.financial.convention.IborIndexConvention;
import com.melranex.financial.convention.OvernightIndexConvention;
import com.melranex.financial.convention.StubType;
import com.melranex.financial.convention.VanillaIborLegConvention;
import com.melranex.financial.convention.businessday.BusinessDayConvention;
import com.melranex.financial.convention.calendar.Calendar;
import com.melranex.financial.convention.daycount.DayCount;
import com.melranex.financial.convention.frequency.Frequency;
import com.melranex.financial.convention.frequency.PeriodFrequency;
import com.melranex.financial.convention.frequency.SimpleFrequency;
import com.melranex.financial.convention.rolldate.RollConvention;
import com.melranex.financial.security.irs.FloatingInterestRateSwapLeg;
import com.melranex.financial.security.irs.InterestRateSwapLeg;
import com.melranex.financial.security.irs.InterestRateSwapSecurity;
import com.melranex.id.ExternalId;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.result.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.Period;
import org.threeten.bp.temporal.TemporalAdjusters;

/**
 * Converts interest rate swaps into their pricing form, with index conventions and holiday calendars. Each leg's
 * periods run from the effective to the maturity date at the accrual frequency, rolled back from the maturity unless
 * the stub is at the end (a long stub joins the irregular period to its neighbour). Accrual dates are adjusted on the
 * accrual calendars (the maturity on its own), payment dates on the payment calendars plus the payment offset; the
 * periods of a payment are those up to the end of its period at the payment frequency. An ibor period fixes the
 * fixing offset before its start and projects the index over its tenor (the reset frequency), a stub over itself; an
 * overnight period compounds the index over itself. The convention of an ibor index may be reached through the swap
 * leg convention registered under the index id.
 */
public class DefaultInterestRateSwapConverterFn implements InterestRateSwapConverterFn {

  private final ConventionSource _conventionSource;
  private final HolidaySource _holidaySource;

  /**
   * @param conventionSource  the conventions of the floating indices
   * @param holidaySource  the holidays of the leg calendars
   */
  public DefaultInterestRateSwapConverterFn(ConventionSource conventionSource, HolidaySource holidaySource) {
    _conventionSource = ArgumentChecker.notNull(conventionSource, "conventionSource");
    _holidaySource = ArgumentChecker.notNull(holidaySource, "holidaySource");
  }

  @Override
  public Result<List<Leg>> convert(InterestRateSwapSecurity security) {
    List<Leg> legs = new ArrayList<>();
    for (InterestRateSwapLeg leg : security.getLegs()) {
      legs.add(convert(security.getEffectiveDate(), security.getUnadjustedMaturityDate(), leg));
    }
    return Result.success(legs);
  }

  private Leg convert(LocalDate start, LocalDate end, InterestRateSwapLeg leg) {
    StubType stub = leg.getStubCalculationMethod() == null ? StubType.NONE : leg.getStubCalculationMethod().getType();
    Schedule schedule = schedule(start, end, period(leg.getAccrualPeriodFrequency()), stub, leg.getRollConvention());
    List<LocalDate> dates = schedule.dates();
    List<LocalDate> paymentEnds = schedule(start, end, period(leg.getPaymentDateFrequency()), stub, leg.getRollConvention()).dates();
    boolean stubAtEnd = stub == StubType.SHORT_END || stub == StubType.LONG_END;
    Calendar accrualCalendar = calendar(leg.getAccrualPeriodCalendars());
    Calendar maturityCalendar = leg.getMaturityDateCalendars() == null ? accrualCalendar : calendar(leg.getMaturityDateCalendars());
    BusinessDayConvention maturityConvention = leg.getMaturityDateBusinessDayConvention() == null
        ? leg.getAccrualPeriodBusinessDayConvention() : leg.getMaturityDateBusinessDayConvention();
    Calendar paymentCalendar = calendar(leg.getPaymentDateCalendars());

    FloatingInterestRateSwapLeg floating = leg instanceof FloatingInterestRateSwapLeg ? (FloatingInterestRateSwapLeg) leg : null;
    boolean overnight = floating != null && floating.getFloatingRateType().isOis();
    Calendar fixingCalendar = floating == null ? null : calendar(floating.getFixingDateCalendars());
    DayCount indexDayCount = null;
    BusinessDayConvention indexConvention = null;
    Period tenor = null;
    if (overnight) {
      indexDayCount = _conventionSource.getSingle(floating.getFloatingReferenceRateId(), OvernightIndexConvention.class).getDayCount();
    } else if (floating != null) {
      IborIndexConvention convention = iborIndexConvention(_conventionSource, floating.getFloatingReferenceRateId());
      indexDayCount = convention.getDayCount();
      indexConvention = convention.getBusinessDayConvention();
      tenor = period(floating.getResetPeriodFrequency() == null ? leg.getAccrualPeriodFrequency() : floating.getResetPeriodFrequency());
    }

    List<Coupon> coupons = new ArrayList<>();
    LocalDate accrualStart = adjust(leg.getAccrualPeriodBusinessDayConvention(), accrualCalendar, start);
    int payment = 1;
    for (int i = 1; i < dates.size(); i++) {
      LocalDate accrualEnd = i == dates.size() - 1 ? adjust(maturityConvention, maturityCalendar, end)
          : adjust(leg.getAccrualPeriodBusinessDayConvention(), accrualCalendar, dates.get(i));
      while (paymentEnds.get(payment).isBefore(dates.get(i))) {
        payment++;
      }
      LocalDate paymentEnd = payment == paymentEnds.size() - 1 ? adjust(maturityConvention, maturityCalendar, end)
          : adjust(leg.getAccrualPeriodBusinessDayConvention(), accrualCalendar, paymentEnds.get(payment));
      LocalDate paymentDate = adjust(leg.getPaymentDateBusinessDayConvention(), paymentCalendar, paymentEnd);
      if (leg.getPaymentOffset() != 0) {
        paymentDate = ScheduleCalculator.getAdjustedDate(paymentDate, leg.getPaymentOffset(), paymentCalendar);
      }
      LocalDate fixingDate = null;
      LocalDate fixingEnd = accrualEnd;
      if (floating != null && !overnight) {
        fixingDate = floating.getFixingDateOffsetType() == OffsetType.CALENDAR
            ? adjust(floating.getFixingDateBusinessDayConvention(), fixingCalendar, accrualStart.plusDays(floating.getFixingDateOffset()))
            : ScheduleCalculator.getAdjustedDate(accrualStart, floating.getFixingDateOffset(), fixingCalendar);
        boolean stubPeriod = schedule.stub() && (stubAtEnd ? i == dates.size() - 1 : i == 1);
        fixingEnd = stubPeriod ? accrualEnd : adjust(indexConvention, fixingCalendar, accrualStart.plus(tenor));
      }
      coupons.add(new Coupon(accrualStart, accrualEnd, paymentDate, leg.getDayCountConvention().getDayCountFraction(accrualStart, accrualEnd),
          leg.getNotional().getAmount(dates.get(i - 1)), fixingDate, accrualStart, fixingEnd,
          floating == null ? 0 : indexDayCount.getDayCountFraction(accrualStart, fixingEnd)));
      accrualStart = accrualEnd;
    }
    return new Leg(leg, coupons, overnight ? fixingCalendar : null, overnight ? indexDayCount : null);
  }

  /**
   * The unadjusted period dates from start to end: every period back from the end, or forward from the start for a
   * stub at the end, with the irregular period (the stub) joined to its neighbour for a long stub. A zero period gives
   * one period.
   */
  private static Schedule schedule(LocalDate start, LocalDate end, Period period, StubType stub, RollConvention roll) {
    List<LocalDate> dates = new ArrayList<>();
    boolean forward = stub == StubType.SHORT_END || stub == StubType.LONG_END;
    dates.add(forward ? start : end);
    LocalDate date = forward ? end : start;
    for (int k = 1; !period.isZero(); k++) {
      date = forward ? start.plus(period.multipliedBy(k)) : end.minus(period.multipliedBy(k));
      if (forward ? !date.isBefore(end) : !date.isAfter(start)) {
        break;
      }
      dates.add(roll(date, roll));
    }
    boolean irregular = !date.equals(forward ? end : start);
    if (irregular && dates.size() > 1 && (stub == StubType.LONG_START || stub == StubType.LONG_END)) {
      dates.remove(dates.size() - 1);
    }
    dates.add(forward ? end : start);
    if (!forward) {
      Collections.reverse(dates);
    }
    return new Schedule(dates, irregular);
  }

  private record Schedule(List<LocalDate> dates, boolean stub) {
  }

  private static LocalDate roll(LocalDate date, RollConvention roll) {
    if (roll == null || roll == RollConvention.NONE) {
      return date;
    } else if (roll == RollConvention.EOM) {
      return date.with(TemporalAdjusters.lastDayOfMonth());
    } else if (roll == RollConvention.IMM) {
      return date.with(TemporalAdjusters.dayOfWeekInMonth(3, DayOfWeek.WEDNESDAY));
    }
    return date.withDayOfMonth(Math.min(Integer.parseInt(roll.name().substring(4)), date.lengthOfMonth()));
  }

  /**
   * @param conventionSource  the conventions
   * @param index  the id of an ibor index, of its convention or of a swap leg convention on it
   * @return the convention of the ibor index
   */
  public static IborIndexConvention iborIndexConvention(ConventionSource conventionSource, ExternalId index) {
    Convention convention = conventionSource.getSingle(index, Convention.class);
    return convention instanceof VanillaIborLegConvention
        ? conventionSource.getSingle(((VanillaIborLegConvention) convention).getIborIndexConvention(), IborIndexConvention.class)
        : conventionSource.getSingle(index, IborIndexConvention.class);
  }

  private static LocalDate adjust(BusinessDayConvention convention, Calendar calendar, LocalDate date) {
    return convention == null ? date : convention.adjustDate(calendar, date);
  }

  private Calendar calendar(Set<ExternalId> ids) {
    return new HolidaySourceCalendarAdapter(_holidaySource, ids == null ? new ExternalId[0] : ids.toArray(new ExternalId[ids.size()]));
  }

  /** @return the period of a simple or period frequency (zero for never) */
  private static Period period(Frequency frequency) {
    return frequency instanceof SimpleFrequency ? ((SimpleFrequency) frequency).toPeriodFrequency().getPeriod()
        : ((PeriodFrequency) frequency).getPeriod();
  }
}
