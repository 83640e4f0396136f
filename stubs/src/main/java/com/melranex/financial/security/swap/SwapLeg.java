// Stand-in for the missing platform: a leg of a swap security.
package com.melranex.financial.security.swap;

import com.melranex.financial.convention.businessday.BusinessDayConvention;
import com.melranex.financial.convention.daycount.DayCount;
import com.melranex.financial.convention.frequency.Frequency;
import com.melranex.id.ExternalId;
import com.melranex.master.security.FieldBean;

/**
 * A leg of a {@link SwapSecurity}: notional and schedule conventions.
 */
public abstract class SwapLeg extends FieldBean {

  private DayCount _dayCount;
  private Frequency _frequency;
  private ExternalId _regionId;
  private BusinessDayConvention _businessDayConvention;
  private InterestRateNotional _notional;
  private boolean _eom;

  /** For the builder. */
  protected SwapLeg() {
  }

  /**
   * @param dayCount  the day count
   * @param frequency  the payment frequency
   * @param regionId  the region whose holidays apply
   * @param businessDayConvention  the business day convention
   * @param notional  the notional
   * @param eom  whether dates stick to month ends
   */
  protected SwapLeg(DayCount dayCount, Frequency frequency, ExternalId regionId, BusinessDayConvention businessDayConvention,
                    InterestRateNotional notional, boolean eom) {
    _dayCount = dayCount;
    _frequency = frequency;
    _regionId = regionId;
    _businessDayConvention = businessDayConvention;
    _notional = notional;
    _eom = eom;
  }

  /** @return the region whose holidays apply */
  public ExternalId getRegionId() {
    return _regionId;
  }

  /** @return the business day convention */
  public BusinessDayConvention getBusinessDayConvention() {
    return _businessDayConvention;
  }

  /** @return the notional */
  public InterestRateNotional getNotional() {
    return _notional;
  }
}
