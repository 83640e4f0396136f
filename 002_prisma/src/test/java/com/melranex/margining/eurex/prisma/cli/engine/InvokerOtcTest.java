package com.melranex.margining.eurex.prisma.cli.engine;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import com.melranex.margining.eurex.prisma.cli.EurexPrismaReplicationCLI;
import com.melranex.margining.eurex.prisma.cli.arguments.RunParametersHandler;

import java.util.ArrayList;
import java.util.List;

import org.testng.annotations.Test;

/**
 * The four OTC business-function templates, each run on the shipped example input.
 */
public class InvokerOtcTest {

  private static final String EXPIRED_ERROR = "ERROR[EUREX_TRADE~IRS-EUR-EXPIRED], Trade, ";

  /** Trade rows in the trade currency: the USD swap stays in USD, the expired swap is left out. */
  @Test
  public void fullRevalTradeOnlyInTradeCcy() {
    List<String> rows = run("otc-trade-ccy");
    assertEquals(rows.size(), 5, rows.toString());
    assertAmounts(rows);
    assertTrue(rows.contains(row(rows, "EUREX_TRADE~IRS-USD-7Y,IRS-USD-7Y,USD,")), rows.toString());
  }

  /** Trade rows in the base currency, from the OTC file, FpML and Joda-Beans XML and JSON. */
  @Test
  public void fullRevalTradeOnly() {
    List<String> rows = run("otc-trade");
    assertEquals(rows.size(), 8, rows.toString());
    assertAmounts(rows);
    for (String row : rows) {
      assertEquals(row.split(",")[2], "EUR", row);
    }
    row(rows, "EUREX_TRADE~FPML-IRS-10Y,");
    row(rows, "EUREX_TRADE~BEAN-ZCIS-10Y,");
  }

  /** Portfolio rows of the zipped portfolio, with the expired swap as its error row. */
  @Test
  public void fullRevalPortfolioOnly() {
    List<String> rows = run("otc-portfolio");
    assertAmounts(valueRows(rows));
    row(rows, "IM[Total],");
    row(rows, EXPIRED_ERROR);
  }

  /** Delta-approximated portfolio rows, sensitivities file included. */
  @Test
  public void deltaApproxPortfolioOnly() {
    List<String> rows = run("otc-delta");
    assertAmounts(valueRows(rows));
    row(rows, "IM[Total],");
    row(rows, EXPIRED_ERROR);
  }

  private static List<String> run(String runId) {
    String[] args = {"-r", runId, "-d", "2015-01-05", "-i", "file:../examples/input"};
    return new Invoker().run(RunParametersHandler.parse(EurexPrismaReplicationCLI.class.getName(), args)).toCsv();
  }

  private static String row(List<String> rows, String prefix) {
    for (String row : rows) {
      if (row.startsWith(prefix)) {
        return row;
      }
    }
    throw new AssertionError("No row " + prefix + " in " + rows);
  }

  private static List<String> valueRows(List<String> rows) {
    List<String> values = new ArrayList<>();
    for (String row : rows) {
      if (!row.startsWith("ERROR[")) {
        values.add(row);
      }
    }
    return values;
  }

  private static void assertAmounts(List<String> rows) {
    assertTrue(!rows.isEmpty());
    for (String row : rows) {
      double amount = Double.parseDouble(row.substring(row.lastIndexOf(',') + 1));
      assertTrue(Double.isFinite(amount) && amount != 0, row);
    }
  }
}
