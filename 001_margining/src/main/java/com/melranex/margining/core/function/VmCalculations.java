package com.melranex.margining.core.function;

import com.google.common.collect.Iterables;
import com.melranex.core.convention.Convention;
import com.melranex.core.historicaltimeseries.HistoricalTimeSeriesSource;
import com.melranex.core.holiday.HolidaySource;
import com.melranex.core.id.ExternalSchemes;
import com.melranex.core.region.Region;
import com.melranex.core.region.RegionSource;
import com.melranex.financial.convention.HolidaySourceCalendarAdapter;
import com.melranex.financial.convention.calendar.Calendar;
import com.melranex.id.ExternalId;
import com.melranex.margining.core.data.PaiRateMappings;
import com.melranex.sesame.Environment;
import com.melranex.util.money.Currency;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.FailureStatus;
import com.melranex.util.result.Result;

import java.util.function.Function;

import org.threeten.bp.ZonedDateTime;

/**
 * The steps the variation margin functions share: the VM is the change in PV since the previous
 * working day of the trade currency's region, plus, for OTC trades, the price alignment interest.
 * No VM is paid on a day that is not a working day of that region.
 */
final class VmCalculations {

  private VmCalculations() {
  }

  /**
   * Calculates VM with price alignment interest at the PAI rate of the trade currency.
   */
  static Result<MultipleCurrencyAmount> vmWithPai(Environment env, Currency currency, PaiRateMappings paiMappings,
      HistoricalTimeSeriesSource htsSource, HolidaySource holidaySource, RegionSource regionSource,
      Function<Environment, Result<MultipleCurrencyAmount>> pvFn) {
    Calendar calendar = calendar(holidaySource, regionSource, currency);
    if (calendar == null || !VmUtils.isVmPayableToday(env, calendar)) {
      return noVm(currency, calendar);
    }
    ZonedDateTime yesterday = VmUtils.getPreviousWorkDay(env, calendar);
    Convention paiConvention = paiMappings.getPaiConventionLink(currency).resolve();
    return VmUtils.vm(pvFn.apply(env.withValuationTime(yesterday)), pvFn.apply(env),
                      yesterday, env, htsSource, paiConvention, calendar);
  }

  /**
   * Calculates VM as the change in PV alone.
   */
  static Result<MultipleCurrencyAmount> vm(Environment env, Currency currency, HolidaySource holidaySource,
      RegionSource regionSource, Function<Environment, Result<MultipleCurrencyAmount>> pvFn) {
    Calendar calendar = calendar(holidaySource, regionSource, currency);
    if (calendar == null || !VmUtils.isVmPayableToday(env, calendar)) {
      return noVm(currency, calendar);
    }
    ZonedDateTime yesterday = VmUtils.getPreviousWorkDay(env, calendar);
    return VmUtils.vm(pvFn.apply(env.withValuationTime(yesterday)), pvFn.apply(env));
  }

  private static Result<MultipleCurrencyAmount> noVm(Currency currency, Calendar calendar) {
    if (calendar == null) {
      return Result.failure(FailureStatus.MISSING_DATA, "No holiday calendar for the region of {}", currency);
    }
    return Result.success(MultipleCurrencyAmount.of(currency, 0));
  }

  /**
   * Gets the calendar of the currency's region, or null if the region is unknown. The first two
   * letters of an ISO currency code are its region's code, e.g. EUR gives EU and GBP gives GB.
   */
  private static Calendar calendar(HolidaySource holidaySource, RegionSource regionSource, Currency currency) {
    ExternalId regionId = ExternalSchemes.financialRegionId(currency.getCode().substring(0, 2));
    Region region = Iterables.getOnlyElement(regionSource.get(regionId.toBundle()), null);
    return region == null ? null : new HolidaySourceCalendarAdapter(holidaySource, region);
  }
}
