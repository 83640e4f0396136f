// Stand-in for the missing platform: the common named frequencies.
package com.melranex.financial.convention.frequency;

import org.threeten.bp.Period;

/**
 * The common frequencies, each with its period between events. NEVER has a zero period.
 */
public enum SimpleFrequency implements Frequency {
  NEVER("Never", Period.ZERO),
  WEEKLY("Weekly", Period.ofDays(7)),
  BIWEEKLY("Bi-weekly", Period.ofDays(14)),
  THREE_WEEKS("Three week", Period.ofDays(21)),
  TWENTY_EIGHT_DAYS("Twenty Eight Days", Period.ofDays(28)),
  MONTHLY("Monthly", Period.ofMonths(1)),
  BIMONTHLY("Bi-monthly", Period.ofMonths(2)),
  QUARTERLY("Quarterly", Period.ofMonths(3)),
  FOUR_MONTHS("Four month", Period.ofMonths(4)),
  FIVE_MONTHS("Five month", Period.ofMonths(5)),
  SEMI_ANNUAL("Semi-annual", Period.ofMonths(6)),
  SEVEN_MONTHS("Seven month", Period.ofMonths(7)),
  EIGHT_MONTHS("Eight month", Period.ofMonths(8)),
  NINE_MONTHS("Nine month", Period.ofMonths(9)),
  TEN_MONTHS("Ten month", Period.ofMonths(10)),
  ELEVEN_MONTHS("Eleven month", Period.ofMonths(11)),
  ANNUAL("Annual", Period.ofMonths(12));

  private final String _name;
  private final Period _period;

  SimpleFrequency(String name, Period period) {
    _name = name;
    _period = period;
  }

  @Override
  public String getName() {
    return _name;
  }

  /**
   * @return the frequency with this one's period, e.g. P6M for SEMI_ANNUAL
   */
  public PeriodFrequency toPeriodFrequency() {
    return PeriodFrequency.of(_period);
  }

  @Override
  public String toString() {
    return _name;
  }
}
