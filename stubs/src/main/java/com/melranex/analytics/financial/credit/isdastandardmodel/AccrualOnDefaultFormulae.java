// Stand-in for the missing platform: accrual-on-default formula choice of the standard CDS model.
package com.melranex.analytics.financial.credit.isdastandardmodel;

/**
 * Formulae for the accrual paid on default.
 */
public enum AccrualOnDefaultFormulae {
  /** The original standard-model formula. */
  OrignalISDA
}
