package com.melranex.margining.eurex.prisma.replication.trade.parsers;

import au.com.bytecode.opencsv.CSVReader;

import com.google.common.base.Joiner;
import com.google.common.base.Throwables;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Table;
import com.melranex.core.position.impl.SimpleCounterparty;
import com.melranex.core.position.impl.SimpleTrade;
import com.melranex.core.security.impl.SimpleSecurityLink;
import com.melranex.financial.analytics.DoubleLabelledMatrix1D;
import com.melranex.financial.analytics.model.fixedincome.BucketedCurveSensitivities;
import com.melranex.id.ExternalId;
import com.melranex.id.ExternalIdBundle;
import com.melranex.id.UniqueId;
import com.melranex.margining.core.trade.SensitivitiesTrade;
import com.melranex.margining.eurex.prisma.replication.market.EurexCurveBuilder;
import com.melranex.margining.financial.security.SensitivitiesSecurity;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.money.Currency;
import com.melranex.util.time.Tenor;
import com.melranex.util.tuple.Pair;
import com.melranex.util.tuple.Pairs;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.threeten.bp.LocalDate;
import org.threeten.bp.OffsetTime;

/**
 * Reads sensitivity files from Eurex.
 * <p>
 * This reader converts a 'csv' sensitivity file into a trade.
 */
public final class EurexSensitivityFileReader {

  /**
   * The tenors in a sensitivity file.
   */
  public static final List<Tenor> TENORS = ImmutableList.<Tenor>builder()
    .add(Tenor.ONE_DAY)
    .add(Tenor.ONE_WEEK)
    .add(Tenor.TWO_WEEKS)
    .add(Tenor.THREE_WEEKS)
    .add(Tenor.ofMonths(1))
    .add(Tenor.ofMonths(2))
    .add(Tenor.ofMonths(3))
    .add(Tenor.ofMonths(4))
    .add(Tenor.ofMonths(5))
    .add(Tenor.ofMonths(6))
    .add(Tenor.ofMonths(7))
    .add(Tenor.ofMonths(8))
    .add(Tenor.ofMonths(9))
    .add(Tenor.ofMonths(10))
    .add(Tenor.ofMonths(11))
    .add(Tenor.ofYears(1))
    .add(Tenor.ofMonths(15))
    .add(Tenor.ofMonths(18))
    .add(Tenor.ofMonths(21))
    .add(Tenor.ofYears(2))
    .add(Tenor.ofYears(3))
    .add(Tenor.ofYears(4))
    .add(Tenor.ofYears(5))
    .add(Tenor.ofYears(6))
    .add(Tenor.ofYears(7))
    .add(Tenor.ofYears(8))
    .add(Tenor.ofYears(9))
    .add(Tenor.ofYears(10))
    .add(Tenor.ofYears(11))
    .add(Tenor.ofYears(12))
    .add(Tenor.ofYears(15))
    .add(Tenor.ofYears(20))
    .add(Tenor.ofYears(25))
    .add(Tenor.ofYears(30))
    .add(Tenor.ofYears(40))
    .add(Tenor.ofYears(50))
    .build();

  /**
   * The header must match this exactly, including case.
   */
  private static final String s_maturityHeader = "Maturity";
  /**
   * Used both as the scheme of the security's external id and as the scheme of the trade's unique
   * id.
   */
  private static final String s_eurexSensitivitiesScheme = "EUREX_SENSITIVITIES";

  /**
   * Parses the trade and assigns a random identifier
   * @param reader the reader for the sensitivity file
   * @return a trade with a sensitivity security containing the sensitivity information.
   */
  public static TradeWrapper<SensitivitiesSecurity> parse(Reader reader) {
    // A new random id on every call, so parsing the same file twice gives different trade ids.
    return parse(reader, UUID.randomUUID().toString());
  }

