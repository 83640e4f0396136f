// Stand-in for the missing platform: the restructuring clause of standard CDSs by currency.
package com.melranex.sesame.credit.config;

import com.google.common.collect.ImmutableMap;
import com.melranex.analytics.financial.credit.RestructuringClause;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;

import java.util.Map;

/**
 * The restructuring clause of standard CDSs in each currency. Immutable, with value equality.
 */
public final class RestructuringSettings {

  private final ImmutableMap<Currency, RestructuringClause> _restructuringMappings;

  private RestructuringSettings(Map<Currency, RestructuringClause> restructuringMappings) {
    _restructuringMappings = ImmutableMap.copyOf(ArgumentChecker.notNull(restructuringMappings, "restructuringMappings"));
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof RestructuringSettings && _restructuringMappings.equals(((RestructuringSettings) obj)._restructuringMappings);
  }

  @Override
  public int hashCode() {
    return _restructuringMappings.hashCode();
  }

  @Override
  public String toString() {
    return "RestructuringSettings" + _restructuringMappings;
  }

  /**
   * Builder of {@link RestructuringSettings}.
   */
  public static final class Builder {
    private Map<Currency, RestructuringClause> _restructuringMappings;

    public Builder restructuringMappings(Map<Currency, RestructuringClause> restructuringMappings) {
      _restructuringMappings = restructuringMappings;
      return this;
    }

    public RestructuringSettings build() {
      return new RestructuringSettings(_restructuringMappings);
    }
  }
}
