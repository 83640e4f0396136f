package com.melranex.margining.eurex.prisma.cli.engine;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import com.melranex.margining.eurex.prisma.cli.EurexPrismaReplicationCLI;
import com.melranex.margining.eurex.prisma.cli.arguments.RunParametersHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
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

  /**
   * A bucket with DELTA priority takes the largest absolute delta first: 30 short puts of delta -0.90 hedge the swap
   * before 30 long calls of delta 0.52 are looked at, so the OTC split is that of the swap with 24 of the puts alone.
   */
  @Test
  public void deltaPriorityTakesLargestAbsoluteDeltaFirst() throws IOException {
    Map<String, Double> putsAndCalls = run("cross-portfolio",
        optionsInput("OGBL,Option,2015,2,,0,,P,160,,0,30,POS-PUT", "OGBL,Option,2015,2,,0,,C,155,,30,0,POS-CALL"));
    Map<String, Double> puts = run("cross-portfolio", optionsInput("OGBL,Option,2015,2,,0,,P,160,,0,24,POS-PUT"));
    assertFalse(puts.containsKey("IM[" + ETD + "]"), puts.toString());
    assertEquals(putsAndCalls.get("IM[" + OTC + "]"), puts.get("IM[" + OTC + "]"), TOL);
  }

  /**
   * The example with the given Bund option positions in place of the futures: the call (delta 0.52) and an in-the-money
   * put (delta -0.90), both on the future's DV01, eligible for cross margining in a DELTA bucket, with 5-day prices.
   */
  private static Path optionsInput(String... positions) throws IOException {
    Path input = InvokerOtcTest.copyOfExample();
    Path etd = input.resolve("md/20150105/ETD");
    String fiveDay = "LGS;PFI01_HP5_T0-99999;N\nRMS;FILTERED_HISTORICAL_VAR_5\nLH;5\nFX;FXSET1\nSP;%s\nIVAR;0.70;L;EUR\n"
        + "IVAR;0.75;S;EUR\nAIVAR;0.60;L;EUR\nAIVAR;0.65;S;EUR\nRMS;SIMPLE_STRESS_VAR_5\nLH;5\nFX;FXSET1\nSP;%s\n";
    String put = "S;P;160;0;TTE1;ATM;RB1;A;1;0.21;0.055;0.001;;C;;N;-85;-0.90;Y\nN;5.50\nLGS;PFI01_HP2_T0-99999;Y\n"
        + "RMS;FILTERED_HISTORICAL_VAR_2\nLH;2\nFX;FXSET1\nSP;4.78;6.22;5.23;6.49;5.77;5.41\nIVAR;0.70;L;EUR\n"
        + "IVAR;0.75;S;EUR\nAIVAR;0.60;L;EUR\nAIVAR;0.65;S;EUR\nRMS;SIMPLE_STRESS_VAR_2\nLH;2\nFX;FXSET1\n"
        + "SP;8.20;2.80;6.85;4.15\n" + String.format(fiveDay, "5.572;5.275;6.193", "2.044;8.182");
    Path theo = etd.resolve("THEOINST_20150105.txt");
    Files.writeString(theo, Files.readString(theo).replace(";N;;0.52;N", ";N;-85;0.52;Y")
        .replace("*EOF*", String.format(fiveDay, "1.5584;1.73;1.1996", "3.5968;0.0504") + put + "*EOF*"));
    Path settle = etd.resolve("STLPRICE_20150105.txt");
    Files.writeString(settle, Files.readString(settle).replace("*EOF*", "S;P;160;0;A;1;C;;;N;5.50;5.50;\n*EOF*"));
    Path capacity = etd.resolve("MRKTCAPA_20150105.txt");
    Files.writeString(capacity, Files.readString(capacity).replace("*EOF*", "C;OGBL;x;P;TTE1;ATM;400;2\n*EOF*"));
    Files.writeString(etd.resolve("FIMMPRIO_20150105.txt"), "EUR;1;2;OGBL;1;D;\n*EOF*\n");
    Path futures = input.resolve("pf/cross-future.csv");
    Files.writeString(futures, Files.readAllLines(futures).get(0) + "\n" + String.join("\n", positions) + "\n");
    return input;
  }

  private static Map<String, Double> run(String runId) {
    return run(runId, Paths.get("../examples/input"));
  }

  private static Map<String, Double> run(String runId, Path input) {
    String[] args = {"-r", runId, "-d", "2015-01-05", "-i", "file:" + input};
    Map<String, Double> rows = new HashMap<>();
    for (String line : new Invoker().run(RunParametersHandler.parse(EurexPrismaReplicationCLI.class.getName(), args)).toCsv()) {
      String[] fields = line.split(",");
      rows.put(fields[0], Double.parseDouble(fields[3]));
    }
    return rows;
  }
}
