/*
 * Reads a semicolon-separated ETD maturity bucket file into an EurexEtdMaturityBuckets object.
 * Each row is mapped by column position onto one EurexEtdMaturityBucket. The buckets are grouped
 * by the product id built from the fourth column, and several rows for the same product are all
 * kept.
 */
package com.melranex.margining.eurex.prisma.replication.cross.parsers;

import com.google.common.collect.ImmutableMultimap;
import com.melranex.id.ExternalId;
import com.melranex.margining.eurex.prisma.replication.cross.EurexEtdMaturityBucket;
import com.melranex.margining.eurex.prisma.replication.cross.EurexEtdMaturityBuckets;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexFileUtils;
import com.melranex.util.money.Currency;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * Parser reads ETD maturity bucket configurations from file.
 */
public class EurexEtdMaturityBucketsParser {

  /**
   * Creates an EurexEtdMaturityBuckets object from the configuration file supplied by the URL.
   * @param file the URL to the config file
   * @return an EurexEtdMaturityBuckets config object
   * @throws IOException if the file cannot be found or read
   */
  public static EurexEtdMaturityBuckets parse(URL file) throws IOException {
    ImmutableMultimap.Builder<ExternalId, EurexEtdMaturityBucket> buckets = ImmutableMultimap.builder();

    // Both the reader and the parser are closed by try-with-resources, the parser first, even if
    // parsing a row throws.
    try (Reader reader = EurexFileUtils.openFileReader(file)) {
      try (CSVParser parser = new CSVParser(reader, CSVFormat.newFormat(';'))) {
        for (CSVRecord line : parser.getRecords())  {
          // A row whose first field is *EOF* in any case is skipped with continue, not treated as
          // the end, so any rows after it are still read.
          if (line.get(0).equalsIgnoreCase("*EOF*")) {
            continue;
          }

          // Columns in order are currency, currency priority, OTC bucket, product code, product
          // priority, intra-product flag and money market bucket. A non-integer numeric field
          // throws NumberFormatException, which is not caught here.
          Currency currency = Currency.of(line.get(0));
          Integer currencyPriority = Integer.parseInt(line.get(1));
          Integer otcBucket = Integer.parseInt(line.get(2));
          ExternalId id = ExternalId.of("EUREX", line.get(3));
          Integer productPriority = Integer.parseInt(line.get(4));
          String intraString = line.get(5);
          // Only E or D (ignoring case) set a priority, so an empty or other flag such as X leaves
          // it null.
          EurexEtdMaturityBucket.IntraProductPriority intraProductPriority = null;
          if (intraString.equalsIgnoreCase("E")) {
            intraProductPriority = EurexEtdMaturityBucket.IntraProductPriority.EXPIRY;
          } else if (intraString.equalsIgnoreCase("D")) {
            intraProductPriority = EurexEtdMaturityBucket.IntraProductPriority.DELTA;
          }
          String moneyMarket = line.get(6);
          // An empty seventh column gives a null money market bucket, while "3" gives 3.
          Integer moneyMarketBucket = moneyMarket.isEmpty() ? null : Integer.parseInt(moneyMarket);

          EurexEtdMaturityBucket bucket = EurexEtdMaturityBucket.builder()
              .currency(currency)
              .currencyPriority(currencyPriority)
              .otcBucketNumber(otcBucket)
              .productId(id)
              .productPriorityNumber(productPriority)
              .intraProductPriority(intraProductPriority)
              .moneyMarketBucket(moneyMarketBucket)
              .build();

          // The builder is a multimap, so repeated puts under one product id add values rather
          // than replace them.
          buckets.put(bucket.getProductId(), bucket);
        }
      }
    }

    return EurexEtdMaturityBuckets.builder()
        .buckets(buckets.build())
        .build();
  }
}
