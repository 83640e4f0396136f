// Stand-in for the missing outside helper: renders rows of text as an ASCII table.
package com.bethecoder.table;

/**
 * Draws a header and rows as a boxed ASCII table, each column as wide as its widest cell.
 */
public final class AsciiTableInstance {

  private static final AsciiTableInstance INSTANCE = new AsciiTableInstance();

  private AsciiTableInstance() {
  }

  public static AsciiTableInstance get() {
    return INSTANCE;
  }

  public String getTable(String[] headers, String[][] rows) {
    int[] widths = new int[headers.length];
    for (int c = 0; c < headers.length; c++) {
      widths[c] = headers[c].length();
      for (String[] row : rows) {
        widths[c] = Math.max(widths[c], cell(row, c).length());
      }
    }
    StringBuilder line = new StringBuilder("+");
    for (int width : widths) {
      line.append("-".repeat(width + 2)).append('+');
    }
    StringBuilder table = new StringBuilder().append(line).append('\n');
    appendRow(table, headers, widths);
    table.append(line).append('\n');
    for (String[] row : rows) {
      appendRow(table, row, widths);
    }
    return table.append(line).append('\n').toString();
  }

  private static void appendRow(StringBuilder table, String[] row, int[] widths) {
    table.append('|');
    for (int c = 0; c < widths.length; c++) {
      String text = cell(row, c);
      table.append(' ').append(text).append(" ".repeat(widths[c] - text.length())).append(" |");
    }
    table.append('\n');
  }

  private static String cell(String[] row, int c) {
    return c < row.length && row[c] != null ? row[c] : "";
  }
}
