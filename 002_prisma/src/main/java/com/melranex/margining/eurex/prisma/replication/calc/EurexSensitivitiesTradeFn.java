/*
 * Turns a sensitivities trade's per-curve PV01 vectors into bucketed curve sensitivities keyed by
 * a suffixed curve name and the original currency. Whether the trade's only multicurve bundle is
 * the liquidity bundle decides the suffix ("-Liq" or "-Delta-Approx") and the treatment for every
 * curve of the trade. Liquidity vectors are spread by day offset onto the hedge tenors. Delta
 * vectors are checked node by node against the suffixed curve definition and then cut to its node
 * count.
 */
package com.melranex.margining.eurex.prisma.replication.calc;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Iterables;
import com.melranex.core.position.Trade;
import com.melranex.financial.analytics.DoubleLabelledMatrix1D;
import com.melranex.financial.analytics.curve.CurveDefinition;
import com.melranex.financial.analytics.ircurve.strips.CurveNode;
import com.melranex.financial.analytics.model.fixedincome.BucketedCurveSensitivities;
import com.melranex.margining.core.function.SensitivitiesTradeFn;
import com.melranex.margining.core.trade.SensitivitiesTrade;
import com.melranex.margining.eurex.prisma.replication.market.EurexCurveBuilder;
import com.melranex.margining.eurex.prisma.replication.pricing.EurexPrismaHedgePortfolioContextInitializer;
import com.melranex.margining.financial.security.SensitivitiesSecurity;
import com.melranex.sesame.CurveDefinitionFn;
import com.melranex.sesame.CurveSelector;
import com.melranex.sesame.Environment;
import com.melranex.util.money.Currency;
import com.melranex.util.result.Result;
import com.melranex.util.time.Tenor;
import com.melranex.util.tuple.Pair;
import com.melranex.util.tuple.Pairs;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.threeten.bp.LocalDate;

/**
 * Eurex Prisma specific function to load trades representing sensitivities.
 */
public class EurexSensitivitiesTradeFn implements SensitivitiesTradeFn {

  /**
   * The curve selector to load the curves for the trade
   */
  private final CurveSelector _curveSelector;

  /**
   * The curve definition function
   */
  private final CurveDefinitionFn _curveDefinitionFn;

  /**
   * Creates an instance.
   *
   * @param curveSelector  curve selector to load the curves for the trade
   * @param curveDefinitionFn  function to load curve definitions
   */
  public EurexSensitivitiesTradeFn(final CurveSelector curveSelector, final CurveDefinitionFn curveDefinitionFn) {
    _curveSelector = curveSelector;
    _curveDefinitionFn = curveDefinitionFn;
  }

  @Override
  public Result<BucketedCurveSensitivities> calculateBucketedPV01(final Environment env, final SensitivitiesTrade trade) {
    // The cast assumes the trade's security is a SensitivitiesSecurity; any other security type
    // raises a ClassCastException here.
    SensitivitiesSecurity security = (SensitivitiesSecurity) trade.getSecurity();
    Map<Pair<String, Currency>, DoubleLabelledMatrix1D> inputSensitivities = security.getCurveSensitivities().getSensitivities();
    Map<Pair<String, Currency>, DoubleLabelledMatrix1D> resultSensitivities = new HashMap<>();

    // Computed once per trade because the bundle lookup depends only on the trade, not on the
    // curve being processed.
    boolean isLiquidity = isLiquidityCurveBundle(trade.getTrade());

    for (Pair<String, Currency> sensitivitiesCurveKey : inputSensitivities.keySet()) {
      String baseCurveName = sensitivitiesCurveKey.getFirst();
      String curveNameSuffix = isLiquidity ? "-Liq" : "-Delta-Approx";
      String curveName = baseCurveName + curveNameSuffix;
      Result<CurveDefinition> curveDefinitionResult = _curveDefinitionFn.getCurveDefinition(curveName);
      if (!curveDefinitionResult.isSuccess()) {
        // The first missing curve definition fails the whole result, and sensitivities already
        // converted for other curves are discarded.
        return Result.failure(curveDefinitionResult);
      }
      CurveDefinition curveDefinition = curveDefinitionResult.getValue();
      DoubleLabelledMatrix1D sensitivities = inputSensitivities.get(sensitivitiesCurveKey);
      if (isLiquidity) {
        sensitivities = mapToLiquidityBucketSensitivities(sensitivities, env.getValuationDate());
      } else {
        // Validate that curve nodes and sensitivities match
        validateSensitivities(sensitivities, curveDefinition);
        // Take sensitivities up to the last curve node.
        sensitivities = truncateToCurve(sensitivities, curveDefinition);
      }
      // The key carries the suffixed name, which is why EurexSensitivitiesPnlMeasureCalculator
      // later strips "-Delta-Approx" to find the shock curve.
      resultSensitivities.put(Pairs.of(curveName, sensitivitiesCurveKey.getSecond()), sensitivities);
    }
    return Result.success(BucketedCurveSensitivities.of(resultSensitivities));
  }

