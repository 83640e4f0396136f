/*
 * Computes variation margin for forward rate agreements through the shared vmWithPai step. That
 * step gets the FRA's currency, the PAI mappings and a lambda that prices the trade through FRAFn.
 * The lambda is given whichever environment VmCalculations passes: first one shifted to the
 * previous working day, then the current one.
 */
package com.melranex.margining.core.function;

import com.melranex.core.historicaltimeseries.HistoricalTimeSeriesSource;
import com.melranex.core.holiday.HolidaySource;
import com.melranex.core.region.RegionSource;
import com.melranex.financial.security.FinancialSecurityUtils;
import com.melranex.margining.core.data.PaiRateMappings;
import com.melranex.sesame.Environment;
import com.melranex.sesame.fra.FRAFn;
import com.melranex.sesame.trade.ForwardRateAgreementTrade;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;

/**
 * Calculates the VM of a FRA from its PV today and on the previous working day, with the price
 * alignment interest on the previous PV.
 */
public class DefaultFRAVmFn implements FRAVmFn {

  /**
   * Values the FRA at each valuation time requested.
   */
  private final FRAFn _fraFn;
  private final HistoricalTimeSeriesSource _htsSource;
  /**
   * Used to build the region calendar. The calendar decides whether VM is paid today and which day
   * counts as the previous working day.
   */
  private final HolidaySource _holidaySource;
  private final RegionSource _regionSource;

  public DefaultFRAVmFn(FRAFn fraFn, HistoricalTimeSeriesSource htsSource,
                                     HolidaySource holidaySource, RegionSource regionSource) {
    _fraFn = ArgumentChecker.notNull(fraFn, "fraFn");
    _htsSource = ArgumentChecker.notNull(htsSource, "htsSource");
    _holidaySource = ArgumentChecker.notNull(holidaySource, "holidaySource");
    _regionSource = ArgumentChecker.notNull(regionSource, "regionSource");
  }

  @Override
  public Result<MultipleCurrencyAmount> calculateVm(Environment env, ForwardRateAgreementTrade trade, PaiRateMappings paiMappings) {
    // If the currency's region has no calendar, the result is a failure. On a day that is not a
    // working day, the result is a zero amount in the FRA's currency. In both cases neither PV is
    // computed.
    return VmCalculations.vmWithPai(env, FinancialSecurityUtils.getCurrency(trade.getSecurity()), paiMappings, _htsSource, _holidaySource, _regionSource,
                                    e -> _fraFn.calculatePV(e, trade));
  }
}
