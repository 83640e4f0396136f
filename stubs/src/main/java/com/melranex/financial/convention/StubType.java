// Stand-in for the missing platform: the kind of stub period of a schedule.
package com.melranex.financial.convention;

/**
 * Where a schedule puts its irregular (stub) period, if any.
 */
public enum StubType {
  /** No stub. */
  NONE,
  /** A short first period. */
  SHORT_START,
  /** A long first period. */
  LONG_START,
  /** A short last period. */
  SHORT_END,
  /** A long last period. */
  LONG_END
}
