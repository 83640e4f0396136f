/*
 * Reads a CSV file with a header row and exactly one data row of VaR settings, and turns it into
 * an EurexVarParams whose three maps are keyed by scenario type: stress (SP) values under STRESS,
 * FHS values under HVAR, and CBA values under EurexVarParams.CBA. Confidence levels are read as
 * percentages and divided by 100. The CBA multiplier goes into the scaling map and the CBA moving
 * sub-window into the weight map. A non-numeric value makes Double.valueOf throw.
 */
package com.melranex.margining.eurex.prisma.replication.calc;

import com.melranex.margining.core.scenario.MarginScenarioType;
import com.melranex.margining.core.scenario.MarginScenarioTypeImpl;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * A VAR params parser. 
 */
public class EurexVarParamsParser {

  /**
   * Weighting factor.
   */
  private static final String SP_WEIGHTING = "SP VaR Weighting factor";
  
  /**
   * ACL Stress.
   */
  private static final String SP_ANCHOR = "SP VaR anchor confidence level";
  
  /**
   * SP Scaling factor. 
   */
  private static final String SP_SCALING = "SP VaR Scaling factor";
  
  /**
   * FHS VaR ACL anchor.
   */
  private static final String FHS_ANCHOR = "FHS VaR anchor confidence level";
  
  /**
   * FHS VaR Scaling.
   */
  private static final String FHS_SCALING = "FHS VaR Scaling factor";
  
  /**
   * FHS VaR Weight.
   */
  private static final String FHS_WEIGHTING = "FHS VaR Weighting factor";
  
  /**
   * CBA ACL Anchor.
   */
  private static final String CBA_ANCHOR = "CBA anchor confidence level";
  
  /**
   * CBA Sub window.
   */
  private static final String CBA_WINDOW = "CBA Moving sub-window";
  
  /**
   * CBA Multiplier.
   */
  private static final String CBA_MULTIPLIER = "CBA multiplier";
  
  /**
   * Parses a params file and creates a params object. 
   * @param reader the reader to parse.
   * @return the params.
   * @throws IOException if there is a problem parsing the file.
   */
  public EurexVarParams parse(Reader reader) throws IOException {
    // The first line is used as the header, so each column is looked up by its name rather than
    // its position; empty lines are skipped and blank header names are accepted.
    CSVParser csvParser = CSVFormat.RFC4180.withHeader().withAllowMissingColumnNames(true).withIgnoreEmptyLines(true).withSkipHeaderRecord(true).parse(reader);
    
    List<CSVRecord> records = csvParser.getRecords();
    // A file holding only a header, or nothing, gives no records and fails here.
    if (records.isEmpty()) {
      throw new IllegalArgumentException("0 records in var parameters file");
    }
    
    // Each file carries one settings row; more than one is rejected rather than choosing between
    // them.
    if (records.size() > 1) {
      throw new IllegalArgumentException("Multiple var param settings in file");
    }
    
    CSVRecord record = records.get(0);
    
    Map<MarginScenarioType, Double> weights = new HashMap<>();
    Map<MarginScenarioType, Double> anchors = new HashMap<>();
    Map<MarginScenarioType, Double> scalings = new HashMap<>();
    
    double sp_weight = Double.valueOf(record.get(SP_WEIGHTING));
    // Anchor levels are given as percentages, e.g. 99.5 becomes 0.995.
    double sp_anchor = Double.valueOf(record.get(SP_ANCHOR)) / 100.0;
    double sp_scaling = Double.valueOf(record.get(SP_SCALING));
    
    weights.put(MarginScenarioTypeImpl.STRESS, sp_weight);
    anchors.put(MarginScenarioTypeImpl.STRESS, sp_anchor);
    scalings.put(MarginScenarioTypeImpl.STRESS, sp_scaling);
    
    double fhs_anchor = Double.valueOf(record.get(FHS_ANCHOR)) / 100.0;
    double fhs_scaling = Double.valueOf(record.get(FHS_SCALING));
    // FHS weighting is the only optional column; when the header lacks it, a weight of 1.0 is
    // used, which leaves the value unchanged.
    double fhs_weight =  record.isMapped(FHS_WEIGHTING) ? Double.valueOf(record.get(FHS_WEIGHTING)) : 1.0d; // no weighting is unity
    
    anchors.put(MarginScenarioTypeImpl.HVAR, fhs_anchor);
    scalings.put(MarginScenarioTypeImpl.HVAR, fhs_scaling);
    weights.put(MarginScenarioTypeImpl.HVAR, fhs_weight);
    
    double cba_anchor = Double.valueOf(record.get(CBA_ANCHOR)) / 100.0;
    double cba_multiplier = Double.valueOf(record.get(CBA_MULTIPLIER));
    double cba_window = Double.valueOf(record.get(CBA_WINDOW));
    
    // CBA values reuse the three maps under the CBA scenario type.
    anchors.put(EurexVarParams.CBA, cba_anchor);
    scalings.put(EurexVarParams.CBA, cba_multiplier);
    // The CBA window is stored as the weight, so getWeight(CBA, default) returns the window
    // length.
    weights.put(EurexVarParams.CBA, cba_window);
    
    return EurexVarParams.builder().confidenceLevel(anchors)
                                    .scaling(scalings)
                                    .weight(weights)
                                    .build();
  }
}
