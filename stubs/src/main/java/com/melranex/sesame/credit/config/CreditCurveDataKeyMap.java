// Stand-in for the missing platform: configured credit curve keys of securities.
package com.melranex.sesame.credit.config;

import com.google.common.collect.ImmutableMap;
import com.melranex.financial.analytics.isda.credit.CreditCurveDataKey;
import com.melranex.id.ExternalId;
import com.melranex.util.ArgumentChecker;

import java.util.Map;

/**
 * The credit curve keys configured for given securities, overriding the keys derived from the securities.
 * Immutable, with value equality.
 */
public final class CreditCurveDataKeyMap {

  private final ImmutableMap<ExternalId, CreditCurveDataKey> _securityCurveMappings;

  private CreditCurveDataKeyMap(Map<ExternalId, CreditCurveDataKey> securityCurveMappings) {
    _securityCurveMappings = ImmutableMap.copyOf(ArgumentChecker.notNull(securityCurveMappings, "securityCurveMappings"));
  }

  public static Builder builder() {
    return new Builder();
  }

  public ImmutableMap<ExternalId, CreditCurveDataKey> getSecurityCurveMappings() {
    return _securityCurveMappings;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof CreditCurveDataKeyMap && _securityCurveMappings.equals(((CreditCurveDataKeyMap) obj)._securityCurveMappings);
  }

  @Override
  public int hashCode() {
    return _securityCurveMappings.hashCode();
  }

  @Override
  public String toString() {
    return "CreditCurveDataKeyMap" + _securityCurveMappings;
  }

  /**
   * Builder of {@link CreditCurveDataKeyMap}.
   */
  public static final class Builder {
    private Map<ExternalId, CreditCurveDataKey> _securityCurveMappings = ImmutableMap.of();

    public Builder securityCurveMappings(Map<ExternalId, CreditCurveDataKey> securityCurveMappings) {
      _securityCurveMappings = securityCurveMappings;
      return this;
    }

    public CreditCurveDataKeyMap build() {
      return new CreditCurveDataKeyMap(_securityCurveMappings);
    }
  }
}
