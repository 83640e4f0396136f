/*
 * Reads a semicolon-separated settlement-price file and turns it into a list of settlement price
 * definitions in file order. Rows are flat and tagged in their first field, so buildPartitions
 * first groups them into product/expiration/series sets. Each set inherits its product and
 * expiration from earlier rows. parsePartition then reads each set by fixed field positions.
 */
package com.melranex.margining.eurex.prisma.replication.market.parsers;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.melranex.financial.security.option.OptionType;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.threeten.bp.LocalDate;

public class EurexSettlementPricesParser {

  /**
   * The reader is closed by try-with-resources whether parsing succeeds or throws.
   */
  public List<EurexSettlementPriceDefinition> parse(URL inputFile) throws IOException {
    try (Reader reader = EurexFileUtils.openFileReader(inputFile)) {
      CSVParser parser = new CSVParser(reader, CSVFormat.newFormat(';'));
      List<EurexSettlementPriceDefinition> products = Lists.newArrayList();
      List<Partition> partitions = buildPartitions(parser);
      for (Partition part : partitions) {
        products.add(parsePartition(part));
      }
      return products;
    }
  }

  /**
   * Example: rows P, E1, S1, S2, E2, S3, *EOF* give (P,E1,S1) when S2 arrives, (P,E1,S2) when E2
   * arrives, and (P,E2,S3) at the end marker.
   */
  private List<Partition> buildPartitions(CSVParser parser) throws IOException {
    List<CSVRecord> lines = parser.getRecords();
    List<Partition> partitions = Lists.newArrayList();
    Partition partition = null;
    for (CSVRecord line : lines) {
      String lineHeader = line.get(0);

      if (lineHeader.equals("P")) { // P stands for Product
        if (partition != null) {
          partitions.add(partition);
        }
        partition = new Partition(line);
      } else if (lineHeader.equals("E")) { // E stands for Expiration
        // A repeated E row closes the current set and opens a new one under the same product.
        if (partition.expiration != null) {
          partitions.add(partition);
          partition = new Partition(partition.product);
        }
        partition.expiration = line;
      } else if (lineHeader.equals("S")) { // S stands for Series
        // A repeated S row closes the current set and reuses its product and expiration, so each
        // series yields its own set.
        if (partition.series != null) {
          partitions.add(partition);
          partition = new Partition(partition.product, partition.expiration);
        }
        partition.series = line;
      } else if (lineHeader.equals("*EOF*")) { // end of file marker
        partitions.add(partition);
      }
    }
    return partitions;
  }

  /**
   * This nested class shadows the package-level Partition inside this parser; its fields stay
   * mutable so buildPartitions can fill them as rows arrive.
   */
  private class Partition {
    CSVRecord product;
    CSVRecord expiration;
    CSVRecord series;

    Partition(CSVRecord product) {
      this.product = product;
    }
    Partition(CSVRecord product, CSVRecord expiration) {
      this.product = product;
      this.expiration = expiration;
    }
  }

  private EurexSettlementPriceDefinition parsePartition(Partition partition) {
    CSVRecord productLine = partition.product;
    CSVRecord expirationLine = partition.expiration;
    CSVRecord seriesLine = partition.series;

    EurexSeriesDefinition seriesDefinition = parseSeriesDefinition(seriesLine);

    // An empty year or month becomes Integer.MIN_VALUE, and the expiration date adds 2000 to E
    // field 3.
    EurexProductDefinition product = EurexProductDefinition.builder()
        .productId(productLine.get(1))
        .tickSize(Double.parseDouble(productLine.get(2)))
        .tickValue(Double.parseDouble(productLine.get(3)))
        .currency(Currency.of(productLine.get(4)))
        .marginStyle(EurexProductDefinition.MarginStyle.valueOf(productLine.get(5)))
        .contractYear(expirationLine.get(1).isEmpty() ? Integer.MIN_VALUE : Integer.parseInt(expirationLine.get(1)))
        .contractMonth(expirationLine.get(2).isEmpty() ? Integer.MIN_VALUE : Integer.parseInt(expirationLine.get(2)))
        .expirationDate(LocalDate.of(2000 + Integer.parseInt(expirationLine.get(3)), Integer.parseInt(expirationLine.get(4)), Integer.parseInt(expirationLine.get(5))))
        .seriesDefinition(seriesDefinition)
        .liquidityClass("")
        .liquidationGroup("")
        .daysToExpiry(0)
        .xmMaturityBucketId(0)
        .build();
    // Series fields 10 to 12 follow the ten fields consumed by parseSeriesDefinition, and an empty
    // field 12 gives Integer.MIN_VALUE.
    return EurexSettlementPriceDefinition.builder()
        .product(product)
        .underlyingClosePrice(Double.parseDouble(expirationLine.get(6)))
        .settlementPrice(Double.parseDouble(seriesLine.get(10)))
        .pvReferencePrice(Double.parseDouble(seriesLine.get(11)))
        .underlyingPriceOffset(seriesLine.get(12).isEmpty() ? Integer.MIN_VALUE : Double.parseDouble(seriesLine.get(12)))
        .build();
  }

  private EurexSeriesDefinition parseSeriesDefinition(CSVRecord seriesLine) {
    // One iterator reads fields in order, so builder-call order fixes the column mapping: 1
    // call/put, 2 exercise price, 3 version, 4 status, 5 trading unit, 6 settlement type, 7
    // exercise flag, 8 flex id, 9 flex flag.
    Iterator<String> field = seriesLine.iterator();
    ArgumentChecker.isTrue(field.next().equals("S"), "seriesLine");
    String callPutFlag = field.next();
    // Empty gives absent, "C" gives CALL, and any other value gives PUT.
    Optional<OptionType> callPut = callPutFlag.isEmpty() ? Optional.absent() : callPutFlag.equals("C") ? Optional.of(OptionType.CALL) : Optional.of(OptionType.PUT);
    EurexSeriesDefinition.Builder builder = EurexSeriesDefinition.builder()
        .callPutFlag(callPut)
        .exercisePrice(Double.parseDouble(field.next()))
        .versionNumber(Integer.parseInt(field.next()))
        .seriesStatus(EurexSeriesDefinition.SeriesStatus.valueOf(field.next()))
        .tradingUnit(Double.parseDouble(field.next()))
        .settlementType(EurexSeriesDefinition.SettlementType.valueOf(field.next()));
    // An empty exercise flag becomes absent; any other value must name an ExerciseFlag constant or
    // valueOf throws.
    String exerciseFlagField = field.next();
    Optional<EurexSeriesDefinition.ExerciseFlag> exerciseFlag = exerciseFlagField.isEmpty() ? Optional.absent() : Optional.of(EurexSeriesDefinition.ExerciseFlag.valueOf(exerciseFlagField));
    builder
        .exerciseFlag(exerciseFlag)
        .flexProductId(field.next())
        .isFlexContract(field.next().equals("Y"));
    // These risk fields are not read from the row and are set to empty strings, zeros and false.
    builder
        .timeToExpiryBucketId("")
        .moneynessBucketId("")
        .riskBucket("")
        .optionVega(0)
        .impliedVolatility(0)
        .interestRate(0)
        .dv01(0d)
        .delta(0)
        .isEligibleForCrossMargin(false);
    return builder.build();
  }

}
