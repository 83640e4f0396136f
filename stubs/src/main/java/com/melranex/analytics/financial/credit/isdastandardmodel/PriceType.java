// Stand-in for the missing platform: clean or dirty CDS prices.
package com.melranex.analytics.financial.credit.isdastandardmodel;

/**
 * Whether a price includes accrued interest.
 */
public enum PriceType {
  /** Price including accrued interest. */
  DIRTY
}
