// Stand-in for the missing platform: the 1/1 day count.
package com.melranex.financial.convention.daycount;

import java.io.Serializable;

import org.threeten.bp.LocalDate;

/**
 * The 1/1 day count: every period is one year, so a rate of 1 pays the notional.
 */
public final class OneOneDayCount implements DayCount, Serializable {

  private static final long serialVersionUID = 1L;

  @Override
  public String getName() {
    return "1/1";
  }

  @Override
  public double getDayCountFraction(LocalDate firstDate, LocalDate secondDate) {
    return 1;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof OneOneDayCount;
  }

  @Override
  public int hashCode() {
    return getName().hashCode();
  }

  @Override
  public String toString() {
    return getName();
  }
}
