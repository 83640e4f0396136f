package com.melranex.margining.eurex.prisma.cli.engine;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import com.melranex.margining.eurex.prisma.cli.EurexPrismaReplicationCLI;
import com.melranex.margining.eurex.prisma.cli.arguments.RunParametersHandler;

import java.util.HashMap;
import java.util.Map;

import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * The both-markets templates on the shipped example input: a 10Y EUR pay-fixed swap (pf/cross-swap.csv) and 20 long
 * Euro-Bund futures (pf/cross-future.csv), whose DV01s offset each other.
 */
public class InvokerCrossTest {

  private static final double TOL = 1e-6;
  private static final String ETD = "PFI01_HP2_T0-99999";
  private static final String OTC = "PFI01_HP5_T0-99999";

  private Map<String, Double> _noCross;

  @BeforeClass
  public void runBothPortfolio() {
    _noCross = run("both-portfolio");
  }

  /** Without cross margining the futures are margined in their own 2-day split, the swap in the OTC split. */
  @Test
  public void fullRevalBothMarginsEachMarketInItsOwnSplit() {
    Map<String, Double> rows = _noCross;
    // Worst stress P&L of the futures: (152.00 - 155.00) x contract size 1000 x 20, averaged with the gaining sub-series.
    assertEquals(rows.get("VAR[" + ETD + "~SIMPLE_STRESS_VAR_2]"), -60000.0 / 2, TOL);
    assertEquals(rows.get("IM[Total]"), rows.get("IM[" + ETD + "]") + rows.get("IM[" + OTC + "]"), TOL);
    assertTrue(rows.get("IM[" + OTC + "]") < 0);
  }

  /** The delta run prices the swap from its sensitivities and adds the futures' split. */
  @Test
  public void deltaApproxBothAddsBothSplits() {
    Map<String, Double> rows = run("both-delta");
    assertTrue(rows.get("VAR[" + OTC + "~SIMPLE_STRESS_VAR_5]") < 0);
    assertEquals(rows.get("IM[Total]"), rows.get("IM[" + ETD + "]") + rows.get("IM[" + OTC + "]"), TOL);
  }

  /**
   * Cross margining moves all 20 futures (DV01 -1700 against the swap's +1838) into the OTC split, priced there with
   * their 5-day scenario prices: the 2-day split is gone and the IM falls.
   */
  @Test
  public void crossMarginingOffsetsTheFuturesAgainstTheSwap() {
    Map<String, Double> noCross = _noCross;
    Map<String, Double> cross = run("cross-portfolio");
    assertFalse(cross.containsKey("IM[" + ETD + "]"), cross.toString());
    // Stress scenario 1 (rates down): the swap's loss plus the futures' gain (158.84 - 155.00) x 1000 x 20.
    String stress1 = "VAR[" + OTC + "~SIMPLE_STRESS_VAR_5_1]";
    assertEquals(cross.get(stress1), noCross.get(stress1) + 3.84 * 1000 * 20, 1e-3);
    assertEquals(cross.get("IM[Total]"), cross.get("IM[" + OTC + "]"), TOL);
    assertTrue(Math.abs(cross.get("IM[Total]")) < Math.abs(noCross.get("IM[Total]")) - 1000, cross + " vs " + noCross);
  }

  private static Map<String, Double> run(String runId) {
    String[] args = {"-r", runId, "-d", "2015-01-05", "-i", "file:../examples/input"};
    Map<String, Double> rows = new HashMap<>();
    for (String line : new Invoker().run(RunParametersHandler.parse(EurexPrismaReplicationCLI.class.getName(), args)).toCsv()) {
      String[] fields = line.split(",");
      rows.put(fields[0], Double.parseDouble(fields[3]));
    }
    return rows;
  }
}
