/*
 * Reconciles a run's output against a stored expected CSV. validate renders the output as CSV
 * lines, reads the expected lines, numbers both from 1, then keys each line by its non-numeric
 * columns, so rows match whatever their position or value. Keys found on one side only, and
 * matched rows whose values differ beyond the tolerance, are gathered into a logged validation
 * report and raise ValidationFailureException when they count as failure. The allowSubset flag
 * from the run parameters decides whether extra actual rows fail the run or only warn.
 */
package com.melranex.margining.eurex.prisma.cli.recon;

import com.beust.jcommander.internal.Maps;
import com.beust.jcommander.internal.Sets;
import com.google.common.base.Strings;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.Lists;
import com.melranex.margining.eurex.prisma.cli.arguments.RunParameters;
import com.melranex.margining.eurex.prisma.cli.arguments.Tolerance;
import com.melranex.margining.eurex.prisma.cli.common.CliLogger;
import com.melranex.margining.eurex.prisma.cli.output.OutputData;
import com.melranex.margining.eurex.prisma.data.FileResources;

import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.math.NumberUtils;
import org.slf4j.Logger;

public class ExpectedOutputFile { 
  private static final Logger s_logger = CliLogger.LOGGER;
  
  private final URL _expectedOutputFile;
  private final Tolerance _tolerance;
  /**
   * When true, rows that appear only in the actual output lower the result to a warning instead of
   * failing it.
   */
  private final boolean _allowSubset;
  
  public ExpectedOutputFile(URL expectedOutputFile, RunParameters runParameters) {
    _expectedOutputFile = expectedOutputFile;
    _tolerance = runParameters.getTolerance();
    _allowSubset = runParameters.allowSubset();
  }
  
  public void validate(OutputData outputData) {
    List<String> rawOutputCsvData = outputData.toCsv();
    List<String> rawExpectedCsvData = FileResources.readLines(_expectedOutputFile);
    
    Map<Integer, String> userOutputByLine = lineNumberMap(rawOutputCsvData);
    Map<Integer, String> expectedOutputByLine = lineNumberMap(rawExpectedCsvData);
    
    // The origin tag only labels the identifiers; equality ignores it and the line number, so IDs
    // from both sides compare directly.
    Map<LineIdentifier, String> userOutputByID = idMap("ACTUAL", userOutputByLine);
    Map<LineIdentifier, String> expectedOutputByID = idMap("EXPECTED", expectedOutputByLine);
    
    // The differences run both ways: missing means expected but absent from actual, and unexpected
    // means the reverse.
    Set<LineIdentifier> expectedButMissing = getMissingIDs(expectedOutputByID, userOutputByID);
    Set<LineIdentifier> presentButUnexpected = getMissingIDs(userOutputByID, expectedOutputByID);
    
    // Only keys present on both sides are compared, so a row is never reported as both missing and
    // out of tolerance.
    Set<ComparisonResult> outOfTolerance = compareValues(expectedOutputByID, userOutputByID);
    
    if (expectedButMissing.isEmpty() && presentButUnexpected.isEmpty() && outOfTolerance.isEmpty()) {
      s_logger.info("Validation Result: OK - All values validated");
    } else {
      boolean validationFailed;
      
      // With allowSubset, extra actual rows on their own log WARN and do not throw; missing or
      // out-of-tolerance rows still fail.
      if (_allowSubset) {
        validationFailed = !outOfTolerance.isEmpty() || !expectedButMissing.isEmpty();
      } else {
        validationFailed = !outOfTolerance.isEmpty() || !expectedButMissing.isEmpty() || !presentButUnexpected.isEmpty();
      }
      
      if (validationFailed) {
        s_logger.warn("Validation Result: ERROR - Invalid values in results");
      } else {
        s_logger.warn("Validation Result: WARN - Could not validate all results");
      }

      StringBuilder sb = new StringBuilder();
      
      describeItemValidationResult(sb, "Items missing from results", expectedButMissing);
      describeItemValidationResult(sb, "Unexpected items in results", presentButUnexpected);
      // The header shows the tolerance as a percentage: a tolerance of 0.5 prints as ±50.0%.
      describeValueValidationResult(sb, "Values out of tolerance (" + 
          "±" + (_tolerance.getTolerance().doubleValue() * 100) + "%" + ")", 
                                    outOfTolerance, expectedOutputByID, userOutputByID);

      s_logger.info("\n= Validation Report =\n{}= End Validation Report =\n", sb.toString());
      
      // Thrown only after the report has been logged, so the details are on record when the run
      // fails.
      if (validationFailed) {
        throw new ValidationFailureException("Validation Failure: Output results do not match Expected results (see Validation Report for details).\n\n");
      }
    }
  }
  
  /**
   * Numbers lines from 1 in iteration order; the linked map keeps that order, and these numbers
   * are the line numbers printed in the report.
   */
  private Map<Integer, String> lineNumberMap(Iterable<String> data) {
    Map<Integer, String> r = Maps.newLinkedHashMap();    
    int l = 1;
    
    for (String line : data) {
      r.put(l++, line);
    }
    
    return r;
  }
  
