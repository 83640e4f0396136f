package com.melranex.margining.eurex.prisma.replication.market.parsers;

import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.SetMultimap;
import com.google.common.primitives.Doubles;
import com.melranex.analytics.math.curve.InterpolatedDoublesCurve;
import com.melranex.analytics.math.interpolation.CombinedInterpolatorExtrapolatorFactory;
import com.melranex.analytics.math.interpolation.Interpolator1D;
import com.melranex.util.tuple.DoublesPair;

import java.io.Reader;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * Parser for Eurex risk parameter data, loading the following:
 * <ul>
 *   <li>liquidity factors</li>
 * </ul>
 */
public class EurexEtdLiquidityFactorsParser {

  /** Linear interpolator with flat extrapolation on both sides */
  private static final Interpolator1D INTERPOLATOR =
      CombinedInterpolatorExtrapolatorFactory.getInterpolator("Linear", "FlatExtrapolator", "FlatExtrapolator");


  /**
   * Utility method which creates a collection of {@link InterpolatedDoublesCurve}
   * to interpolate on the liquidity buckets.
   *
   * The input is a ';' separated file formatted as follows: {@code LiquidityClass ; Lim ; Lim ; Liq ; Liq}
   * where the second limit / factor pair is optional. Lines starting with {@code *EOF*} are skipped.
   *
   * These information are used to create the Liquidity Add-on Curve associated to each {@code LiquidityClass}
   *
   * @param file the Eurex liquidity factors file
   * @return a map of {@link InterpolatedDoublesCurve} indexed by LiquidityClass
   */
  public static Map<String, InterpolatedDoublesCurve> loadLiquidityFactors(URL file) {

    // The reader is closed by try-with-resources even when parsing fails. Every exception,
    // including a malformed number or a short row, is rethrown unchecked by the catch below.
    try (final Reader reader = EurexFileUtils.openFileReader(file)) {

      // The only setting is ';' as the delimiter, with no quoting and no header, so every row,
      // including the first, is treated as data.
      final CSVParser parser = new CSVParser(reader, CSVFormat.newFormat(';'));
      final List<CSVRecord> lines = parser.getRecords();

      // Insertion order is kept for classes and points. Because this is a set multimap, an
      // identical (limit, factor) pair repeated for a class is stored once, but the same limit
      // with a different factor is kept twice.
      final SetMultimap<String, DoublesPair> liquidityBenchmarks = LinkedHashMultimap.create();

      for (final CSVRecord line : lines) {

        if (line.get(0).equalsIgnoreCase("*EOF*")) {
          continue;
        }

        final String liquidityClass = line.get(0);
        // The first limit and factor are required: Double.valueOf throws on a blank cell and stops
        // the whole load. The second pair uses tryParse, which gives null for blank text, and is
        // added only if both of its cells parse. For example, "A;0.5;1.0;0.01;0.02" gives (0.5,
        // 0.01) and (1.0, 0.02), while "B;0.5;;0.01;" gives only (0.5, 0.01). Every row needs all
        // five columns, or get(4) throws.
        double x1 = Double.valueOf(line.get(1));
        final Double x2 = Doubles.tryParse(line.get(2));
        double y1 = Double.valueOf(line.get(3));
        final Double y2 = Doubles.tryParse(line.get(4));

        liquidityBenchmarks.put(liquidityClass, DoublesPair.of(x1, y1));
        if (x2 != null && y2 != null) {
          liquidityBenchmarks.put(liquidityClass, DoublesPair.of(x2, y2));
        }
      }

      final ImmutableMap.Builder<String, InterpolatedDoublesCurve> liquidityFactors = ImmutableMap.builder();

      for (final String entry : liquidityBenchmarks.keySet()) {
        final Collection<DoublesPair> list = liquidityBenchmarks.get(entry);

        // Row 0 holds the limits (x values) and row 1 holds the factors (y values), in the order
        // they were inserted.
        final double[][] array = new double[2][list.size()];

        for (int i = 0; i < list.size(); i++) {
          array[0][i] = Iterables.get(list, i).getFirst();
          array[1][i] = Iterables.get(list, i).getSecond();
        }

        // The false flag marks the points as not pre-sorted, so the order of the limit columns in
        // the file does not need to be ascending.
        final InterpolatedDoublesCurve curve = new InterpolatedDoublesCurve(array[0], array[1], INTERPOLATOR, false, entry);
        liquidityFactors.put(entry, curve);
      }
      return liquidityFactors.build();

    } catch (final Exception ex) {
      throw Throwables.propagate(ex);
    }
  }
}
