package com.melranex.margining.eurex.prisma.replication.hedge;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.melranex.financial.analytics.DoubleLabelledMatrix1D;
import com.melranex.financial.analytics.SumUtils;
import com.melranex.financial.analytics.model.fixedincome.BucketedCurveSensitivities;
import com.melranex.margining.core.convention.InflationDataUtils;
import com.melranex.util.money.Currency;
import com.melranex.util.time.Tenor;
import com.melranex.util.tuple.Pair;

import java.util.Map;

/**
 * Converter class to move from sensitivities keys by currency and curve name to by liquidity group or
 * to {@link EurexHedgeTradeKey}
 */
public final class EurexSensitivityUtils {

  //-------------------------------------------------------------------------
  private EurexSensitivityUtils() {
    // Empty constructor
  }

  //-------------------------------------------------------------------------

  /**
   * Aggregates the bucketed sensitivities by liquidity group (exposure type and currency)
   * and maturity tenor.
   *
   * @param portfolioSensitivities a map from leg maturities to sensitivities
   *                               The BucketedCurveSensitivities data structure is a map from Currency and Interpolated Curve Name to sensitivities
   * @return the sensitivities by liquidity group and maturity tenor
   */
  public static Map<EurexHedgeTradeKey, EurexLiquidityBucketedSensitivities> asHedgeTradeSensitivities(
      Multimap<Tenor, BucketedCurveSensitivities> portfolioSensitivities) {

    // Totals across every maturity in the input, keyed by liquidity group plus maturity.
    Map<EurexHedgeTradeKey, DoubleLabelledMatrix1D> aggregatedSensis = Maps.newHashMap();

    // A maturity may appear several times in the multimap; each occurrence is summed into the same
    // key.
    for (Map.Entry<Tenor, BucketedCurveSensitivities> sensitivityEntry: portfolioSensitivities.entries()) {

      Tenor maturity = sensitivityEntry.getKey();
      BucketedCurveSensitivities sensitivities = sensitivityEntry.getValue();

      Map<EurexLiquidityGroup, DoubleLabelledMatrix1D> byLiquidityKey = aggregateByGroup(sensitivities);

      for (Map.Entry<EurexLiquidityGroup, DoubleLabelledMatrix1D> liquidityEntry : byLiquidityKey.entrySet()) {
        EurexHedgeTradeKey key = EurexHedgeTradeKey.of(liquidityEntry.getKey(), maturity);
        aggregateInto(aggregatedSensis, key, liquidityEntry.getValue());
      }
    }

    // An empty multimap gives an empty map.
    return ImmutableMap.copyOf(convertSensis(aggregatedSensis));
  }


  /**
   * Aggregates sensitivities by liquidity group (exposure type and currency).
   *
   * @param sensitivities sensitivities with maps from Currency and Interpolated Curve Name to sensitivities
   *                               The BucketedCurveSensitivities data structure is a map from Currency and Interpolated Curve Name to sensitivities
   * @return the sensitivities by liquidity group
   */
  public static Map<EurexLiquidityGroup, EurexLiquidityBucketedSensitivities> toLiquiditySensitivities(BucketedCurveSensitivities sensitivities) {

    return ImmutableMap.copyOf(convertSensis(aggregateByGroup(sensitivities)));
  }

  private static Map<EurexLiquidityGroup, DoubleLabelledMatrix1D> aggregateByGroup(
      BucketedCurveSensitivities sensitivities) {

    Map<EurexLiquidityGroup, DoubleLabelledMatrix1D> aggregatedSensis = Maps.newHashMap();

    for (Map.Entry<Pair<String, Currency>, DoubleLabelledMatrix1D> entry : sensitivities.getSensitivities().entrySet()) {

      String curveName = entry.getKey().getFirst();
      Currency currency = entry.getKey().getSecond();
      // The "-Liq" suffix is removed before the check, so "X-Liq" is classified the same way as
      // "X".
      EurexLiquidityExposureType type =
          InflationDataUtils.isInflationCurve(curveName.replace("-Liq", "")) ?
              EurexLiquidityExposureType.INFLATION : EurexLiquidityExposureType.IRS;
      // convert to liquidity key and aggregate
      EurexLiquidityGroup key = EurexLiquidityGroup.of(type, currency);

      DoubleLabelledMatrix1D sensitivityMatrix = entry.getValue();
      aggregateInto(aggregatedSensis, key, sensitivityMatrix);
    }

    return ImmutableMap.copyOf(aggregatedSensis);
  }

  private static <T> void aggregateInto(Map<T, DoubleLabelledMatrix1D> runningTotal, T key,
      DoubleLabelledMatrix1D sensitivityMatrix) {

    if (!runningTotal.containsKey(key)) {

      // The first matrix for a key is stored as given, without a copy.
      runningTotal.put(key, sensitivityMatrix);
    } else {

      DoubleLabelledMatrix1D aggregated =
          (DoubleLabelledMatrix1D) SumUtils.addValue(runningTotal.get(key), sensitivityMatrix, "EurexHedgePortfolioSensitivity");
      runningTotal.put(key, aggregated);
    }
  }

  private static <T> Map<T, EurexLiquidityBucketedSensitivities> convertSensis(Map<T, DoubleLabelledMatrix1D> input) {

    ImmutableMap.Builder<T, EurexLiquidityBucketedSensitivities> builder = ImmutableMap.builder();

    for (Map.Entry<T, DoubleLabelledMatrix1D> entry: input.entrySet()) {
      // Label parsing happens here, so a label that neither is a Tenor nor parses with a "P"
      // prefix fails for the whole conversion.
      builder.put(entry.getKey(), EurexLiquidityBucketedSensitivities.from(entry.getValue()));
    }

    return builder.build();
  }
}
