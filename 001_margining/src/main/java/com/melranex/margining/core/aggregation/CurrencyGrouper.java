package com.melranex.margining.core.aggregation;

import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;
import com.melranex.core.security.Security;
import com.melranex.financial.security.CurrenciesVisitor;
import com.melranex.financial.security.FinancialSecurity;
import com.melranex.margining.core.trade.PortfolioType;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.money.Currency;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

/**
 * Categorise by currency of the security
 */
public class CurrencyGrouper implements Grouper {

  /** Multiple currencies are represented using a comma separated list */
  private static final Joiner s_joiner = Joiner.on(",").skipNulls();

  @Override
  public String getField() {
    return "Currency";
  }

  @Override
  public String getGroupName(TradeWrapper<?> trade, PortfolioType portfolioType) {
    Security security = trade.getSecurity();
    // Anything that is not a FinancialSecurity, including a null security, is grouped as UNKNOWN.
    return (security instanceof FinancialSecurity) ? getCurrency((FinancialSecurity) security) : UNKNOWN;
  }

  /**
   * Extract the currency info from the security.
   * If multiple currencies then join them together
   * @param security The FinancialSecurity from which you can get the currency
   * @return Either the currency or the currencies sorted and joined together
   */
  private String getCurrency(FinancialSecurity security) {
    Collection<Currency> currencies = security.accept(new CurrenciesVisitor());

    // A security reporting no currencies gets NO_GROUP rather than an empty name.
    if (currencies.isEmpty()) {
      return NO_GROUP;
    } else if (currencies.size() == 1) {
      Currency currency = Iterables.getOnlyElement(currencies);
      return asString(currency);
    } else {
      // Sorting and de-duplicating make the name independent of visit order, so {USD, EUR} and
      // {EUR, USD} both give "EUR,USD".
      Set<Currency> sortedCurrencies = new TreeSet<>(currencies);
      return s_joiner.join(sortedCurrencies);
    }
  }

  private String asString(Currency currency) {
    return currency == null ? NO_GROUP : String.valueOf(currency);
  }
}
