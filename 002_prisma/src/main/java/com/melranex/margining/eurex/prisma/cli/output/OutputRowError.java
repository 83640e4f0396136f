/*
 * Error row whose measure label is wrapped as ERROR[...], so "abc" becomes "ERROR[abc]". Its text
 * and CSV forms are identical and use comma-space separators.
 */
package com.melranex.margining.eurex.prisma.cli.output;

/**
 * Output contains an error message for a certain measure or trade.
 */
class OutputRowError implements OutputRow, Comparable<OutputRowError> {

  private final String measure;
  private final String error;
  private final String type;

  public OutputRowError(String measure, String error, String type) {
    this.measure = "ERROR[" + measure + "]";
    this.error = error;
    this.type = type;
  }

  @Override
  public String toString() {
    return String.format("%s, %s, %s", measure, type, error);
  }

  @Override
  public String toCsv() {
    return String.format("%s, %s, %s", measure, type, error);
  }

  @Override
  public int compareTo(OutputRowError o) {
    // Rows are ordered by label and then by message. The type is not compared, so two rows that
    // differ only in type count as equal, and a sorted set keeps just one of them.
    int result = measure.compareTo(o.measure);
    if (result == 0) {
      result = error.compareTo(o.error);
    }
    return result;
  }
}
