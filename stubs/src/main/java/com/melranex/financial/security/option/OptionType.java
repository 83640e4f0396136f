// Stand-in for the missing platform: the kind of an option.
package com.melranex.financial.security.option;

/**
 * Put or call.
 */
public enum OptionType {
  /** A put. */
  PUT,
  /** A call. */
  CALL
}