  @VisibleForTesting
  static DoubleLabelledMatrix1D mapToLiquidityBucketSensitivities(DoubleLabelledMatrix1D sensitivities, LocalDate valuationDate) {
    // Requires at least two hedge tenors, since the second one seeds the initial upper bucket
    // below.
    List<Tenor> liquidityTenors = EurexPrismaHedgePortfolioContextInitializer.HEDGE_TENORS;
    double[] liquidityBucketSensitivities = new double[liquidityTenors.size()];
    int lowerLiquidityBucketIdx = 0;
    // Lower and upper offsets bracket the current label between two adjacent hedge tenors,
    // measured in days from the valuation date.
    int lowerLiquidityBucketMaturityOffset = getTenorOffsetDays(valuationDate, liquidityTenors.get(0));
    int upperLiquidityBucketMaturityOffset = getTenorOffsetDays(valuationDate, liquidityTenors.get(1));
    // Map the sensitivities over to the liquidity buckets
    for (int i = 0; i < sensitivities.size(); i++) {
      String sensitivityName = (String) sensitivities.getLabels()[i];
      Tenor bucketTenor = getTenor(sensitivityName);
      int bucketMaturityOffset = getTenorOffsetDays(valuationDate, bucketTenor);
      // The lower bucket advances past every hedge tenor before the label. Labels are therefore
      // expected in ascending maturity.
      while (bucketMaturityOffset > upperLiquidityBucketMaturityOffset && lowerLiquidityBucketIdx + 1 < liquidityTenors.size()) {
        lowerLiquidityBucketIdx++;
        lowerLiquidityBucketMaturityOffset = upperLiquidityBucketMaturityOffset;
        // Need to get the next upper closest tenor
        if (lowerLiquidityBucketIdx + 1 < liquidityTenors.size()) {
          // When the lower index reaches the last tenor, no upper tenor exists and the upper
          // offset is left unchanged.
          upperLiquidityBucketMaturityOffset = getTenorOffsetDays(valuationDate, liquidityTenors.get(lowerLiquidityBucketIdx + 1));
        }
      }
      double bucketSensitivity = sensitivities.getValues()[i];
      // Labels at or before the first hedge tenor go wholly to bucket 0, with no extrapolation
      // below it.
      if (lowerLiquidityBucketIdx == 0 && bucketMaturityOffset <= lowerLiquidityBucketMaturityOffset) {
        // Set the first bucket sensitivity
        liquidityBucketSensitivities[0] += bucketSensitivity;
      } else if (lowerLiquidityBucketIdx == liquidityTenors.size() - 1 && bucketMaturityOffset >= lowerLiquidityBucketMaturityOffset) {
        // Set the last bucket sensitivity
        liquidityBucketSensitivities[lowerLiquidityBucketIdx] += bucketSensitivity;
      } else {
        // Linearly map the sensitivity to the two surrounding liquidity buckets.
        double relativeBucketOffset = bucketMaturityOffset - lowerLiquidityBucketMaturityOffset;
        // Linear split by days: with a lower offset of 365 and an upper offset of 730, a label at
        // 547 days gives upperProportion 182/365 ≈ 0.499 and lowerProportion ≈ 0.501. The two
        // shares always sum to the original value.
        double upperProportion = relativeBucketOffset / (upperLiquidityBucketMaturityOffset - lowerLiquidityBucketMaturityOffset);
        double lowerProportion = 1 - upperProportion;
        // Add potentially to existing sensitivities
        liquidityBucketSensitivities[lowerLiquidityBucketIdx] += lowerProportion * bucketSensitivity;
        liquidityBucketSensitivities[lowerLiquidityBucketIdx + 1] += upperProportion * bucketSensitivity;
      }
    }
    // The output has one entry per hedge tenor whatever the input length: keys 0..n-1, and labels
    // taken from the curve-node names of the hedge tenors.
    Double[] keys = new Double[liquidityTenors.size()];
    Object[] labels = new Object[liquidityTenors.size()];
    for (int i = 0; i < keys.length; i++) {
      keys[i] = (double) i;
      labels[i] = EurexCurveBuilder.getCurveNodeName(liquidityTenors.get(i));
    }
    return new DoubleLabelledMatrix1D(keys, labels, liquidityBucketSensitivities);
  }

