// Stand-in for the missing platform: a leg of an inflation swap.
package com.melranex.financial.security.swap;

import com.melranex.financial.convention.businessday.BusinessDayConvention;
import com.melranex.financial.convention.daycount.DayCount;
import com.melranex.financial.convention.frequency.Frequency;
import com.melranex.id.ExternalId;

/**
 * A leg of an inflation swap.
 */
public abstract class InflationLeg extends SwapLeg {

  /** For the builder. */
  protected InflationLeg() {
  }

  /**
   * @param dayCount  the day count
   * @param frequency  the payment frequency
   * @param regionId  the region whose holidays apply
   * @param businessDayConvention  the business day convention
   * @param notional  the notional
   * @param eom  whether dates stick to month ends
   */
  protected InflationLeg(DayCount dayCount, Frequency frequency, ExternalId regionId, BusinessDayConvention businessDayConvention,
                         InterestRateNotional notional, boolean eom) {
    super(dayCount, frequency, regionId, businessDayConvention, notional, eom);
  }
}