  /**
   * Parse the sensitivities and create a trade from them
   * @param reader the reader for the sensitivity file
   * @param id the id of the trade (together with the sensitivities scheme)
   * @return a trade with the sensitivities.
   *
   * @throws IllegalArgumentException the sensitivities file is invalid.
   */
  public static TradeWrapper<SensitivitiesSecurity> parse(Reader reader, String id) {
    Table<String, String, Double> sensitivities = HashBasedTable.create();
    try {
      CSVReader csvReader = new CSVReader(reader, ',');
      String[] headers;
      try {
        // On an empty reader, headers is null and the indexOf below throws.
        headers = csvReader.readNext();
      } catch (IOException ex) {
        throw Throwables.propagate(ex);
      }
      int maturityIdx = Arrays.asList(headers).indexOf(s_maturityHeader);
      if (maturityIdx == -1) {
        throw new IllegalArgumentException("Unable to find required column '" + s_maturityHeader + "'");
      }
      String[] currLine;
      while ((currLine = csvReader.readNext()) != null) {
        if (isEmptyOrComment(currLine)) {
          // blank line or a comment - just skip
          continue;
        }
        // Every data row must reach the maturity column. Cells beyond the header count have no
        // curve name and are ignored.
        String maturity = currLine[maturityIdx];
        for (int i = 0; i < Math.min(currLine.length, headers.length); i++) {
          if (i != maturityIdx) {
            String curveName = headers[i];
            String sensitivityValue = currLine[i];
            Double sensitivity;
            if (StringUtils.isEmpty(sensitivityValue)) {
              // an empty cell is treated as a zero sensitivity
              sensitivity = 0d;
            } else {
              sensitivity = Double.valueOf(sensitivityValue);
            }
            // A repeated maturity label overwrites the earlier values for the same curve.
            sensitivities.put(maturity, curveName, sensitivity);
          }
        }
      }
    } catch (Exception ex) {
      // Unchecked exceptions pass through unchanged, so a bad number surfaces as
      // NumberFormatException, a subclass of IllegalArgumentException. Checked ones are wrapped in
      // RuntimeException.
      throw Throwables.propagate(ex);
    } 

    // Now convert the table of sensitivities into a collection of BucketedCurveSensitivities
    BucketedCurveSensitivities bucketedCurveSensitivities = toBucketedCurveSensitivities(sensitivities);
    return toSensitivitiesTrade(bucketedCurveSensitivities, id);
  }

  /**
   * Convert a {@link BucketedCurveSensitivities} into a trade
   * @param bucketedCurveSensitivities the bucketed curves
   * @param id the id of the trade
   * @return a trade
   */
  public static TradeWrapper<SensitivitiesSecurity> toSensitivitiesTrade(
      BucketedCurveSensitivities bucketedCurveSensitivities, String id) {
    SensitivitiesSecurity sensitivitiesSecurity = SensitivitiesSecurity.of(bucketedCurveSensitivities);
    List<String> allCurveNames = new ArrayList<>();
    for (Pair<String, Currency> curveKey : bucketedCurveSensitivities.getSensitivities().keySet()) {
      allCurveNames.add(curveKey.getFirst());
    }
    Collections.sort(allCurveNames);

    // The name, and so the external id, depends only on the sorted set of curve names and not on
    // the values. For example, curves B and A give "A, B".
    sensitivitiesSecurity.setName(Joiner.on(", ").join(allCurveNames));
    sensitivitiesSecurity.setExternalIdBundle(ExternalIdBundle.of(s_eurexSensitivitiesScheme, sensitivitiesSecurity.getName()));
    // Quantity is one, and LocalDate.MIN and OffsetTime.MIN fill in for a trade date and time that
    // the file does not give.
    SimpleTrade trade = new SimpleTrade(
        SimpleSecurityLink.of(sensitivitiesSecurity), BigDecimal.ONE, new SimpleCounterparty(ExternalId.of("Cpty", "Empty")),
        LocalDate.MIN, OffsetTime.MIN);
    trade.setUniqueId(UniqueId.of(s_eurexSensitivitiesScheme, id));
    return new SensitivitiesTrade(trade);
  }

  private EurexSensitivityFileReader() {
  }

