package com.melranex.margining.eurex.prisma.cli.engine;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import com.melranex.margining.eurex.prisma.cli.EurexPrismaReplicationCLI;
import com.melranex.margining.eurex.prisma.cli.arguments.RunParametersHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;

import org.testng.annotations.Test;

/**
 * The four OTC business-function templates, each run on the shipped example input (examples/input).
 */
public class InvokerOtcTest {

  /**
   * Trade rows in the trade currency: the USD swap stays in USD, the expired swap is left out. The FRA's PV worked out
   * by hand from PRISMA_210: EUR.EURIBOR.6M discount factors as semi-annual zero rates and EUR.EONIA's as continuous
   * ones, each on a natural spline in days/360, give P(7 Jul 2015) = 0.9982739608 and P(7 Jan 2016) = 0.9959527969 on
   * EURIBOR and DF(7 Jul 2015) = 0.9995434079 on EONIA; the FRA settles at its start.
   */
  @Test
  public void fullRevalTradeOnlyInTradeCcy() {
    List<String> rows = run("otc-trade-ccy");
    assertEquals(rows.size(), 5, rows.toString());
    assertAmounts(rows, true);
    row(rows, "EUREX_TRADE~IRS-USD-7Y,IRS-USD-7Y,USD,");
    double tau = 184 / 360d;
    double forward = (0.9982739608 / 0.9959527969 - 1) / tau;
    assertEquals(amount(row(rows, "EUREX_TRADE~FRA-EUR-6X12,")),
        50e6 * tau * (forward - 0.003) * 0.9995434079 / (1 + tau * forward), 0.01);
  }

  /** A trade whose PV fails (the market data has no GBP curve) is left out of the trade rows, and the others stay. */
  @Test
  public void tradeOnlyWithFailedTrade() throws IOException {
    Path input = copyOfExample();
    Path trades = input.resolve("pf/otc-trades.csv");
    String usdSwap = Files.readAllLines(trades).stream().filter(line -> line.startsWith("IRS-USD-7Y,")).findFirst().get();
    Files.writeString(trades, Files.readString(trades)
        + usdSwap.replace("IRS-USD-7Y,IRS,USD", "IRS-GBP-7Y,IRS,GBP").replace("USNY", "GBLO") + "\n");
    List<String> rows = run("otc-trade-ccy", input);
    assertEquals(rows.size(), 5, rows.toString());
    assertTrue(rows.stream().noneMatch(row -> row.contains("GBP")), rows.toString());
  }

  /** Trade rows in the base currency, from the OTC trade file, FpML and Joda-Beans XML and JSON. */
  @Test
  public void fullRevalTradeOnly() {
    List<String> rows = run("otc-trade");
    assertEquals(rows.size(), 8, rows.toString());
    assertAmounts(rows, true);
    for (String row : rows) {
      assertEquals(row.split(",")[2], "EUR", row);
    }
    row(rows, "EUREX_TRADE~FPML-IRS-10Y,");
    row(rows, "EUREX_TRADE~BEAN-ZCIS-10Y,");
  }

  /** Portfolio rows of the zipped portfolio, then the expired swap as its error row. */
  @Test
  public void fullRevalPortfolioOnly() {
    List<String> rows = run("otc-portfolio");
    String last = rows.get(rows.size() - 1);
    assertTrue(last.startsWith("ERROR[EUREX_TRADE~IRS-EUR-EXPIRED], Trade, OTC trade has expired"), last);
    assertAmounts(rows.subList(0, rows.size() - 1), false);
    assertTrue(amount(row(rows, "IM[Total],Total,EUR,")) != 0);
  }

  /** Two stress blocks of one date, told apart by their SCSET_ID, stay two scenarios, so the margin is unchanged. */
  @Test
  public void stressBlocksOfOneDate() throws IOException {
    Path input = copyOfExample();
    Path scenarios = input.resolve("md/20150105/OTC/PRISMA_202_20150105.csv");
    Files.writeString(scenarios, Files.readString(scenarios).replace(",500,2008-10-10,", ",500,2011-08-08,"));
    assertEquals(amount(row(run("otc-portfolio", input), "IM[Total],Total,EUR,")),
        amount(row(run("otc-portfolio"), "IM[Total],Total,EUR,")), 1e-6);
  }

  /**
   * Delta-approximated portfolio rows, the sensitivities file included, and no error row: this request has no trade
   * measure under which the expired swap's error could be reported.
   */
  @Test
  public void deltaApproxPortfolioOnly() {
    List<String> rows = run("otc-delta");
    assertAmounts(rows, false);
    assertTrue(amount(row(rows, "IM[Total],Total,EUR,")) != 0);
  }

  private static List<String> run(String runId) {
    return run(runId, Paths.get("../examples/input"));
  }

  private static List<String> run(String runId, Path input) {
    String[] args = {"-r", runId, "-d", "2015-01-05", "-i", "file:" + input};
    return new Invoker().run(RunParametersHandler.parse(EurexPrismaReplicationCLI.class.getName(), args)).toCsv();
  }

  /** A copy of the example input in a new temporary folder. */
  static Path copyOfExample() throws IOException {
    Path source = Paths.get("../examples/input");
    Path target = Files.createTempDirectory("input");
    try (Stream<Path> paths = Files.walk(source)) {
      for (Path path : (Iterable<Path>) paths::iterator) {
        Path copy = target.resolve(source.relativize(path).toString());
        if (Files.isDirectory(path)) {
          Files.createDirectories(copy);
        } else {
          Files.copy(path, copy);
        }
      }
    }
    return target;
  }

  private static String row(List<String> rows, String prefix) {
    for (String row : rows) {
      if (row.startsWith(prefix)) {
        return row;
      }
    }
    throw new AssertionError("No row " + prefix + " in " + rows);
  }

  private static double amount(String row) {
    return Double.parseDouble(row.substring(row.lastIndexOf(',') + 1));
  }

  private static void assertAmounts(List<String> rows, boolean nonZero) {
    assertTrue(!rows.isEmpty());
    for (String row : rows) {
      assertTrue(Double.isFinite(amount(row)) && !(nonZero && amount(row) == 0), row);
    }
  }
}
