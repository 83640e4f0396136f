/*
 * Portfolio row that pairs a measure label and a group name with one currency amount, which must
 * not be null. Its CSV form has four comma-separated fields: label, group, currency and amount.
 */
package com.melranex.margining.eurex.prisma.cli.output;

import com.google.common.base.Preconditions;
import com.melranex.util.money.CurrencyAmount;

/**
 * Output contains Portfolio values for a certain measureName.
 */
class OutputRowPortfolio implements OutputRow, Comparable<OutputRowPortfolio> {

  private final String measureName;
  private final CurrencyAmount result;
  private final String groupName;

  public OutputRowPortfolio(String measureName, String groupName, CurrencyAmount result) {
    Preconditions.checkNotNull(result);
    this.measureName = measureName;
    this.groupName = groupName;
    this.result = result;
  }

  @Override
  public String toString() {
    return String.format("%s, %s, %s", measureName, groupName, result);
  }

  @Override
  public String toCsv() {
    return String.format("%s,%s,%s,%s", measureName, groupName, result.getCurrency(), result.getAmount());
  }

  @Override
  public int compareTo(OutputRowPortfolio o) {
    // Rows are ordered by label and then by group name. The amount is ignored, so two rows with
    // the same label and group compare equal.
    int result = measureName.compareTo(o.measureName);
    if (result == 0) {
      result = groupName.compareTo(o.groupName);
    }
    return result;
  }
}
