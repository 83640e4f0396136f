// Stand-in for the missing platform: converts an inflation swap into its pricing form.
package com.melranex.sesame.inflation;

import com.melranex.financial.security.swap.FixedInflationSwapLeg;
import com.melranex.financial.security.swap.InflationIndexSwapLeg;
import com.melranex.financial.security.swap.ZeroCouponInflationSwapSecurity;
import com.melranex.util.result.Result;

import java.util.Map;

import org.threeten.bp.LocalDate;

/**
 * Converts an inflation swap security into its pricing form (dates, price index, calendars).
 */
public interface InflationSwapConverterFn {

  /**
   * @param security  the zero-coupon inflation swap
   * @return its pricing form, or a failure
   */
  Result<ZeroCouponInflationSwap> convert(ZeroCouponInflationSwapSecurity security);

  /**
   * A zero-coupon inflation swap in pricing form: its legs (the index leg received or paid), the payment date, the
   * number of years the fixed rate compounds over, and the index values at the start and the end, each a weighted sum
   * of the index values of reference dates (month ends, lagged as the index leg says).
   */
  record ZeroCouponInflationSwap(InflationIndexSwapLeg indexLeg, FixedInflationSwapLeg fixedLeg, boolean indexLegReceived,
      LocalDate paymentDate, double years, Map<LocalDate, Double> startIndexWeights, Map<LocalDate, Double> endIndexWeights) {
  }
}
