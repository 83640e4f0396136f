/*
 * Computes variation margin for interest rate and bond futures through VmCalculations.vm, the
 * variant with no PAI step, so no PAI mappings or time series source are needed. Each overload
 * supplies the future's currency, which selects the holiday calendar, and a lambda that prices the
 * trade. VmCalculations evaluates the lambda at the previous working day and at the current
 * valuation time, then hands both results to VmUtils.vm.
 */
package com.melranex.margining.core.function;

import com.melranex.core.holiday.HolidaySource;
import com.melranex.core.region.RegionSource;
import com.melranex.sesame.Environment;
import com.melranex.sesame.bondfuture.BondFutureFn;
import com.melranex.sesame.irfuture.InterestRateFutureFn;
import com.melranex.sesame.trade.BondFutureTrade;
import com.melranex.sesame.trade.InterestRateFutureTrade;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;

/**
 * Calculates the VM of a future as the change in its PV since the previous working day. Futures are
 * margined daily, so there is no price alignment interest.
 */
public class DefaultFuturesVmFn implements FuturesVmFn {

  /**
   * The bound implementation decides how each future is priced, for example at its market price as
   * ClearedFutureFn does.
   */
  private final InterestRateFutureFn _interestRateFutureFn;
  private final BondFutureFn _bondFutureFn;
  /**
   * Used only to find the calendar of the currency's region. A currency whose first two letters
   * name no region gives a MISSING_DATA failure.
   */
  private final HolidaySource _holidaySource;
  private final RegionSource _regionSource;

  public DefaultFuturesVmFn(InterestRateFutureFn interestRateFutureFn, BondFutureFn bondFutureFn,
                            HolidaySource holidaySource, RegionSource regionSource) {
    _interestRateFutureFn = ArgumentChecker.notNull(interestRateFutureFn, "interestRateFutureFn");
    _bondFutureFn = ArgumentChecker.notNull(bondFutureFn, "bondFutureFn");
    _holidaySource = ArgumentChecker.notNull(holidaySource, "holidaySource");
    _regionSource = ArgumentChecker.notNull(regionSource, "regionSource");
  }

  @Override
  public Result<MultipleCurrencyAmount> calculateVm(Environment env, InterestRateFutureTrade trade) {
    // On a day that is not a working day of the region, the result is zero in this currency and
    // the pricing lambda is never called.
    return VmCalculations.vm(env, trade.getSecurity().getCurrency(), _holidaySource, _regionSource,
                             e -> _interestRateFutureFn.calculatePV(e, trade));
  }

  @Override
  public Result<MultipleCurrencyAmount> calculateVm(Environment env, BondFutureTrade trade) {
    // Same path as the interest rate future overload; only the pricing function differs.
    return VmCalculations.vm(env, trade.getSecurity().getCurrency(), _holidaySource, _regionSource,
                             e -> _bondFutureFn.calculatePV(e, trade));
  }
}
