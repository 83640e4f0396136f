// Stand-in for the missing platform: the kind of index of a floating leg.
package com.melranex.financial.security.swap;

/**
 * The kind of index a floating leg pays.
 */
public enum FloatingRateType {
  /** A term (ibor) rate. */
  IBOR,
  /** A compounded overnight rate. */
  OIS;

  /** @return true for an overnight index */
  public boolean isOis() {
    return this == OIS;
  }
}
