// Stand-in for the missing platform: a counterparty known by its identifier.
package com.melranex.core.position.impl;

import com.melranex.core.position.Counterparty;
import com.melranex.id.ExternalId;
import com.melranex.util.ArgumentChecker;

/**
 * A counterparty known by its identifier; equal when the identifiers are.
 */
public final class SimpleCounterparty implements Counterparty {

  private final ExternalId _externalId;

  /**
   * @param externalId  the identifier
   */
  public SimpleCounterparty(ExternalId externalId) {
    _externalId = ArgumentChecker.notNull(externalId, "externalId");
  }

  @Override
  public ExternalId getExternalId() {
    return _externalId;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof SimpleCounterparty && _externalId.equals(((SimpleCounterparty) obj)._externalId);
  }

  @Override
  public int hashCode() {
    return _externalId.hashCode();
  }

  @Override
  public String toString() {
    return "SimpleCounterparty[" + _externalId + "]";
  }
}
