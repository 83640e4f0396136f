// Stand-in for the missing platform: identifies the market value of a security.
package com.melranex.sesame.marketdata;

import com.melranex.core.security.Security;
import com.melranex.id.ExternalIdBundle;

/**
 * Identifies market data of a security, found by its identifiers.
 *
 * @param <T>  the type of the value
 * @param <S>  the type of the security
 */
public final class SecurityId<T, S extends Security> extends MarketDataId<T> {

  private final ExternalIdBundle _securityId;

  private SecurityId(ExternalIdBundle securityId) {
    super(securityId);
    _securityId = securityId;
  }

  /**
   * @param securityId  the identifiers of the security
   * @return the id of the security's market value
   */
  public static SecurityId<Double, Security> of(ExternalIdBundle securityId) {
    return new SecurityId<>(securityId);
  }

  public ExternalIdBundle getSecurityId() {
    return _securityId;
  }
}
