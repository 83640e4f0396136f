/*
 * Reads a semicolon-separated capacity file and turns each data row into one map entry, from a key
 * of product, option side, time-to-expiry bucket and optional moneyness bucket to a pair of
 * capacity and liquidity premium. All records are loaded before the loop starts, and the map is
 * built only after every row has been parsed.
 */
package com.melranex.margining.eurex.prisma.replication.market.parsers;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.melranex.financial.security.option.OptionType;
import com.melranex.util.tuple.Pair;
import com.melranex.util.tuple.Pairs;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.lang.StringUtils;

/**
 * Parser for reading prisma <i>ETD Market Capacity and Liquidity Premium Parameters</i> files.
 * <p>
 * This file contains parameters about capacity and liquidity premium for ETD based on the following keys: product, callPutFlag, ttebucket and moneynessbucket.
 */
public class EurexEtdMarketCapacityParser {

  public static ImmutableMap<EurexEtdMarketCapacityKey, Pair<Double, Double>> parse(URL file) throws IOException {
    ImmutableMap.Builder<EurexEtdMarketCapacityKey, Pair<Double, Double>> capacities = ImmutableMap.builder();

    try (Reader reader = EurexFileUtils.openFileReader(file)) {
      CSVParser parser = new CSVParser(reader, CSVFormat.newFormat(';'));
      List<CSVRecord> lines = parser.getRecords();

      for (CSVRecord line : lines) {

        // The end marker is matched case-insensitively and skipped rather than ending the loop, so
        // any rows after it are still read.
        if (line.get(0).equalsIgnoreCase("*EOF*")) {
          continue;
        }

        String productId = line.get(1);

        Optional<OptionType> optionType;
        // "p" or "P" gives PUT, "c" or "C" gives CALL, and any other flag, including an empty one,
        // leaves the key without a side.
        switch (line.get(3).toUpperCase()) {
          case "P":
            optionType = Optional.of(OptionType.PUT);
            break;
          case "C":
            optionType = Optional.of(OptionType.CALL);
            break;
          default:
            optionType = Optional.absent();
        }

        String tteBucket = line.get(4);
        // A blank or whitespace-only field becomes absent, so "" and "  " produce the same key.
        Optional<String> moneynessBucket = Optional.fromNullable(StringUtils.trimToNull(line.get(5)));

        EurexEtdMarketCapacityKey key = EurexEtdMarketCapacityKey.builder()
            .productId(productId)
            .callPutFlag(optionType)
            .moneynessBucket(moneynessBucket)
            .tteBucket(tteBucket)
            .build();

        // A non-numeric value throws NumberFormatException and aborts the whole parse.
        Double capacity = Double.valueOf(line.get(6));
        Double liquidityPremium = Double.valueOf(line.get(7));

        capacities.put(key, Pairs.of(capacity, liquidityPremium));
      }
    }

    // Guava's builder throws IllegalArgumentException here if two rows produced equal keys.
    return capacities.build();
  }

}
