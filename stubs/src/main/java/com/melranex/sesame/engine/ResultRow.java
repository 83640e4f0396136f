// Stand-in for the missing platform: one row of engine results.
package com.melranex.sesame.engine;

import com.google.common.collect.ImmutableList;
import com.melranex.util.ArgumentChecker;

import java.util.List;

/**
 * One row of engine results: the input as given and one item per column.
 */
public final class ResultRow {

  private final Object _input;
  private final ImmutableList<ResultItem> _items;

  /**
   * @param input  the input as passed to the engine
   * @param items  the items, in column order
   */
  public ResultRow(Object input, List<ResultItem> items) {
    _input = ArgumentChecker.notNull(input, "input");
    _items = ImmutableList.copyOf(items);
  }

  public Object getInput() {
    return _input;
  }

  public ResultItem get(int columnIndex) {
    return _items.get(columnIndex);
  }

  public List<ResultItem> getItems() {
    return _items;
  }

  @Override
  public String toString() {
    return "ResultRow[" + _input + ", " + _items + "]";
  }
}
