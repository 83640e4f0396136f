// Stand-in for the missing platform: CDS restructuring clauses.
package com.melranex.analytics.financial.credit;

/**
 * CDS restructuring clauses.
 */
public enum RestructuringClause {
  /** No restructuring. */
  XR,
  /** No restructuring, 2014 definitions. */
  XR14
}