  /**
   * Keys each line by the columns NumberUtils does not accept as numbers, so values can change
   * without changing identity; the map value stays the full line. Example: "P1,EUR,IM,123.45" gets
   * the key P1,EUR,IM. Lines that share a key fall into one entry, and the later line's text
   * replaces the earlier.
   */
  private Map<LineIdentifier, String> idMap(String origin, Map<Integer, String> lineNumberMap) {
    Map<LineIdentifier, String> r = Maps.newHashMap();
    
    for (Map.Entry<Integer, String> line : lineNumberMap.entrySet()) {
      List<String> keyParts = Lists.newArrayList();
      String[] lineParts = line.getValue().split(",");
      
      for (String linePart : lineParts) {
        if (!NumberUtils.isNumber(linePart)) {
          keyParts.add(linePart);
        }
      }
      
      r.put(new LineIdentifier(origin, line.getKey(), keyParts), line.getValue());
    }
    
    return r;
  }
    
  /**
   * Returns the keys of base with no equal key in other; the copy leaves both maps' key sets
   * unchanged.
   */
  private Set<LineIdentifier> getMissingIDs(Map<LineIdentifier, String> base, Map<LineIdentifier, String> other) {
    Set<LineIdentifier> missing = new HashSet<>(base.keySet());
    
    missing.removeAll(other.keySet());
    
    return missing;
  }
  
  private void describeItemValidationResult(StringBuilder sb, String title, 
                                            Set<LineIdentifier> lines) {
    if (!lines.isEmpty()) {
      sb.append("== ").append(title).append(" ==\n");
      
      for (LineIdentifier l : lines) {
        sb.append(String.format(" * Line %s: %s\n", 
                                Strings.padStart(l.getOriginResourceLine().toString(), 2, ' '), 
                                l.toString()));
      }
      
      sb.append("\n");
    }
  }
  
  private void describeValueValidationResult(StringBuilder sb, String title,
                                             Set<ComparisonResult> results, 
                                             Map<LineIdentifier, String> expected, Map<LineIdentifier, String> actual) {
    if (!results.isEmpty()) {
      sb.append("== ").append(title).append(" ==\n");
      
      for (ComparisonResult result : results) {
        // The greedy group eats everything up to the last comma, so only the final column is
        // shown: "P1,EUR,IM,123.45" prints as 123.45. A line without a comma prints whole.
        sb.append(String.format(" * Item:     %s\n   Expected: %s (Line %s)\n   Actual:   %s (Line %s)\n\n", 
                                result, 
                                expected.get(result.getBase()).replaceAll("(?:.*)?,(.+)$", "$1"), 
                                result.getBase().getOriginResourceLine(), 
                                actual.get(result.getOther()).replaceAll("(?:.*)?,(.+)$", "$1"),
                                result.getOther().getOriginResourceLine()));
      }
    }
  }
  
  private boolean isWithinTolerance(String a, String b) {
    // Error lines are matched on their message column, other lines on the value in column 4.
    String[] columnsA = a.split(",");
    String[] columnsB = b.split(",");

    // The message comparison applies only when both lines start with ERROR; it checks the third
    // column and ignores case.
    if (columnsA[0].startsWith("ERROR") && columnsB[0].startsWith("ERROR")) {
      return columnsA[2].equalsIgnoreCase(columnsB[2]);
    } else {
      // A missing or non-numeric fourth column throws ArrayIndexOutOfBoundsException or
      // NumberFormatException here.
      double valueA = Double.parseDouble(columnsA[3]);
      double valueB = Double.parseDouble(columnsB[3]);
    
      return _tolerance.isWithinTolerance(valueA, valueB);  
    }
  }

  private Set<ComparisonResult> compareValues(Map<LineIdentifier, String> base, Map<LineIdentifier, String> other) {
    Set<ComparisonResult> r = Sets.newHashSet();
    
    // Inverting the actual map turns line text back into the actual side's own LineIdentifier,
    // with its own line number; other.get alone gives only the text. HashBiMap.create throws
    // IllegalArgumentException if two actual lines have identical text.
    BiMap<String, LineIdentifier> map = HashBiMap.create(other).inverse();
    
    for (Map.Entry<LineIdentifier, String> baseEntry : base.entrySet()) {
      String comparisonTarget = other.get(baseEntry.getKey());
      LineIdentifier actualOtherID = map.get(comparisonTarget);
      
      // A row with no counterpart is skipped, because getMissingIDs already reports it.
      if (comparisonTarget == null || isWithinTolerance(baseEntry.getValue(), comparisonTarget)) {
        continue;
      }
      
      // The two IDs are equal by data, so ComparisonResult.of accepts them and keeps both line
      // numbers.
      r.add(ComparisonResult.of(baseEntry.getKey(), actualOtherID));
    }
    
    return r;
  }

  @Override
  public String toString() {
    return String.format("%s with tolerance %s", _expectedOutputFile, _tolerance);
  }
}
