package com.melranex.margining.eurex.prisma.cli.engine;

import static org.testng.Assert.assertEquals;

import com.melranex.margining.eurex.prisma.cli.EurexPrismaReplicationCLI;
import com.melranex.margining.eurex.prisma.cli.arguments.RunParametersHandler;

import java.util.HashMap;
import java.util.Map;

import org.testng.annotations.Test;

/**
 * The ETD templates run end to end on the shipped example input (examples/input, 2015-01-05).
 */
public class InvokerEtdTest {

  private static final double TOL = 1e-6;
  private static final String LGS = "PFI01_HP2_T0-99999";

  /** One long FGBL Mar15 position of 2 contracts; IM worked out by hand from THEOINST and the config files. */
  @Test
  public void fullRevalPortfolioOfOneFutureMatchesHandComputedIm() {
    Map<String, Double> rows = run("etd-future", 0);
    // FGBL: neutral 155.00, contract size 1 x tick value 10 / tick size 0.01 = 1000, quantity 2.
    double units = 1000 * 2;
    double[] hvar = {155.80, 154.20, 155.30, 153.90, 154.70, 155.10};
    double[] stress = {152.00, 158.00, 153.50, 156.50};
    // Sub-series VaR = worst P&L (3 or 2 scenarios per sub-series put the rank below 1), averaged (AVG).
    double hvarVar = avgOfWorst(hvar, 155.00, units) * 1.1; // robustness scaling 1.1
    double stressVar = avgOfWorst(stress, 155.00, units);
    assertEquals(rows.get("VAR[" + LGS + "~FILTERED_HISTORICAL_VAR_2]"), hvarVar, TOL);
    assertEquals(rows.get("VAR[" + LGS + "~SIMPLE_STRESS_VAR_2]"), stressVar, TOL);
    double var = Math.min(hvarVar, stressVar); // RM aggregation MAX of losses
    assertEquals(rows.get("VAR[" + LGS + "]"), var, TOL);
    // Liquidity add-on: alpha = |HVaR at the LRA level, unscaled| / (AIVaR 1.00 x units);
    // per position |IVaR 1.20 x units| x factor 0.05 (2 of capacity 1000 = 0.2 %, flat below 1 %)
    // + premium 0.5 bp x units x neutral price.
    double alpha = Math.abs(avgOfWorst(hvar, 155.00, units)) / (1.00 * units);
    double lra = alpha * (1.20 * units * 0.05 + 0.5 / 10000 * units * 155.00);
    assertEquals(rows.get("ADD_ON[" + LGS + " liquidity etd]"), -lra, TOL);
    assertEquals(rows.get("IM[Total]"), var - lra, TOL);
  }

  /** FIXML trades: PV = settlement price (STLPRICE) x contract size x quantity. */
  @Test
  public void fullRevalTradePvIsSettlementPriceTimesSizeTimesQuantity() {
    Map<String, Double> rows = run("etd-trade", 1);
    assertEquals(rows.size(), 2);
    assertEquals(rows.get("FGBL201503"), 155.02 * 1000 * 3, TOL);
    assertEquals(rows.get("OGBL2015020C155"), 1.62 * 1000 * 4, TOL);
  }

  /** Position CSV with a future (+6) and an option (-5): the delta run revalues ETDs with their scenario prices. */
  @Test
  public void deltaApproxPortfolioUsesScenarioPricesAndCompressionErrors() {
    Map<String, Double> rows = run("etd-delta", 0);
    // Stress sub-series 1 worst: (152.00 - 155.00) x 1000 x 6 + (0.40 - 1.60) x 1000 x -5; sub-series 0 gains.
    assertEquals(rows.get("VAR[" + LGS + "~SIMPLE_STRESS_VAR_2]"), (-18000.0 + 6000.0) / 2, TOL);
    // CMA: |quantity| x 1000 x the option's compression error per sub-series (CE;0.01;0.02).
    assertEquals(rows.get("ADD_ON[" + LGS + "~FILTERED_HISTORICAL_VAR_2_0 CMA]"), -5 * 1000 * 0.01, TOL);
    assertEquals(rows.get("ADD_ON[" + LGS + "~FILTERED_HISTORICAL_VAR_2_1 CMA]"), -5 * 1000 * 0.02, TOL);
    assertEquals(rows.get("IM[Total]"), rows.get("VAR[" + LGS + "]") + rows.get("ADD_ON[" + LGS + " liquidity etd]"), TOL);
  }

  private static double avgOfWorst(double[] prices, double neutral, double units) {
    double[] worst = new double[2];
    for (int i = 0; i < prices.length; i++) {
      int subSeries = (i + 1) % 2; // scenario i+1 of liquidation horizon 2
      worst[subSeries] = Math.min(worst[subSeries], (prices[i] - neutral) * units);
    }
    return (worst[0] + worst[1]) / 2;
  }

  private static Map<String, Double> run(String runId, int keyField) {
    String[] args = {"-r", runId, "-d", "2015-01-05", "-i", "file:../examples/input"};
    Map<String, Double> rows = new HashMap<>();
    for (String line : new Invoker().run(RunParametersHandler.parse(EurexPrismaReplicationCLI.class.getName(), args)).toCsv()) {
      String[] fields = line.split(",");
      rows.put(fields[keyField], Double.parseDouble(fields[3]));
    }
    return rows;
  }
}
