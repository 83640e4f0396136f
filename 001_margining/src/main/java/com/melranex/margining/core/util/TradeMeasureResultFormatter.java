/*
 * Renders a Guava table of trades by trade measure as an ASCII text table, with one row per trade
 * labelled by its security's external id bundle and one column per measure. Settings never change
 * in place. truncateAfter and stripNewLines each return a new formatter that copies the current
 * settings and overrides one accessor, so calls can be chained in either order. format reads the
 * settings only through the accessors.
 */
package com.melranex.margining.core.util;

import com.bethecoder.table.AsciiTableInstance;
import com.google.common.base.Functions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Table;
import com.melranex.id.ExternalIdBundle;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.result.Result;

import java.util.List;
import java.util.Map;

/**
 * Produces a formatted table of trade measures against calculation results
 * such as the output of the engine invocation.
 * <p>
 * By default the formatter ensures that newlines are stripped from fields
 * and does not truncate the fields. To change this use {@link #truncateAfter(int)}
 * and {@link #stripNewLines(boolean)}.
 */
public class TradeMeasureResultFormatter {

  private final Integer _maxFieldLength;
  private final boolean _stripNewlines;

  /**
   * Default settings: no truncation and newlines removed.
   */
  public static TradeMeasureResultFormatter formatter() {
    return new TradeMeasureResultFormatter();
  }
  
  /**
   * The receiver is unchanged. The copy constructor takes the newline setting from this formatter,
   * and the anonymous subclass overrides only the length limit.
   */
  public TradeMeasureResultFormatter truncateAfter(final int maxFieldLength) {
    return new TradeMeasureResultFormatter(this) {
      @Override
      Integer maxFieldLength() {
        return maxFieldLength;
      }
    };
  }

  public TradeMeasureResultFormatter stripNewLines(final boolean stripNewlines) {
    return  new TradeMeasureResultFormatter(this) {
      @Override
      boolean stripNewLines() {
        return stripNewlines;
      }
    };
  }

  /**
   * Copies through the accessors rather than the fields, so a value overridden by an anonymous
   * subclass carries into the next copy in a chain.
   */
  TradeMeasureResultFormatter(TradeMeasureResultFormatter formatter) {
    _maxFieldLength = formatter.maxFieldLength();
    _stripNewlines = formatter.stripNewLines();
  }

  TradeMeasureResultFormatter() {
    _maxFieldLength = null;
    _stripNewlines = true;
  }


  /**
   * An empty table returns "[]" without any header row.
   */
  public String format(final Table<TradeWrapper<?>, TradeMeasure, Result<?>> table) {
    if (table.isEmpty()) {
      return "[]";
    }

    List<String> headers = Lists.newArrayList("Security id");
    // Fixes the column order once so that the header labels and every row's cells follow the same
    // sequence.
    ImmutableList<TradeMeasure> tradeMeasures = ImmutableList.copyOf(table.columnKeySet());
    Iterables.addAll(headers,  Iterables.transform(tradeMeasures, Functions.toStringFunction()));

    List<List<String>> stringTable = Lists.newArrayList();
    for (TradeWrapper<?> trade : table.rowKeySet()) {
      List<String> rowList = Lists.newArrayList();
      ExternalIdBundle id = trade.getSecurity().getExternalIdBundle();
      rowList.add(id.toString());
      Map<TradeMeasure, Result<?>> row = table.row(trade);
      for (TradeMeasure tradeMeasure : tradeMeasures) {
        Result<?> result = row.get(tradeMeasure);
        // A missing cell becomes an empty string. A failed Result is printed through its own
        // string form because it has no value.
        String stringField = result == null ? "" : result.isSuccess() ? 
            String.valueOf(result.getValue()) :
            String.valueOf(result);
        if (stripNewLines()) {
          stringField = stringField.replace("\n", "");
        }
        // Truncation runs after newline stripping, so the limit counts the stripped text.
        if (maxFieldLength() != null) {
          stringField = truncate(stringField);
        }
        rowList.add(stringField);
      }
      stringTable.add(rowList);
    }

    String[][] arrayTable = new String[stringTable.size()][];
    for (int i = 0; i < stringTable.size(); i++) {
      // Each row holds one id plus one cell per measure, which is exactly the header count, so the
      // supplied array is filled as it is.
      arrayTable[i] = stringTable.get(i).toArray(new String[headers.size()]);
    }
    return AsciiTableInstance.get().getTable(headers.toArray(new String[headers.size()]), arrayTable);
  }

  /**
   * With a limit of 5, "123456789" becomes "12345 ..." and "12345" is left as it is. The suffix
   * makes truncated text longer than the limit.
   */
  private String truncate(final String input) {
    if (input.length() > maxFieldLength()) {
      return input.substring(0, maxFieldLength().intValue()) + " ...";
    }
    return input;
  }

  Integer maxFieldLength() {
    return _maxFieldLength;
  }

  boolean stripNewLines() {
    return _stripNewlines;
  }
}
