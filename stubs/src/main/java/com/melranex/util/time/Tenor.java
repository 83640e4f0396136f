// Stand-in for the missing platform: a tenor, i.e. a period such as 3M or 10Y.
package com.melranex.util.time;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.convert.FromString;
import org.joda.convert.ToString;
import org.threeten.bp.Period;

import com.melranex.util.ArgumentChecker;

/**
 * A tenor, backed by a period. Equal when the periods are equal.
 */
public final class Tenor implements Serializable {

  private static final long serialVersionUID = 1L;
  private static final Pattern WEEKS = Pattern.compile("P(\\d+)W");

  public static final Tenor ONE_DAY = ofDays(1);
  public static final Tenor ONE_WEEK = ofDays(7);
  public static final Tenor TWO_WEEKS = ofDays(14);
  public static final Tenor THREE_WEEKS = ofDays(21);
  public static final Tenor ONE_MONTH = ofMonths(1);
  public static final Tenor TWO_MONTHS = ofMonths(2);
  public static final Tenor THREE_MONTHS = ofMonths(3);
  public static final Tenor FOUR_MONTHS = ofMonths(4);
  public static final Tenor SIX_MONTHS = ofMonths(6);
  public static final Tenor NINE_MONTHS = ofMonths(9);
  public static final Tenor TWELVE_MONTHS = ofMonths(12);
  public static final Tenor ONE_YEAR = ofYears(1);
  public static final Tenor TWO_YEARS = ofYears(2);
  public static final Tenor FIVE_YEARS = ofYears(5);
  public static final Tenor TEN_YEARS = ofYears(10);

  private final Period _period;

  private Tenor(Period period) {
    _period = ArgumentChecker.notNull(period, "period");
  }

  public static Tenor of(Period period) {
    return new Tenor(period);
  }

  public static Tenor ofDays(int days) {
    return new Tenor(Period.ofDays(days));
  }

  public static Tenor ofMonths(int months) {
    return new Tenor(Period.ofMonths(months));
  }

  public static Tenor ofYears(int years) {
    return new Tenor(Period.ofYears(years));
  }

  /**
   * Parses an ISO-8601 period such as "P10Y", "P3M" or "P2W" (weeks become days).
   *
   * @param tenor  the text
   * @return the tenor
   */
  @FromString
  public static Tenor parse(String tenor) {
    Matcher weeks = WEEKS.matcher(ArgumentChecker.notNull(tenor, "tenor"));
    if (weeks.matches()) {
      return ofDays(Integer.parseInt(weeks.group(1)) * 7);
    }
    return new Tenor(Period.parse(tenor));
  }

  public Period getPeriod() {
    return _period;
  }

  /**
   * @return the ISO-8601 form, e.g. "P10Y"
   */
  @ToString
  public String toFormattedString() {
    return _period.toString();
  }

  @Override
  public boolean equals(Object obj) {
    return obj == this || (obj instanceof Tenor && _period.equals(((Tenor) obj)._period));
  }

  @Override
  public int hashCode() {
    return _period.hashCode();
  }

  @Override
  public String toString() {
    return _period.toString();
  }
}
