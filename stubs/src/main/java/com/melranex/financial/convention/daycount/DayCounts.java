// Stand-in for the missing platform: the standard day counts.
package com.melranex.financial.convention.daycount;

import java.io.Serializable;
import java.util.function.ToDoubleBiFunction;

import org.joda.convert.FromString;
import org.threeten.bp.LocalDate;
import org.threeten.bp.temporal.ChronoUnit;

/**
 * The standard day counts, and lookup by name.
 */
public final class DayCounts {

  /** Actual days / 360. */
  public static final DayCount ACT_360 = new Named("Actual/360", (d1, d2) -> days(d1, d2) / 360d);
  /** Actual days / 365 (fixed). */
  public static final DayCount ACT_365 = new Named("Actual/365", (d1, d2) -> days(d1, d2) / 365d);
  /** Actual/Actual ISDA: days in leap years / 366 plus days in other years / 365. */
  public static final DayCount ACT_ACT_ISDA = new Named("Actual/Actual ISDA", DayCounts::actActIsda);
  /** 30/360 (ISDA bond basis): day 31 becomes 30; an end day 31 only when the start day is 30 or 31. */
  public static final DayCount THIRTY_360 = new Named("30/360", (d1, d2) -> thirty360(d1, d2, false));
  /** 30E/360 (Eurobond basis): every day 31 becomes 30. */
  public static final DayCount THIRTY_E_360 = new Named("30E/360", (d1, d2) -> thirty360(d1, d2, true));
  /** 1/1. */
  public static final DayCount ONE_ONE = new OneOneDayCount();

  private static final DayCount[] ALL = {ACT_360, ACT_365, ACT_ACT_ISDA, THIRTY_360, THIRTY_E_360, ONE_ONE};

  private DayCounts() {
  }

  /**
   * @param name  the name of a day count, e.g. "Actual/360", case-insensitive
   * @return the day count
   * @throws IllegalArgumentException if unknown
   */
  @FromString
  public static DayCount of(String name) {
    for (DayCount dayCount : ALL) {
      if (dayCount.getName().equalsIgnoreCase(name)) {
        return dayCount;
      }
    }
    throw new IllegalArgumentException("Unknown day count: " + name);
  }

  private static double days(LocalDate d1, LocalDate d2) {
    return ChronoUnit.DAYS.between(d1, d2);
  }

  private static double actActIsda(LocalDate d1, LocalDate d2) {
    if (d2.isBefore(d1)) {
      return -actActIsda(d2, d1);
    }
    double fraction = 0;
    LocalDate start = d1;
    while (start.getYear() < d2.getYear()) {
      LocalDate nextYear = LocalDate.of(start.getYear() + 1, 1, 1);
      fraction += days(start, nextYear) / start.lengthOfYear();
      start = nextYear;
    }
    return fraction + days(start, d2) / start.lengthOfYear();
  }

  private static double thirty360(LocalDate d1, LocalDate d2, boolean european) {
    int day1 = Math.min(d1.getDayOfMonth(), 30);
    int day2 = d2.getDayOfMonth();
    if (day2 == 31 && (european || day1 == 30)) {
      day2 = 30;
    }
    return (360 * (d2.getYear() - d1.getYear()) + 30 * (d2.getMonthValue() - d1.getMonthValue()) + day2 - day1) / 360d;
  }

  /** A day count given by its name and formula; equal by name. */
  private static final class Named implements DayCount, Serializable {
    private static final long serialVersionUID = 1L;
    private final String _name;
    private final transient ToDoubleBiFunction<LocalDate, LocalDate> _fraction;

    Named(String name, ToDoubleBiFunction<LocalDate, LocalDate> fraction) {
      _name = name;
      _fraction = fraction;
    }

    @Override
    public String getName() {
      return _name;
    }

    @Override
    public double getDayCountFraction(LocalDate firstDate, LocalDate secondDate) {
      return _fraction.applyAsDouble(firstDate, secondDate);
    }

    private Object readResolve() {
      return of(_name);
    }

    @Override
    public boolean equals(Object obj) {
      return obj instanceof Named && _name.equals(((Named) obj)._name);
    }

    @Override
    public int hashCode() {
      return _name.hashCode();
    }

    @Override
    public String toString() {
      return _name;
    }
  }
}
