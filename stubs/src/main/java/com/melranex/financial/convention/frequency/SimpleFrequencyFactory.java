// Stand-in for the missing platform: lookup of frequencies by name or code.
package com.melranex.financial.convention.frequency;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.convert.FromString;
import org.threeten.bp.Period;

/**
 * Finds a {@link SimpleFrequency} by name ("Quarterly") or by period code ("3M", "1Y", "2W", "28D", "P6M", "1T" for NEVER).
 */
public final class SimpleFrequencyFactory {

  private static final Pattern CODE = Pattern.compile("P?(\\d+)([DWMY])");

  private SimpleFrequencyFactory() {
  }

  /**
   * @param name  a frequency name or period code, case-insensitive
   * @return the frequency
   * @throws IllegalArgumentException if no frequency matches
   */
  @FromString
  public static SimpleFrequency of(String name) {
    String text = name.trim().toUpperCase(Locale.ENGLISH);
    for (SimpleFrequency frequency : SimpleFrequency.values()) {
      if (frequency.getName().equalsIgnoreCase(text) || frequency.name().equals(text)) {
        return frequency;
      }
    }
    if (text.equals("1T")) {
      return SimpleFrequency.NEVER;
    }
    Matcher code = CODE.matcher(text);
    if (code.matches()) {
      int n = Integer.parseInt(code.group(1));
      char unit = code.group(2).charAt(0);
      int months = unit == 'Y' ? 12 * n : unit == 'M' ? n : 0;
      int days = unit == 'W' ? 7 * n : unit == 'D' ? n : 0;
      for (SimpleFrequency frequency : SimpleFrequency.values()) {
        Period candidate = frequency.toPeriodFrequency().getPeriod();
        if (candidate.toTotalMonths() == months && candidate.getDays() == days) {
          return frequency;
        }
      }
    }
    throw new IllegalArgumentException("Unknown frequency: " + name);
  }
}
