// Stand-in for the missing platform: a frequency given by a period.
package com.melranex.financial.convention.frequency;

import java.io.Serializable;

import org.joda.convert.FromString;
import org.threeten.bp.Period;

import com.melranex.util.ArgumentChecker;

/**
 * A frequency given by the period between events. Equal when the periods are equal.
 */
public final class PeriodFrequency implements Frequency, Serializable {

  private static final long serialVersionUID = 1L;

  private final Period _period;

  private PeriodFrequency(Period period) {
    _period = ArgumentChecker.notNull(period, "period");
  }

  public static PeriodFrequency of(Period period) {
    return new PeriodFrequency(period);
  }

  /**
   * @param period  the ISO-8601 period, e.g. "P3M"
   * @return the frequency
   */
  @FromString
  public static PeriodFrequency parse(String period) {
    return new PeriodFrequency(Period.parse(period));
  }

  public Period getPeriod() {
    return _period;
  }

  @Override
  public String getName() {
    return _period.toString();
  }

  @Override
  public boolean equals(Object obj) {
    return obj == this || (obj instanceof PeriodFrequency && _period.equals(((PeriodFrequency) obj)._period));
  }

  @Override
  public int hashCode() {
    return _period.hashCode();
  }

  @Override
  public String toString() {
    return getName();
  }
}
