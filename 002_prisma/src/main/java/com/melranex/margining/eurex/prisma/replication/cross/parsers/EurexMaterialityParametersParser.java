/*
 * Reads the MTRLPARM file through EurexCSVReader, which stops at the *EOF* row. Each row becomes
 * one EurexMaterialityParameters, keyed by its currency. Read and number format failures are
 * rethrown as ParserException naming the file.
 */
package com.melranex.margining.eurex.prisma.replication.cross.parsers;

import com.google.common.collect.ImmutableMap;
import com.melranex.margining.eurex.prisma.replication.cross.EurexMaterialityParameters;
import com.melranex.margining.eurex.prisma.replication.cross.EurexMaterialityParametersGroup;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexFileUtils;
import com.melranex.util.money.Currency;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;

import org.threeten.bp.Duration;

/**
 * Parser reads materiality parameters from file.
 */
public final class EurexMaterialityParametersParser {

  /**
   * Creates an EurexMaterialityParametersGroup from the MTRLPARM configuration file supplied by the URL.
   * @param file the URL to the config file
   * @return an EurexMaterialityParametersGroup config object
   * @throws IOException if the file cannot be found or read
   */
  public static EurexMaterialityParametersGroup parse(URL file) throws IOException {
    ImmutableMap.Builder<Currency, EurexMaterialityParameters> group = ImmutableMap.builder();

    try {
      try (Reader reader = EurexFileUtils.openFileReader(file)) {
        EurexCSVReader csvReader = new EurexCSVReader(reader);

        // The loop relies on EurexCSVReader, which has already loaded every record in its
        // constructor.
        for (String[] line : csvReader) {
          EurexMaterialityParameters params = parseRecordIntoParams(line);
          group.put(params.getCurrency(), params);
        }
      }
    } catch (IOException | NumberFormatException ex) {
      // The original IOException or NumberFormatException is kept as the cause.
      throw new ParserException("Unable to parse MTRLPARM file at " + file.toString(), ex);
    }

    // ImmutableMap.Builder.build throws IllegalArgumentException if two rows share a currency.
    // This happens outside the try block, so it is not wrapped.
    return new EurexMaterialityParametersGroup(group.build());
  }

  /**
   * Column 0 is not read, and fields 1 to 8 are taken by position. A short row throws
   * ArrayIndexOutOfBoundsException, which the caller does not catch.
   */
  private static EurexMaterialityParameters parseRecordIntoParams(String[] line) {
    Currency currency = Currency.of(line[1]);
    double minTotalNotional = Double.parseDouble(line[2]);
    double minDV01IRSTargetSplit = Double.parseDouble(line[3]);
    double minCashDelta = Double.parseDouble(line[4]);
    double minRelativeDelta = Double.parseDouble(line[5]);
    // The lifetime is read as a whole number of days, so "30" becomes a 30-day Duration.
    Duration minRemainingLifetime = Duration.ofDays(Long.parseLong(line[6]));
    double minCashReduction = Double.parseDouble(line[7]);
    double minRelativeReduction = Double.parseDouble(line[8]);

    return new EurexMaterialityParameters(currency, minTotalNotional, minDV01IRSTargetSplit, minCashDelta, minRelativeDelta, minRemainingLifetime, minCashReduction, minRelativeReduction);
  }
}
