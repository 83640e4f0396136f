// Stand-in for the missing platform: the currencies of a security.
package com.melranex.financial.security;

import java.util.Collection;

import com.google.common.collect.ImmutableSet;
import com.melranex.financial.security.credit.IndexCDSSecurity;
import com.melranex.financial.security.credit.LegacyCDSSecurity;
import com.melranex.financial.security.credit.StandardCDSSecurity;
import com.melranex.financial.security.fra.ForwardRateAgreementSecurity;
import com.melranex.financial.security.irs.InterestRateSwapLeg;
import com.melranex.financial.security.irs.InterestRateSwapSecurity;
import com.melranex.financial.security.swap.ZeroCouponInflationSwapSecurity;
import com.melranex.util.money.Currency;

/**
 * Gives the distinct currencies of a security: those of the leg notionals of a swap, the currency of a FRA or CDS.
 */
public class CurrenciesVisitor extends FinancialSecurityVisitorAdapter<Collection<Currency>> {

  @Override
  public Collection<Currency> visitInterestRateSwapSecurity(InterestRateSwapSecurity security) {
    ImmutableSet.Builder<Currency> currencies = ImmutableSet.builder();
    for (InterestRateSwapLeg leg : security.getLegs()) {
      currencies.add(leg.getNotional().getCurrency());
    }
    return currencies.build();
  }

  @Override
  public Collection<Currency> visitForwardRateAgreementSecurity(ForwardRateAgreementSecurity security) {
    return ImmutableSet.of(security.getCurrency());
  }

  @Override
  public Collection<Currency> visitZeroCouponInflationSwapSecurity(ZeroCouponInflationSwapSecurity security) {
    return ImmutableSet.of(security.getPayLeg().getNotional().getCurrency(), security.getReceiveLeg().getNotional().getCurrency());
  }

  @Override
  public Collection<Currency> visitStandardCDSSecurity(StandardCDSSecurity security) {
    return ImmutableSet.of(security.getCurrency());
  }

  @Override
  public Collection<Currency> visitLegacyCDSSecurity(LegacyCDSSecurity security) {
    return ImmutableSet.of(security.getCurrency());
  }

  @Override
  public Collection<Currency> visitIndexCDSSecurity(IndexCDSSecurity security) {
    return ImmutableSet.of(security.getCurrency());
  }
}