  /**
   * Convert a table indexed by a maturity label and a curve name into {@link BucketedCurveSensitivities}
   * @param sensitivities table of sensitivities
   * @return a {@link BucketedCurveSensitivities} containing the sensitivities
   */
  private static BucketedCurveSensitivities toBucketedCurveSensitivities(Table<String, String, Double> sensitivities) {
    // First collate the sensitivities for each curve into a map of curve name to double array of sensitivities,
    // where the array is the same length as TENORS
    Map<String, double[]> builder = new HashMap<>();
    // Iteration order does not matter, because each row's position comes from TENORS and not from
    // file order.
    for (String maturityLabel : sensitivities.rowKeySet()) {
      Tenor tenor;
      // labels for the short tenors are not ISO-8601 periods
      if (maturityLabel.equals("ON")) {
        tenor = Tenor.ONE_DAY;
      } else if (maturityLabel.equals("1W")) {
        tenor = Tenor.ONE_WEEK;
      } else if (maturityLabel.equals("2W")) {
        tenor = Tenor.TWO_WEEKS;
      } else if (maturityLabel.equals("3W")) {
        tenor = Tenor.THREE_WEEKS;
      } else {
        // For example, "6M" becomes P6M and "1Y" becomes P1Y.
        tenor = Tenor.parse("P" + maturityLabel);
      }

      // twelve months is treated as one year
      if (tenor.equals(Tenor.TWELVE_MONTHS)) {
        tenor = Tenor.ONE_YEAR;
      }
      int tenorIdx = TENORS.indexOf(tenor);
      if (tenorIdx == -1) {
        throw new IllegalArgumentException("Invalid maturity specified: " + maturityLabel);
      }      
      // Every curve gets an array the length of TENORS. Buckets for maturities that are absent
      // from the file stay at 0.
      for (String curveLabel : sensitivities.columnKeySet()) {
        double[] curveSensitivities = builder.get(curveLabel);
        if (curveSensitivities == null) {
          curveSensitivities = new double[TENORS.size()];
          builder.put(curveLabel, curveSensitivities);
        }
        Double sensitivity = sensitivities.get(maturityLabel, curveLabel);
        if (sensitivity != null) {
          curveSensitivities[tenorIdx] = sensitivity;
        }
      }
    }

    Map<Pair<String, Currency>, DoubleLabelledMatrix1D> curveSensitivitiesMap = new HashMap<>();
    Object[] labels = getLabels(TENORS);
    Double[] keys = new Double[TENORS.size()];
    for (int i = 0; i < TENORS.size(); i++) {
        // The keys are just bucket positions 0 to 35, paired with the node names from getLabels.
        keys[i] = (double) i;
    }
    for (String curveLabel : builder.keySet()) {
      // Every ".ON" is removed, and the first three characters must then be a valid currency code.
      // If two labels reduce to the same name, the one put later in HashMap order replaces the
      // other.
      String curveName = curveLabel.replace(".ON", "");
      Currency ccy = Currency.of(curveName.substring(0, 3));
      double[] values = builder.get(curveLabel);

      DoubleLabelledMatrix1D curveSensitivitiesVector = new DoubleLabelledMatrix1D(keys, labels, values);
      curveSensitivitiesMap.put(Pairs.of(curveName, ccy), curveSensitivitiesVector);
    }

    return BucketedCurveSensitivities.of(curveSensitivitiesMap);
  }

  /**
   * A row with no cells, or with only blank cells, counts as empty.
   */
  private static boolean isEmptyOrComment(String[] line) {
    // lines whose first cell starts with # are comments
    if (line.length > 0 && StringUtils.trimToEmpty(line[0]).startsWith("#")) {
      return true;
    }
    for (String element : line) {
      if (StringUtils.trimToNull(element) != null) {
        return false;
      }
    }
    return true;
  }

  private static Object[] getLabels(List<Tenor> tenors) {
    Object[] result = new Object[tenors.size()];
    for (int i = 0; i < tenors.size(); i++) {
      result[i] = EurexCurveBuilder.getCurveNodeName(tenors.get(i));
    }
    return result;
  }

}
