// Stand-in for the missing platform: why a calculation result failed.
package com.melranex.util.result;

/**
 * The reason a {@link Result} is a failure.
 */
public enum FailureStatus {
  /** An unexpected error. */
  ERROR,
  /** Required data was missing. */
  MISSING_DATA,
  /** The input was not valid. */
  INVALID_INPUT,
  /** The calculation failed. */
  CALCULATION_FAILED,
  /** Several failures were combined. */
  MULTIPLE
}
