package com.melranex.margining.core.request;

/**
 * The Date the trades are valued on.
 */
public enum MarginValuationDate {
  /** The date directly prior to the base date */
  PREVIOUS,
  /** The day of the model itself */
  CURRENT
}
