// Stand-in for the missing platform: the index leg of an inflation swap.
package com.melranex.financial.security.swap;

import com.melranex.financial.convention.businessday.BusinessDayConvention;
import com.melranex.financial.convention.daycount.DayCount;
import com.melranex.financial.convention.frequency.Frequency;
import com.melranex.id.ExternalId;
import com.melranex.master.security.FieldBean;

/**
 * The leg of an inflation swap that pays the change of a price index, read with a lag of some months.
 */
public final class InflationIndexSwapLeg extends InflationLeg {

  static {
    FieldBean.register(InflationIndexSwapLeg.class);
  }

  private ExternalId _indexId;
  private int _quotationIndexationLag;
  private int _conventionalIndexationLag;
  private InterpolationMethod _interpolationMethod;

  private InflationIndexSwapLeg() {
  }

  /**
   * @param dayCount  the day count
   * @param frequency  the payment frequency
   * @param regionId  the region whose holidays apply
   * @param businessDayConvention  the business day convention
   * @param notional  the notional
   * @param eom  whether dates stick to month ends
   * @param indexId  the price index
   * @param quotationIndexationLag  the lag in months of the index as quoted
   * @param conventionalIndexationLag  the lag in months of the index as paid
   * @param interpolationMethod  how the index is read between months
   */
  public InflationIndexSwapLeg(DayCount dayCount, Frequency frequency, ExternalId regionId, BusinessDayConvention businessDayConvention,
                               InterestRateNotional notional, boolean eom, ExternalId indexId, int quotationIndexationLag,
                               int conventionalIndexationLag, InterpolationMethod interpolationMethod) {
    super(dayCount, frequency, regionId, businessDayConvention, notional, eom);
    _indexId = indexId;
    _quotationIndexationLag = quotationIndexationLag;
    _conventionalIndexationLag = conventionalIndexationLag;
    _interpolationMethod = interpolationMethod;
  }

  /** @return the price index */
  public ExternalId getIndexId() {
    return _indexId;
  }

  /** @return the lag in months of the index as paid */
  public int getConventionalIndexationLag() {
    return _conventionalIndexationLag;
  }

  /** @return how the index is read between months */
  public InterpolationMethod getInterpolationMethod() {
    return _interpolationMethod;
  }
}
