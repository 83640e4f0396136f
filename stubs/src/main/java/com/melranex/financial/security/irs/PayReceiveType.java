// Stand-in for the missing platform: the direction of a swap leg.
package com.melranex.financial.security.irs;

/**
 * Whether a leg is paid or received.
 */
public enum PayReceiveType {
  /** The leg is paid. */
  PAY,
  /** The leg is received. */
  RECEIVE
}
