/*
 * Holds an ordered list of output rows and renders it either as CSV lines, one per row in list
 * order, or as one block of text with rows joined by newlines.
 */
package com.melranex.margining.eurex.prisma.cli.output;

import com.google.common.collect.Lists;

import java.util.List;

public class OutputData {

  private final List<OutputRow> _rows;

  public OutputData(List<OutputRow> rows) {
    _rows = rows;
  }

  public List<String> toCsv() {
    List<String> result = Lists.newArrayList();
    for (final OutputRow row : _rows) {
      result.add(row.toCsv());
    }
    return result;
  }

  @Override
  public String toString() {
    // The result is empty when there are no rows, and the first row gets no leading newline.
    String result = "";
    for (final OutputRow row : _rows) {
      if (result.isEmpty()) {
        result = row.toString();
      }
      else {
        result += "\n" + row.toString();
      }
    }
    return result;
  }
}
