/*
 * Loads a CSV of special margin parameters into liquidity parameters keyed by exposure type,
 * currency and tenor. All rows are read first. Each recognised row then adds a net position size
 * and liquidity factor point to its key, and records a bid-ask spread for it. Each key's points
 * become a linearly interpolated and extrapolated curve, paired with that key's spread.
 */
package com.melranex.margining.eurex.prisma.replication.market.parsers;

import au.com.bytecode.opencsv.CSVReader;

import com.google.common.base.Joiner;
import com.google.common.base.Throwables;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ListMultimap;
import com.melranex.analytics.math.curve.InterpolatedDoublesCurve;
import com.melranex.analytics.math.interpolation.CombinedInterpolatorExtrapolatorFactory;
import com.melranex.analytics.math.interpolation.Interpolator1D;
import com.melranex.margining.eurex.prisma.replication.hedge.EurexHedgeTradeKey;
import com.melranex.margining.eurex.prisma.replication.hedge.EurexLiquidityExposureType;
import com.melranex.margining.eurex.prisma.replication.hedge.EurexLiquidityGroup;
import com.melranex.util.money.Currency;
import com.melranex.util.time.Tenor;
import com.melranex.util.tuple.DoublesPair;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A parser for Eurex OTC liquidity table (special margin parameters).
 */
public class EurexLiquidityTableParser {

  private static final Logger LOGGER = LoggerFactory.getLogger(EurexLiquidityTableParser.class);

  /** A linear interpolator. */
  private static final Interpolator1D INTERPOLATOR = CombinedInterpolatorExtrapolatorFactory.getInterpolator(
      "Linear", "LinearExtrapolator", "LinearExtrapolator");

  /** A map which maps the string representation of the liquidity table to a specific exposure type. */
  private static final Map<String, EurexLiquidityExposureType> KNOWN_TYPES = ImmutableMap.<String, EurexLiquidityExposureType>of(
      "Swap", EurexLiquidityExposureType.IRS,
      "Swap.INF", EurexLiquidityExposureType.INFLATION);
  
  /**
   * Loads a file containing Eurex liquidity table data
   * @param file The file, not null
   * @return The liquidity table, not null
   */
  public static EurexOtcLiquidityParameters loadLiquidityTable(final URL file) {
    // Declared outside the try so the finally block can close the reader whether reading succeeded
    // or failed; any read failure is rethrown unchecked.
    CSVReader csvReader = null;
    List<String[]> rows = null;
    try {
      csvReader = new CSVReader(EurexFileUtils.openFileReader(file));
      rows = csvReader.readAll();
    } catch (Exception ex) {
      throw Throwables.propagate(ex);
    } finally {
      if (csvReader != null) {
        try {
          csvReader.close();
        } catch (IOException closeEx) {
          // A close failure is only logged, so rows already read are still parsed.
          LOGGER.warn("Could not close liquidity file reader", closeEx);
        }
      }
    }
    ListMultimap<EurexHedgeTradeKey, DoublesPair> multimap = ArrayListMultimap.create();
    Map<EurexHedgeTradeKey, Double> bidAsks = new HashMap<>();
    for (String[] row : rows) {
      // Column 1 holds the product type; a row whose type is "PRODUCT_TYPE", in any letter case,
      // is the header and is skipped.
      if ("PRODUCT_TYPE".equalsIgnoreCase(row[1])) {
        continue;
      }

      // Only "Swap" and "Swap.INF" map to a type, and this match is case-sensitive, unlike the
      // header check.
      if (!KNOWN_TYPES.containsKey(row[1])) {
        LOGGER.warn("Found unrecognised type '{}'. Will be ignored.", row[1]);
        continue;
      }

      final EurexLiquidityExposureType type = KNOWN_TYPES.get(row[1]);
      final Currency ccy = Currency.of(row[2]);
      // Column 3 holds the tenor without the period prefix, so "10Y" is parsed as "P10Y".
      final Tenor tenor = Tenor.parse("P" + row[3]);
      final EurexHedgeTradeKey key = EurexHedgeTradeKey.of(type, ccy, tenor);
      String netPositionSizeStr = row[4];
      // Thousands separators are stripped, so "1,000,000" parses as 1000000.0.
      netPositionSizeStr = netPositionSizeStr.replace(",", "");
      final double netPositionSize = Double.parseDouble(netPositionSizeStr);
      final double liquidityFactor = Double.parseDouble(row[5]);
      final double bidAskSpread = Double.parseDouble(row[6]);
      multimap.put(key, DoublesPair.of(netPositionSize, liquidityFactor));
      // Later rows for the same key overwrite the spread, so only the last row's spread for a key
      // is kept.
      bidAsks.put(key, bidAskSpread);
    }
    final Map<EurexHedgeTradeKey, EurexOtcLiquidityParameterData> result = new HashMap<>();
    for (final EurexHedgeTradeKey key : multimap.keySet()) {
      final List<DoublesPair> list = multimap.get(key);
      // Row 0 holds the net position sizes used as x values and row 1 the liquidity factors used
      // as y values, in file order.
      final double[][] array = new double[2][list.size()];
      for (int i = 0; i < list.size(); i++) {
        array[0][i] = list.get(i).getFirst();
        array[1][i] = list.get(i).getSecond();
      }
      final EurexLiquidityGroup liquidityKey = key.getLiquidityGroup();
      // The curve name joins "Liquidity", the currency code, the group type and the maturity with
      // hyphens.
      final InterpolatedDoublesCurve curve = new InterpolatedDoublesCurve(array[0], array[1], INTERPOLATOR, false,
          Joiner.on("-").join("Liquidity", liquidityKey.getCurrency().getCode(), liquidityKey.getType(), key.getMaturity()));
      result.put(key, EurexOtcLiquidityParameterData.of(curve, bidAsks.get(key)));
    }
    return EurexOtcLiquidityParameters.of(result);
  }

}
