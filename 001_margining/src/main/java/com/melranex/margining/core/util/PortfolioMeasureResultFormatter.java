/*
 * Renders a portfolio results table as ASCII text: one row per row key, one column per measure,
 * with the success value or the failed result printed in each cell. Settings are immutable:
 * truncateAfter and stripNewLines return a copy whose accessor is overridden, and format reads
 * settings only through those accessors.
 */
package com.melranex.margining.core.util;

import com.bethecoder.table.AsciiTableInstance;
import com.google.common.base.Functions;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Table;
import com.melranex.margining.core.request.PortfolioMeasure;
import com.melranex.margining.core.result.MarginPortfolioResults;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;

import java.util.List;
import java.util.Map;

/**
 * Formats results of a margin calculation as an ASCII table.
 */
public class PortfolioMeasureResultFormatter {

  private final Integer _maxFieldLength;
  private final boolean _stripNewlines;

  public static PortfolioMeasureResultFormatter formatter() {
    return new PortfolioMeasureResultFormatter();
  }

  public PortfolioMeasureResultFormatter truncateAfter(final int maxFieldLength) {
    return new PortfolioMeasureResultFormatter(this) {
      @Override
      Integer maxFieldLength() {
        return maxFieldLength;
      }
    };
  }

  public PortfolioMeasureResultFormatter stripNewLines(final boolean stripNewlines) {
    return new PortfolioMeasureResultFormatter(this) {
      @Override
      boolean stripNewLines() {
        return stripNewlines;
      }
    };
  }

  /**
   * Copies through the accessors, so overrides in an earlier copy carry forward; e.g.
   * formatter().truncateAfter(10).stripNewLines(false) keeps the limit of 10 and turns stripping
   * off.
   */
  PortfolioMeasureResultFormatter(PortfolioMeasureResultFormatter formatter) {
    _maxFieldLength = formatter.maxFieldLength();
    _stripNewlines = formatter.stripNewLines();
  }

  /**
   * Defaults: no length limit and newlines stripped.
   */
  PortfolioMeasureResultFormatter() {
    _maxFieldLength = null;
    _stripNewlines = true;
  }

  public String format(MarginPortfolioResults results) {

    Table<String, PortfolioMeasure, Result<MultipleCurrencyAmount>> mcas = results.getValues();

    if (mcas.isEmpty()) {
      return "[]";
    }

    List<String> headers = Lists.newArrayList("");
    // Fixing the column order in a list keeps the headers and each row's cells aligned.
    List<PortfolioMeasure> portfolioMeasures = Lists.newArrayList(mcas.columnKeySet());
    Iterables.addAll(headers, Iterables.transform(portfolioMeasures, Functions.toStringFunction()));

    List<List<String>> stringTable = Lists.newArrayList();

    for (String rowName : mcas.rowKeySet()) {

      List<String> rowList = Lists.newArrayList();
      rowList.add(rowName);

      Map<PortfolioMeasure, Result<MultipleCurrencyAmount>> row = mcas.row(rowName);

      for (PortfolioMeasure portfolioMeasure : portfolioMeasures) {

        // A measure absent for this row gets an empty cell so the row stays as wide as the
        // headers.
        if (!row.containsKey(portfolioMeasure)) {
          rowList.add("");
          continue;
        }

        Result<MultipleCurrencyAmount> result = row.get(portfolioMeasure);

        String stringField = result.isSuccess() ?
            String.valueOf(result.getValue()) :
            String.valueOf(result);

        if (stripNewLines()) {
          stringField = stringField.replace("\n", "");
        }

        // Truncation comes after newline stripping, so the limit counts the stripped text.
        if (maxFieldLength() != null) {
          stringField = truncate(stringField);
        }

        rowList.add(stringField);
      }

      stringTable.add(rowList);
    }

    String[][] arrayTable = new String[stringTable.size()][];

    for (int i = 0; i < stringTable.size(); i++) {
      // Each row holds its name plus one entry per measure, exactly headers.size() strings,
      // matching the leading empty header.
      arrayTable[i] = stringTable.get(i).toArray(new String[headers.size()]);
    }

    return AsciiTableInstance.get().getTable(headers.toArray(new String[headers.size()]), arrayTable);
  }

  private String truncate(String input) {
    if (input.length() > maxFieldLength()) {
      // With a limit of 5, "123456789" becomes "12345 ..."; a string of length 5 or less is kept
      // whole.
      return input.substring(0, maxFieldLength()) + " ...";
    } else {
      return input;
    }
  }

  Integer maxFieldLength() {
    return _maxFieldLength;
  }

  boolean stripNewLines() {
    return _stripNewlines;
  }
}