  private boolean isLiquidityCurveBundle(Trade trade) {
    Set<String> multicurveBundleNames = _curveSelector.getMulticurveNames(trade);
    // getOnlyElement throws if the selector returns no bundle or more than one bundle for the
    // trade.
    String multicurveBundleName = Iterables.getOnlyElement(multicurveBundleNames);
    return "EurexPrismaReplicationMulticurve-Liq".equals(multicurveBundleName);
  }

  private DoubleLabelledMatrix1D truncateToCurve(DoubleLabelledMatrix1D sensitivities, CurveDefinition curveDefinition) {
    // A vector that already matches the node count is returned as is, without copying.
    if (sensitivities.size() == curveDefinition.getNodes().size()) {
      return sensitivities;
    }
    int curveNodeCount = curveDefinition.getNodes().size();
    // Keeps the first curveNodeCount entries. validateSensitivities has already required that any
    // dropped entries are zero, so truncation loses no risk.
    Double[] keys = Arrays.copyOf(sensitivities.getKeys(), curveNodeCount);
    Object[] labels = Arrays.copyOf(sensitivities.getLabels(), curveNodeCount);
    double[] values = Arrays.copyOf(sensitivities.getValues(), curveNodeCount);
    return new DoubleLabelledMatrix1D(keys, labels, values);
  }

  private void validateSensitivities(DoubleLabelledMatrix1D sensitivities, CurveDefinition curveDefinition) {
    // Nodes are compared by position in the sorted set's order, so labels must follow the same
    // ordering as the curve nodes.
    SortedSet<CurveNode> curveNodes = curveDefinition.getNodes();
    Iterator<CurveNode> nodeIterator = curveNodes.iterator();

    for (int i = 0; i < sensitivities.size(); i++) {
      String sensitivityName = (String) sensitivities.getLabels()[i];
      // Only the first node-count labels are name-checked. Entries after that are not compared by
      // name and are accepted only when their value is exactly 0.0.
      if (i < curveNodes.size()) {
        CurveNode curveNode = nodeIterator.next();
        if (!curveNode.getName().equals(sensitivityName)) {
          throw new IllegalArgumentException("Sensitivities for " + curveDefinition.getName() + " do not match the curve definition");
        }
      } else if (sensitivities.getValues()[i] != 0.0){
        // sensitivities beyond the last curve node must be zero
        throw new IllegalArgumentException("Found non-zero sensitivity at tenor " + sensitivityName + " beyond end of curve "
            + curveDefinition.getName());
      }
    }
  }

  /**
   * Converts a tenor to a day count so that month and year tenors compare on one scale.
   * Month-based offsets vary slightly with the valuation date.
   */
  private static int getTenorOffsetDays(LocalDate valuationDate, Tenor tenor) {
    LocalDate tenorDate = valuationDate.plus(tenor.getPeriod());
    return (int) (tenorDate.toEpochDay() - valuationDate.toEpochDay());
  }

  private static Tenor getTenor(String curveNodeLabel) {
    // Labels such as "10Y" become "P10Y" and are parsed as a period, so labels must be bare period
    // strings.
    return Tenor.parse("P" + curveNodeLabel);
  }

}
