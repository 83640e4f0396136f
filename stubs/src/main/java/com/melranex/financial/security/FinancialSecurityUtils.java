// Stand-in for the missing platform: helpers on financial securities.
package com.melranex.financial.security;

import java.util.Collection;

import com.google.common.collect.Iterables;
import com.melranex.core.security.Security;
import com.melranex.util.money.Currency;

/**
 * Helpers on financial securities.
 */
public final class FinancialSecurityUtils {

  private FinancialSecurityUtils() {
  }

  /**
   * @param security  a financial security in a single currency
   * @return its currency
   * @throws IllegalArgumentException if it is not a financial security or has not exactly one currency
   */
  public static Currency getCurrency(Security security) {
    if (!(security instanceof FinancialSecurity)) {
      throw new IllegalArgumentException("Not a financial security: " + security);
    }
    Collection<Currency> currencies = ((FinancialSecurity) security).accept(new CurrenciesVisitor());
    if (currencies.size() != 1) {
      throw new IllegalArgumentException("Security has currencies " + currencies + ", not one: " + security.getName());
    }
    return Iterables.getOnlyElement(currencies);
  }
}
