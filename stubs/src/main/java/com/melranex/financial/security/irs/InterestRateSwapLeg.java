// Stand-in for the missing platform: a leg of an interest rate swap.
package com.melranex.financial.security.irs;

import java.util.Set;

import com.melranex.analytics.financial.instrument.annuity.CompoundingMethod;
import com.melranex.financial.convention.businessday.BusinessDayConvention;
import com.melranex.financial.convention.daycount.DayCount;
import com.melranex.financial.convention.frequency.Frequency;
import com.melranex.financial.convention.rolldate.RollConvention;
import com.melranex.id.ExternalId;
import com.melranex.master.security.FieldBean;

/**
 * A mutable leg of an {@link InterestRateSwapSecurity}: direction, notional and the conventions of its schedule.
 */
public abstract class InterestRateSwapLeg extends FieldBean {

  private PayReceiveType _payReceiveType;
  private InterestRateSwapNotional _notional;
  private DayCount _dayCountConvention;
  private Frequency _paymentDateFrequency;
  private Frequency _accrualPeriodFrequency;
  private CompoundingMethod _compoundingMethod;
  private RollConvention _rollConvention;
  private StubCalculationMethod _stubCalculationMethod;
  private BusinessDayConvention _paymentDateBusinessDayConvention;
  private BusinessDayConvention _accrualPeriodBusinessDayConvention;
  private BusinessDayConvention _maturityDateBusinessDayConvention;
  private Set<ExternalId> _paymentDateCalendars;
  private Set<ExternalId> _accrualPeriodCalendars;
  private Set<ExternalId> _maturityDateCalendars;
  private int _paymentOffset;

  /** @return whether the leg is paid or received */
  public PayReceiveType getPayReceiveType() {
    return _payReceiveType;
  }

  public void setPayReceiveType(PayReceiveType payReceiveType) {
    _payReceiveType = payReceiveType;
  }

  /** @return the notional */
  public InterestRateSwapNotional getNotional() {
    return _notional;
  }

  public void setNotional(InterestRateSwapNotional notional) {
    _notional = notional;
  }

  /** @return the day count of the accrual periods */
  public DayCount getDayCountConvention() {
    return _dayCountConvention;
  }

  public void setDayCountConvention(DayCount dayCountConvention) {
    _dayCountConvention = dayCountConvention;
  }

  /** @return the payment frequency */
  public Frequency getPaymentDateFrequency() {
    return _paymentDateFrequency;
  }

  public void setPaymentDateFrequency(Frequency paymentDateFrequency) {
    _paymentDateFrequency = paymentDateFrequency;
  }

  /** @return the accrual frequency */
  public Frequency getAccrualPeriodFrequency() {
    return _accrualPeriodFrequency;
  }

  public void setAccrualPeriodFrequency(Frequency accrualPeriodFrequency) {
    _accrualPeriodFrequency = accrualPeriodFrequency;
  }

  /** @return how accrual periods within a payment period compound */
  public CompoundingMethod getCompoundingMethod() {
    return _compoundingMethod;
  }

  public void setCompoundingMethod(CompoundingMethod compoundingMethod) {
    _compoundingMethod = compoundingMethod;
  }

  /** @return the roll convention of the schedule */
  public RollConvention getRollConvention() {
    return _rollConvention;
  }

  public void setRollConvention(RollConvention rollConvention) {
    _rollConvention = rollConvention;
  }

  /** @return the stub, null if none */
  public StubCalculationMethod getStubCalculationMethod() {
    return _stubCalculationMethod;
  }

  public void setStubCalculationMethod(StubCalculationMethod stubCalculationMethod) {
    _stubCalculationMethod = stubCalculationMethod;
  }

  /** @return the business day convention of payment dates */
  public BusinessDayConvention getPaymentDateBusinessDayConvention() {
    return _paymentDateBusinessDayConvention;
  }

  public void setPaymentDateBusinessDayConvention(BusinessDayConvention paymentDateBusinessDayConvention) {
    _paymentDateBusinessDayConvention = paymentDateBusinessDayConvention;
  }

  /** @return the business day convention of accrual dates */
  public BusinessDayConvention getAccrualPeriodBusinessDayConvention() {
    return _accrualPeriodBusinessDayConvention;
  }

  public void setAccrualPeriodBusinessDayConvention(BusinessDayConvention accrualPeriodBusinessDayConvention) {
    _accrualPeriodBusinessDayConvention = accrualPeriodBusinessDayConvention;
  }

  /** @return the business day convention of the maturity date */
  public BusinessDayConvention getMaturityDateBusinessDayConvention() {
    return _maturityDateBusinessDayConvention;
  }

  public void setMaturityDateBusinessDayConvention(BusinessDayConvention maturityDateBusinessDayConvention) {
    _maturityDateBusinessDayConvention = maturityDateBusinessDayConvention;
  }

  /** @return the holiday calendars of payment dates */
  public Set<ExternalId> getPaymentDateCalendars() {
    return _paymentDateCalendars;
  }

  public void setPaymentDateCalendars(Set<ExternalId> paymentDateCalendars) {
    _paymentDateCalendars = paymentDateCalendars;
  }

  /** @return the holiday calendars of accrual dates */
  public Set<ExternalId> getAccrualPeriodCalendars() {
    return _accrualPeriodCalendars;
  }

  public void setAccrualPeriodCalendars(Set<ExternalId> accrualPeriodCalendars) {
    _accrualPeriodCalendars = accrualPeriodCalendars;
  }

  /** @return the holiday calendars of the maturity date */
  public Set<ExternalId> getMaturityDateCalendars() {
    return _maturityDateCalendars;
  }

  public void setMaturityDateCalendars(Set<ExternalId> maturityDateCalendars) {
    _maturityDateCalendars = maturityDateCalendars;
  }

  /** @return the payment lag after the accrual end, in business days */
  public int getPaymentOffset() {
    return _paymentOffset;
  }

  public void setPaymentOffset(int paymentOffset) {
    _paymentOffset = paymentOffset;
  }
}
