package com.melranex.margining.core.cashflow;

import com.bethecoder.table.AsciiTableInstance;
import com.google.common.collect.Lists;
import com.melranex.financial.analytics.model.fixedincome.SwapLegCashFlows;

import java.util.List;

import org.joda.beans.MetaProperty;

/**
 * Formats the cash flows of swap legs as ASCII tables.
 */
public final class CashFlowFormatter {

  private CashFlowFormatter() {
  }

  public static CashFlowFormatter asciiFormatter() {
    return new CashFlowFormatter();
  }

  /**
   * Formats one table per leg. The cash-flow details of a leg are the list properties of its bean:
   * each becomes a column, headed by the property name, with a row per cash flow.
   *
   * @param legs the cash flows of each leg
   * @return the tables, one after the other
   */
  public String formatSwapCashflows(List<SwapLegCashFlows> legs) {
    StringBuilder buf = new StringBuilder();
    for (SwapLegCashFlows leg : legs) {
      List<String> headers = Lists.newArrayList();
      List<List<?>> columns = Lists.newArrayList();
      int rowCount = 0;
      for (MetaProperty<?> property : leg.metaBean().metaPropertyIterable()) {
        Object value = property.get(leg);
        if (value instanceof List) {
          headers.add(property.name());
          columns.add((List<?>) value);
          rowCount = Math.max(rowCount, ((List<?>) value).size());
        }
      }
      String[][] rows = new String[rowCount][columns.size()];
      for (int c = 0; c < columns.size(); c++) {
        List<?> column = columns.get(c);
        for (int r = 0; r < rowCount; r++) {
          // A shorter column leaves its last cells blank.
          rows[r][c] = r < column.size() ? String.valueOf(column.get(r)) : "";
        }
      }
      buf.append(AsciiTableInstance.get().getTable(headers.toArray(new String[headers.size()]), rows)).append('\n');
    }
    return buf.toString();
  }
}
