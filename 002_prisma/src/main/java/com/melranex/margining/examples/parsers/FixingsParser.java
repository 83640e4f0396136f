package com.melranex.margining.examples.parsers;

import com.melranex.timeseries.date.localdate.ImmutableLocalDateDoubleTimeSeries;
import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeries;
import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeriesBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.threeten.bp.LocalDate;

/**
 * Parses a fixings file: plain CSV lines of index name, ISO date (yyyy-MM-dd) and value, e.g.
 * {@code EUR-EURIBOR-Reuters-6M,2015-01-02,0.00171}. There is no header; blank lines and lines
 * starting with {@code #} are skipped.
 */
public final class FixingsParser {

  private FixingsParser() {
  }

  /**
   * Parses the fixings. The reader is not closed.
   * @param reader  the fixings file
   * @return the fixings by index name, in file order
   * @throws IOException if the file cannot be read
   * @throws IllegalArgumentException if a line is not name, date and value
   */
  public static Map<String, LocalDateDoubleTimeSeries> parse(Reader reader) throws IOException {
    Map<String, LocalDateDoubleTimeSeriesBuilder> builders = new LinkedHashMap<>();
    BufferedReader lines = new BufferedReader(reader);
    for (String line = lines.readLine(); line != null; line = lines.readLine()) {
      if (line.trim().isEmpty() || line.trim().startsWith("#")) {
        continue;
      }
      String[] fields = line.split(",");
      if (fields.length != 3) {
        throw new IllegalArgumentException("Expected index name, date and value: " + line);
      }
      String name = fields[0].trim();
      if (!builders.containsKey(name)) {
        builders.put(name, ImmutableLocalDateDoubleTimeSeries.builder());
      }
      builders.get(name).put(LocalDate.parse(fields[1].trim()), Double.parseDouble(fields[2].trim()));
    }
    Map<String, LocalDateDoubleTimeSeries> fixings = new LinkedHashMap<>();
    for (Map.Entry<String, LocalDateDoubleTimeSeriesBuilder> entry : builders.entrySet()) {
      fixings.put(entry.getKey(), entry.getValue().build());
    }
    return fixings;
  }

}
