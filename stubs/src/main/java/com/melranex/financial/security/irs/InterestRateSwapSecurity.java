// Stand-in for the missing platform: an interest rate swap.
package com.melranex.financial.security.irs;

import java.util.ArrayList;
import java.util.List;

import org.joda.beans.JodaBeanUtils;
import org.threeten.bp.LocalDate;

import com.melranex.financial.security.FinancialSecurity;
import com.melranex.financial.security.FinancialSecurityVisitor;
import com.melranex.id.ExternalIdBundle;
import com.melranex.master.security.FieldBean;

/**
 * A mutable interest rate swap: effective and unadjusted maturity dates and any number of legs.
 */
public class InterestRateSwapSecurity extends FinancialSecurity {

  static {
    FieldBean.register(InterestRateSwapSecurity.class);
  }

  private LocalDate _effectiveDate;
  private LocalDate _unadjustedMaturityDate;
  private List<InterestRateSwapLeg> _legs = new ArrayList<>();

  /** For the builder. */
  protected InterestRateSwapSecurity() {
  }

  /**
   * @param externalIdBundle  the external ids
   * @param name  the name
   * @param effectiveDate  the effective date
   * @param unadjustedMaturityDate  the maturity date before business day adjustment
   * @param legs  the legs
   */
  public InterestRateSwapSecurity(ExternalIdBundle externalIdBundle, String name, LocalDate effectiveDate,
                                  LocalDate unadjustedMaturityDate, List<InterestRateSwapLeg> legs) {
    setExternalIdBundle(externalIdBundle);
    setName(name);
    _effectiveDate = effectiveDate;
    _unadjustedMaturityDate = unadjustedMaturityDate;
    _legs = new ArrayList<>(legs);
  }

  /** @return the effective date */
  public LocalDate getEffectiveDate() {
    return _effectiveDate;
  }

  public void setEffectiveDate(LocalDate effectiveDate) {
    _effectiveDate = effectiveDate;
  }

  /** @return the maturity date before business day adjustment */
  public LocalDate getUnadjustedMaturityDate() {
    return _unadjustedMaturityDate;
  }

  public void setUnadjustedMaturityDate(LocalDate unadjustedMaturityDate) {
    _unadjustedMaturityDate = unadjustedMaturityDate;
  }

  /** @return the legs */
  public List<InterestRateSwapLeg> getLegs() {
    return _legs;
  }

  /**
   * @param <T> the leg type
   * @param type  the leg type
   * @return the legs of that type, in order
   */
  public <T extends InterestRateSwapLeg> List<T> getLegs(Class<T> type) {
    List<T> legs = new ArrayList<>();
    for (InterestRateSwapLeg leg : _legs) {
      if (type.isInstance(leg)) {
        legs.add(type.cast(leg));
      }
    }
    return legs;
  }

  /** @return the first paid leg */
  public InterestRateSwapLeg getPayLeg() {
    return getLeg(PayReceiveType.PAY);
  }

  /** @return the first received leg */
  public InterestRateSwapLeg getReceiveLeg() {
    return getLeg(PayReceiveType.RECEIVE);
  }

  private InterestRateSwapLeg getLeg(PayReceiveType payReceiveType) {
    for (InterestRateSwapLeg leg : _legs) {
      if (leg.getPayReceiveType() == payReceiveType) {
        return leg;
      }
    }
    throw new IllegalStateException("Swap has no " + payReceiveType + " leg: " + getName());
  }

  /** @return a deep copy: changing its legs leaves this swap alone */
  @Override
  public InterestRateSwapSecurity clone() {
    return JodaBeanUtils.cloneAlways(this);
  }

  @Override
  public <T> T accept(FinancialSecurityVisitor<T> visitor) {
    return visitor.visitInterestRateSwapSecurity(this);
  }
}
