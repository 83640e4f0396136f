// Stand-in for the missing platform: a forward rate agreement.
package com.melranex.financial.security.fra;

import java.util.Set;

import org.threeten.bp.LocalDate;

import com.melranex.financial.convention.businessday.BusinessDayConvention;
import com.melranex.financial.convention.daycount.DayCount;
import com.melranex.financial.convention.frequency.Frequency;
import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.id.ExternalId;
import com.melranex.master.security.FieldBean;
import com.melranex.util.money.Currency;

/**
 * A forward rate agreement: at the start date it settles amount × yearFraction × (index − rate), discounted by the
 * index; a negative amount receives the fixed rate.
 */
public class ForwardRateAgreementSecurity extends FinancialSecurity {

  static {
    FieldBean.register(ForwardRateAgreementSecurity.class);
  }

  private Currency _currency;
  private ExternalId _underlyingId;
  private Frequency _indexFrequency;
  private LocalDate _startDate;
  private LocalDate _endDate;
  private double _rate;
  private double _amount;
  private DayCount _dayCount;
  private BusinessDayConvention _fixingBusinessDayConvention;
  private Set<ExternalId> _fixingCalendars;
  private Set<ExternalId> _paymentCalendars;
  private int _fixingLag;

  /** For the builder. */
  protected ForwardRateAgreementSecurity() {
  }

  /**
   * @param currency  the currency
   * @param underlyingId  the index
   * @param indexFrequency  the tenor of the index
   * @param startDate  the start of the period
   * @param endDate  the end of the period
   * @param rate  the fixed rate, as a decimal
   * @param amount  the notional, negative when the fixed rate is received
   * @param dayCount  the day count of the period
   * @param fixingBusinessDayConvention  the business day convention of the fixing date
   * @param fixingCalendars  the holiday calendars of the fixing date
   * @param paymentCalendars  the holiday calendars of the payment date
   * @param fixingLag  the offset of the fixing date from the start date, in business days, negative for before
   */
  public ForwardRateAgreementSecurity(Currency currency, ExternalId underlyingId, Frequency indexFrequency, LocalDate startDate,
                                      LocalDate endDate, double rate, double amount, DayCount dayCount,
                                      BusinessDayConvention fixingBusinessDayConvention, Set<ExternalId> fixingCalendars,
                                      Set<ExternalId> paymentCalendars, int fixingLag) {
    _currency = currency;
    _underlyingId = underlyingId;
    _indexFrequency = indexFrequency;
    _startDate = startDate;
    _endDate = endDate;
    _rate = rate;
    _amount = amount;
    _dayCount = dayCount;
    _fixingBusinessDayConvention = fixingBusinessDayConvention;
    _fixingCalendars = fixingCalendars;
    _paymentCalendars = paymentCalendars;
    _fixingLag = fixingLag;
  }

  /** @return the currency */
  public Currency getCurrency() {
    return _currency;
  }

  /** @return the index */
  public ExternalId getUnderlyingId() {
    return _underlyingId;
  }

  /** @return the start of the period */
  public LocalDate getStartDate() {
    return _startDate;
  }

  /** @return the end of the period */
  public LocalDate getEndDate() {
    return _endDate;
  }

  /** @return the fixed rate, as a decimal */
  public double getRate() {
    return _rate;
  }

  /** @return the notional, negative when the fixed rate is received */
  public double getAmount() {
    return _amount;
  }

  /** @return the day count of the period */
  public DayCount getDayCount() {
    return _dayCount;
  }

  /** @return the holiday calendars of the fixing date */
  public Set<ExternalId> getFixingCalendars() {
    return _fixingCalendars;
  }

  /** @return the holiday calendars of the payment date */
  public Set<ExternalId> getPaymentCalendars() {
    return _paymentCalendars;
  }

  /** @return the offset of the fixing date from the start date, in business days, negative for before */
  public int getFixingLag() {
    return _fixingLag;
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitForwardRateAgreementSecurity(this);
  }
}
