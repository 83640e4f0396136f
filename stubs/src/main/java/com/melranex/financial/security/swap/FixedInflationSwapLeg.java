// Stand-in for the missing platform: the fixed leg of an inflation swap.
package com.melranex.financial.security.swap;

import com.melranex.financial.convention.businessday.BusinessDayConvention;
import com.melranex.financial.convention.daycount.DayCount;
import com.melranex.financial.convention.frequency.Frequency;
import com.melranex.id.ExternalId;
import com.melranex.master.security.FieldBean;

/**
 * The fixed leg of an inflation swap; a zero-coupon swap pays notional × ((1 + rate)^years − 1) on it.
 */
public final class FixedInflationSwapLeg extends InflationLeg {

  static {
    FieldBean.register(FixedInflationSwapLeg.class);
  }

  private double _rate;

  private FixedInflationSwapLeg() {
  }

  /**
   * @param dayCount  the day count
   * @param frequency  the payment frequency
   * @param regionId  the region whose holidays apply
   * @param businessDayConvention  the business day convention
   * @param notional  the notional
   * @param eom  whether dates stick to month ends
   * @param rate  the fixed rate, as a decimal
   */
  public FixedInflationSwapLeg(DayCount dayCount, Frequency frequency, ExternalId regionId, BusinessDayConvention businessDayConvention,
                               InterestRateNotional notional, boolean eom, double rate) {
    super(dayCount, frequency, regionId, businessDayConvention, notional, eom);
    _rate = rate;
  }

  /** @return the fixed rate, as a decimal */
  public double getRate() {
    return _rate;
  }

  public void setRate(double rate) {
    _rate = rate;
  }
}
