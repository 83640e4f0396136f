/*
 * Reads the risk configuration file and builds one risk-measure-set definition per RMS record.
 * Each definition is keyed by the names of the most recent LG record, the most recent LGS record
 * and the set itself. LG and LGS records only update the current context held in Partition, and
 * reading stops at the first *EOF* record.
 */
package com.melranex.margining.eurex.prisma.replication.market.parsers;

import com.melranex.util.tuple.Triple;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

public class EurexRiskMeasureConfigParser {

  /**
   * @return a map keyed by liquidity group, liquidity group split and risk measure set names
   */
  public Map<Triple<String, String, String>, EurexRiskMeasureSetDefinition> parse(URL inputFile)
      throws IOException {
    try (Reader reader = EurexFileUtils.openFileReader(inputFile)) {
      try (CSVParser parser = new CSVParser(reader, CSVFormat.newFormat((char) 59))) {
        Map<Triple<String, String, String>, EurexRiskMeasureSetDefinition> products = new HashMap<>();
        Partition partition = new Partition();
        for (CSVRecord line : parser.getRecords()) {
          String lineHeader = line.get(0);
          if (lineHeader.equals("LG")) {
            partition.liquidityGroup = line;
          } else if (lineHeader.equals("LGS")) {
            partition.liquidityGroupSplit = line;
          } else if (lineHeader.equals("RMS")) {
            assert partition.liquidityGroup != null;
            assert partition.liquidityGroupSplit != null;
            // Percentage columns are divided by 100, so "99" gives 0.99.
            double confidenceLevel = Double.valueOf(line.get(4)) / 100d;
            double robustnessScaling = "N".equals(line.get(5)) ? 0d
                : Double.valueOf(line.get(6));
            // "N" in column 7 gives a window of 0. Any window of 0 or less skips columns 9 to 12
            // and leaves the defaults: cba confidence 0, cap 1, floor 0, scaling 1.
            int cbaWindow = "N".equals(line.get(7)) ? 0 : Integer.parseInt(line.get(8));
            double cbaConfidence = cbaWindow > 0 ? Double.valueOf(line.get(9)) / 100d : 0d;
            double cbaCap = cbaWindow > 0 ? Double.valueOf(line.get(10)) / 100d : 1d;
            double cbaFloor = cbaWindow > 0 ? Double.valueOf(line.get(11)) / 100d : 0d;
            double cbaScaling = cbaWindow > 0 ? Double.valueOf(line.get(12)) : 1d;
            // "N" in column 13 sets both LRA values to 0; otherwise columns 14 and 15 are read as
            // percentages.
            double lraConfidence = "N".equals(line.get(13)) ? 0d
                : Double.valueOf(line.get(14)) / 100d;
            double lraFloor = "N".equals(line.get(13)) ? 0d : Double.valueOf(line.get(15)) / 100d;
            EurexRiskMeasureSetDefinition rms = EurexRiskMeasureSetDefinition
                .builder()
                .confidenceLevel(confidenceLevel)
                .robustnessScaling(robustnessScaling)
                .cbaSubWindow(cbaWindow)
                .cbaConfidenceLevel(cbaConfidence)
                .cbaCap(cbaCap)
                .cbaFloor(cbaFloor)
                .cbaScaling(cbaScaling)
                .lraConfidence(lraConfidence)
                .lraFloor(lraFloor)
                .build();
            // An RMS whose group, split and set names repeat an earlier one replaces that entry.
            products
                .put(Triple.of(partition.liquidityGroup.get(1), partition.liquidityGroupSplit.get(1),
                    line.get(1)), rms);
          } else if (lineHeader.equals("*EOF*")) {
            break;
          }
        }
        return products;
      }
    }
  }

  /**
   * Holds only the current context; each LG or LGS record overwrites its field, and the split is
   * not reset when a new group starts.
   */
  private class Partition {
    CSVRecord liquidityGroup;
    CSVRecord liquidityGroupSplit;
  }
}
