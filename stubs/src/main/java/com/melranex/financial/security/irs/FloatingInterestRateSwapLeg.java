// Stand-in for the missing platform: the floating leg of an interest rate swap.
package com.melranex.financial.security.irs;

import java.util.Set;

import com.melranex.analytics.financial.instrument.annuity.OffsetType;
import com.melranex.financial.convention.businessday.BusinessDayConvention;
import com.melranex.financial.convention.frequency.Frequency;
import com.melranex.financial.security.swap.FloatingRateType;
import com.melranex.id.ExternalId;
import com.melranex.master.security.FieldBean;

/**
 * A leg paying an index rate plus an optional spread.
 */
public final class FloatingInterestRateSwapLeg extends InterestRateSwapLeg {

  static {
    FieldBean.register(FloatingInterestRateSwapLeg.class);
  }

  private Rate _spreadSchedule;
  private ExternalId _floatingReferenceRateId;
  private FloatingRateType _floatingRateType;
  private Frequency _resetPeriodFrequency;
  private BusinessDayConvention _resetPeriodBusinessDayConvention;
  private Set<ExternalId> _resetPeriodCalendars;
  private BusinessDayConvention _fixingDateBusinessDayConvention;
  private Set<ExternalId> _fixingDateCalendars;
  private int _fixingDateOffset;
  private OffsetType _fixingDateOffsetType;

  /** @return the spread over the index, null if none */
  public Rate getSpreadSchedule() {
    return _spreadSchedule;
  }

  public void setSpreadSchedule(Rate spreadSchedule) {
    _spreadSchedule = spreadSchedule;
  }

  /** @return the index */
  public ExternalId getFloatingReferenceRateId() {
    return _floatingReferenceRateId;
  }

  public void setFloatingReferenceRateId(ExternalId floatingReferenceRateId) {
    _floatingReferenceRateId = floatingReferenceRateId;
  }

  /** @return the kind of index */
  public FloatingRateType getFloatingRateType() {
    return _floatingRateType;
  }

  public void setFloatingRateType(FloatingRateType floatingRateType) {
    _floatingRateType = floatingRateType;
  }

  /** @return the reset frequency */
  public Frequency getResetPeriodFrequency() {
    return _resetPeriodFrequency;
  }

  public void setResetPeriodFrequency(Frequency resetPeriodFrequency) {
    _resetPeriodFrequency = resetPeriodFrequency;
  }

  public void setResetPeriodBusinessDayConvention(BusinessDayConvention resetPeriodBusinessDayConvention) {
    _resetPeriodBusinessDayConvention = resetPeriodBusinessDayConvention;
  }

  public void setResetPeriodCalendars(Set<ExternalId> resetPeriodCalendars) {
    _resetPeriodCalendars = resetPeriodCalendars;
  }

  /** @return the business day convention of fixing dates */
  public BusinessDayConvention getFixingDateBusinessDayConvention() {
    return _fixingDateBusinessDayConvention;
  }

  public void setFixingDateBusinessDayConvention(BusinessDayConvention fixingDateBusinessDayConvention) {
    _fixingDateBusinessDayConvention = fixingDateBusinessDayConvention;
  }

  /** @return the holiday calendars of fixing dates */
  public Set<ExternalId> getFixingDateCalendars() {
    return _fixingDateCalendars;
  }

  public void setFixingDateCalendars(Set<ExternalId> fixingDateCalendars) {
    _fixingDateCalendars = fixingDateCalendars;
  }

  /** @return the offset of the fixing date from the reset date, negative for before */
  public int getFixingDateOffset() {
    return _fixingDateOffset;
  }

  public void setFixingDateOffset(int fixingDateOffset) {
    _fixingDateOffset = fixingDateOffset;
  }

  /** @return whether the fixing offset counts business or calendar days */
  public OffsetType getFixingDateOffsetType() {
    return _fixingDateOffsetType;
  }

  public void setFixingDateOffsetType(OffsetType fixingDateOffsetType) {
    _fixingDateOffsetType = fixingDateOffsetType;
  }
}
