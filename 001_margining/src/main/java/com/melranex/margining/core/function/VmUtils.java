package com.melranex.margining.core.function;

import com.melranex.analytics.financial.schedule.ScheduleCalculator;
import com.melranex.core.convention.Convention;
import com.melranex.core.historicaltimeseries.HistoricalTimeSeries;
import com.melranex.core.historicaltimeseries.HistoricalTimeSeriesSource;
import com.melranex.financial.convention.DepositConvention;
import com.melranex.financial.convention.OvernightIndexConvention;
import com.melranex.financial.convention.calendar.Calendar;
import com.melranex.financial.convention.daycount.DayCount;
import com.melranex.sesame.Environment;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.FailureStatus;
import com.melranex.util.result.Result;

import org.threeten.bp.LocalDate;
import org.threeten.bp.ZonedDateTime;

/**
 * Utility methods for variation margin calculations.
 */
public class VmUtils {

  public static final String VM_OUTPUT_NAME = "VM";

  /**
   * Returns true if the supplied calendar includes the current date.
   *
   * @param env      The environment, must not be null
   * @param calendar The calendar to use to determine if its today, must not be null
   * @return True if today is a working day on the supplied calendar
   */
  public static boolean isVmPayableToday(Environment env, Calendar calendar) {
    // Compares the valuation date, not the valuation time, against the calendar.
    return calendar.isWorkingDay(env.getValuationDate());
  }

  /**
   * Gets the previous working day.
   *
   * @param env The environment
   * @param calendar The calendar used to find the working day
   * @return The date and time of the previous working day
   */
  public static ZonedDateTime getPreviousWorkDay(Environment env, Calendar calendar) {
    // Steps back one working day on the calendar from the valuation time, skipping any non-working
    // days in between.
    return ScheduleCalculator.getAdjustedDate(env.getValuationTime(), -1, calendar);
  }

  /**
   * Calculates VM for a trade, including the price alignment interest on yesterday's PV.
   *
   * @param pvYesterday the PV on the previous working day
   * @param pvToday the PV today
   * @param yesterday the previous working day
   * @param env the environment
   * @param hts the source of the historical pai rates
   * @param paiConvention the overnight or deposit convention of the pai rate
   * @param calendar the calendar used to find the fixing date
   * @return the variation margin, or a failure
   */
  public static Result<MultipleCurrencyAmount> vm(Result<MultipleCurrencyAmount> pvYesterday,
                                                  Result<MultipleCurrencyAmount> pvToday,
                                                  ZonedDateTime yesterday,
                                                  Environment env,
                                                  HistoricalTimeSeriesSource hts,
                                                  Convention paiConvention,
                                                  Calendar calendar) {

    // Both inputs are checked before getValue is called; the returned failure carries the failures
    // of both.
    if (Result.anyFailures(pvToday, pvYesterday)) {
      return Result.failure(pvToday, pvYesterday);
    }
    DayCount paiDayCount;
    LocalDate fixingDate;
    // Overnight rates are read on yesterday moved forward by the publication lag in working days
    // of the calendar.
    if (paiConvention instanceof OvernightIndexConvention) {
      OvernightIndexConvention paiConventionON = (OvernightIndexConvention) paiConvention;
      paiDayCount = paiConventionON.getDayCount();
      fixingDate = ScheduleCalculator.getAdjustedDate(yesterday.toLocalDate(),
                                                      ((OvernightIndexConvention) paiConvention).getPublicationLag(),
                                                      calendar);
    } else if (paiConvention instanceof DepositConvention) {
      DepositConvention paiConventionON = (DepositConvention) paiConvention;
      paiDayCount = paiConventionON.getDayCount();
      // Deposit rates are read on yesterday's date with no lag.
      fixingDate = yesterday.toLocalDate();
    } else {
      // Any other convention type gives an ERROR failure, because neither a day count nor a fixing
      // date can be chosen.
      return Result.failure(FailureStatus.ERROR,
                                        "Expected overnight or deposit convention for pai, got: " + paiConvention);
    }

    // The series is looked up by the convention's identifiers with fixed source, provider and
    // field keys.
    HistoricalTimeSeries
        paiRates = hts.getHistoricalTimeSeries(paiConvention.getExternalIdBundle(), "DEFAULT", "DEFAULT", "Market_Value");
    // Both a null series and an empty one count as missing data.
    if (paiRates == null || paiRates.getTimeSeries().isEmpty()) {
      return Result.failure(FailureStatus.MISSING_DATA, "Missing pai series " + paiConvention.getExternalIdBundle());
    }

    Double paiRate = paiRates.getTimeSeries().getValue(fixingDate);

    // A series that lacks a value on the fixing date also fails rather than defaulting the rate to
    // zero.
    if (paiRate == null) {
      return Result.failure(FailureStatus.MISSING_DATA,
                            "Missing pai rate " + paiConvention.getExternalIdBundle() + " for " + env.getValuationDate());
    }

    // Interest accrues from yesterday to the valuation time under the PAI day count.
    double accrualFactor = paiDayCount.getDayCountFraction(yesterday, env.getValuationTime());
    MultipleCurrencyAmount negPvYesterday = pvYesterday.getValue().multipliedBy(-1);
    MultipleCurrencyAmount pai = negPvYesterday.multipliedBy(paiRate * accrualFactor);
    // For example, pvYesterday 1000, pvToday 1050, rate 0.01, accrual 1/360: pai is -1000 × 0.01 /
    // 360 ≈ -0.028, so VM ≈ 1050 - 1000 - 0.028 = 49.972.
    MultipleCurrencyAmount vmAmount = pvToday.getValue().plus(negPvYesterday).plus(pai);

    return Result.success(vmAmount);
  }

  /**
   * Calculates VM for a trade as the change in PV.
   *
   * @param pvYesterday the PV on the previous working day
   * @param pvToday the PV today
   * @return the variation margin, or a failure
   */
  public static Result<MultipleCurrencyAmount> vm(Result<MultipleCurrencyAmount> pvYesterday,
                                                  Result<MultipleCurrencyAmount> pvToday) {

    // Both inputs are checked before getValue is called; the returned failure carries the failures
    // of both.
    if (Result.anyFailures(pvToday, pvYesterday)) {
      return Result.failure(pvToday, pvYesterday);
    }
    MultipleCurrencyAmount negPvYesterday = pvYesterday.getValue().multipliedBy(-1);
    // For example, pvYesterday 1000 and pvToday 1050 give a VM of 50 in each currency present.
    MultipleCurrencyAmount vmAmount = pvToday.getValue().plus(negPvYesterday);

    return Result.success(vmAmount);
  }
}
