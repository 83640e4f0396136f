// Stand-in for the missing platform: the results of one view run.
package com.melranex.sesame.engine;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * The results of one view run: the column names and one row per input, in input order.
 */
public final class Results {

  private final ImmutableList<String> _columnNames;
  private final ImmutableList<ResultRow> _rows;

  /**
   * @param columnNames  the view column names
   * @param rows  the rows, each with one item per column
   */
  public Results(List<String> columnNames, List<ResultRow> rows) {
    _columnNames = ImmutableList.copyOf(columnNames);
    _rows = ImmutableList.copyOf(rows);
  }

  public List<String> getColumnNames() {
    return _columnNames;
  }

  public List<ResultRow> getRows() {
    return _rows;
  }

  public ResultRow get(int rowIndex) {
    return _rows.get(rowIndex);
  }

  @Override
  public String toString() {
    return "Results[" + _columnNames + ", " + _rows + "]";
  }
}
