/*
 * Builds liquidity-group definitions by combining two delimited files. The risk configuration file
 * is parsed first into partial risk-measure-set definitions keyed by group, split and set name.
 * The aggregation file's records are then grouped into one Partition per LG record. Each partition
 * becomes a group definition whose splits each carry one risk measure and its weighted sets. Every
 * RMS record in the aggregation file must have a matching entry in the risk configuration, which
 * supplies the numeric parameters, while the aggregation file adds the name, weighting and
 * aggregation.
 */
package com.melranex.margining.eurex.prisma.replication.market.parsers;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.melranex.util.tuple.Triple;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

public class EurexRiskMeasureAggregationConfigParser {

  public Map<String, EurexLiquidityGroupDefinition> parse(
      URL aggregationConfigFile, URL configFile) throws IOException {

    // Parsed before the aggregation file is opened, because every RMS record read later is
    // completed from this map.
    Map<Triple<String, String, String>, EurexRiskMeasureSetDefinition> partialMeasureSets =
        new EurexRiskMeasureConfigParser().parse(configFile);

    try (Reader reader = EurexFileUtils.openFileReader(aggregationConfigFile)) {
      // Character code 59 is the delimiter; CSVFormat.newFormat sets no other options such as
      // quoting or a header row.
      CSVParser parser = new CSVParser(reader, CSVFormat.newFormat((char) 59));
      Map<String, EurexLiquidityGroupDefinition> products = new HashMap<>();
      List<Partition> partitions = buildPartitions(parser);
      for (Partition part : partitions) {
        EurexLiquidityGroupDefinition lg = parsePartition(part, partialMeasureSets);
        // Keyed by the LG name from column 1, so a later group with the same name replaces an
        // earlier one.
        products.put(lg.getName(), lg);
      }
      return products;
    }
  }

  /**
   * Holds one LG record and the records that follow it in file order; riskMeasureSets is keyed by
   * split name concatenated with risk measure name and keeps insertion order per key.
   */
  private class Partition {
    CSVRecord liquidityGroup;
    List<CSVRecord> liquidityGroupSplits = Lists.newArrayList();
    List<CSVRecord> riskMeasures = Lists.newArrayList();
    Multimap<String, CSVRecord> riskMeasureSets = LinkedListMultimap.create();

    Partition(CSVRecord product) {
      this.liquidityGroup = product;
    }
  }

  /**
   * Dispatches on the column-0 tag and skips tags other than these five. A partition is stored
   * only when the next LG record or an *EOF* record is read, so the last group is kept only if
   * *EOF* follows it.
   */
  private List<Partition> buildPartitions(CSVParser parser) throws IOException {
    List<CSVRecord> lines = parser.getRecords();
    List<Partition> partitions = Lists.newArrayList();
    Partition partition = null;
    for (CSVRecord line : lines) {
      String lineHeader = line.get(0);
      if (lineHeader.equals("LG")) {
        if (partition != null) {
          partitions.add(partition);
        }
        partition = new Partition(line);
      } else if (lineHeader.equals("LGS")) {
        partition.liquidityGroupSplits.add(line);
      } else if (lineHeader.equals("RM")) {
        // Each RM is expected directly after its LGS, so before adding there is exactly one more
        // split than risk measures.
        assert partition.riskMeasures.size() == partition.liquidityGroupSplits.size() - 1;
        partition.riskMeasures.add(line);
      } else if (lineHeader.equals("RMS")) {
        assert !partition.riskMeasures.isEmpty();
        // An RMS belongs to the most recent RM and LGS: split "S1" with measure "M1" files its
        // sets under "S1M1", which parseLGSets builds the same way to look them up.
        String riskMeasureName = partition.riskMeasures.get(partition.riskMeasures.size() - 1)
            .get(1);
        partition.riskMeasureSets.put(
            partition.liquidityGroupSplits.get(partition.liquidityGroupSplits.size() - 1).get(1)
                + riskMeasureName,
            line);
      } else if (lineHeader.equals("*EOF*")) {
        if (partition != null) {
          partitions.add(partition);
        }
      }
    }
    return partitions;
  }

  private EurexLiquidityGroupDefinition parsePartition(Partition partition,
      Map<Triple<String, String, String>, EurexRiskMeasureSetDefinition> partialMeasureSets) {
    String name = partition.liquidityGroup.get(1);
    Map<String, EurexLiquidityGroupSplitDefinition> splits = parseLGSets(partition,
        partialMeasureSets, name);
    EurexLiquidityGroupDefinition lg = EurexLiquidityGroupDefinition.builder()
        .liquiditySplits(splits)
        .name(name).build();
    return lg;
  }

  private Map<String, EurexLiquidityGroupSplitDefinition> parseLGSets(Partition partition,
      Map<Triple<String, String, String>, EurexRiskMeasureSetDefinition> partialMeasureSets,
      String lgName) {
    // Pairs records by index, the i-th LGS with the i-th RM, so both lists must be the same
    // length.
    assert partition.liquidityGroupSplits.size() == partition.riskMeasures.size();
    Map<String, EurexLiquidityGroupSplitDefinition> definitions = new HashMap<>();
    for (int i = 0; i < partition.riskMeasures.size(); i++) {
      CSVRecord riskMeasure = partition.riskMeasures.get(i);
      CSVRecord lgs = partition.liquidityGroupSplits.get(i);

      String lgsName = lgs.get(1);
      String riskMeasureName = riskMeasure.get(1);
      // Column 2 of the RM record becomes the aggregation of both the risk measure and its
      // enclosing split.
      String riskMeasureAgg = riskMeasure.get(2);
      EurexRiskMeasureDefinition.Builder riskMeasureBuilder = EurexRiskMeasureDefinition.builder()
          .name(riskMeasureName)
          .aggregtion(riskMeasure.get(2));
      Map<String, EurexRiskMeasureSetDefinition> measureSets = new HashMap<>();
      for (CSVRecord setRecord : partition.riskMeasureSets.get(lgsName + riskMeasureName)) {
        // Must match the key built by EurexRiskMeasureConfigParser: group name, split name, and
        // set name from column 1.
        Triple<String, String, String> partialKey = Triple.of(lgName, lgsName, setRecord.get(1));
        EurexRiskMeasureSetDefinition partialRms = partialMeasureSets.get(partialKey);
        if (partialRms == null) {
          throw new IllegalArgumentException("Got RMS in aggregation config "
              + "but not risk config file: " + partialKey);
        }
        EurexRiskMeasureSetDefinition set = parseRMS(setRecord, partialRms);
        // Keyed by set name, so a repeated set name replaces the earlier set.
        measureSets.put(set.getName(), set);
      }
      riskMeasureBuilder.riskMeasureSets(measureSets);
      definitions.put(lgsName,
          EurexLiquidityGroupSplitDefinition.builder().name(lgsName).aggregation(riskMeasureAgg)
              .riskMeasures(riskMeasureBuilder.build()).build());
    }

    return definitions;
  }

  private EurexRiskMeasureSetDefinition parseRMS(CSVRecord record,
      EurexRiskMeasureSetDefinition rms) {
    String name = record.get(1);
    // Column 2 is a percentage, so "25" becomes 0.25; non-numeric text throws
    // NumberFormatException.
    Double weighting = Double.parseDouble(record.get(2)) / 100d;
    String aggregation = record.get(3);
    // Starts from the risk-config definition so its numeric parameters are kept, and overrides
    // only name, weighting and aggregation.
    return rms.toBuilder().name(name).weighting(weighting).aggregation(aggregation).build();
  }
}
