package com.melranex.margining.eurex.prisma.replication.cross.parsers;

import com.google.common.collect.ImmutableTable;
import com.melranex.margining.eurex.prisma.replication.cross.EurexOtcMaturityBucket;
import com.melranex.margining.eurex.prisma.replication.cross.EurexOtcMaturityBuckets;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexFileUtils;
import com.melranex.util.money.Currency;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * Parser reads OTC maturity bucket configurations from file.
 */
public class EurexOtcMaturityBucketsParser {

  /**
   * Creates an EurexOtcMaturityBuckets object from the configuration file supplied by the URL.
   * @param file the URL to the config file
   * @return an EurexOtcMaturityBuckets object
   * @throws IOException if the file cannot be found or read
   */
  public static EurexOtcMaturityBuckets parse(URL file) throws IOException {
    ImmutableTable.Builder<Currency, Integer, EurexOtcMaturityBucket> buckets = ImmutableTable.builder();

    try (Reader reader = EurexFileUtils.openFileReader(file)) {
      try (CSVParser parser = new CSVParser(reader, CSVFormat.newFormat(';'))) {
        for (CSVRecord line: parser.getRecords()) {
          // EOF rows are matched case-insensitively and skipped, and any rows after one are still
          // read.
          if (line.get(0).equalsIgnoreCase("*EOF*")) {
            continue;
          }

          Currency currency = Currency.of(line.get(0));
          // The bucket number is the column key of the table, so numbers only need to be unique
          // within a currency.
          Integer number = Integer.parseInt(line.get(1));
          // Both maturity bounds are parsed as plain doubles and are not checked against each
          // other here.
          Double min = Double.parseDouble(line.get(2));
          Double max = Double.parseDouble(line.get(3));

          EurexOtcMaturityBucket bucket = EurexOtcMaturityBucket.builder()
              .bucketNumber(number)
              .currency(currency)
              .minimumMaturity(min)
              .maximumMaturity(max)
              .build();

          // ImmutableTable.Builder throws at build() if the same currency and bucket number appear
          // twice.
          buckets.put(currency, number, bucket);
        }
      }
    }

    return EurexOtcMaturityBuckets.builder().maturityBuckets(buckets.build()).build();
  }
}
