/*
 * Reads a comma-separated holiday file into a multimap from calendar code to holiday dates. The
 * header row is skipped, rows with fewer than three fields are ignored, and each remaining row's
 * second field gives the code and its third field a month/day/year date.
 */
package com.melranex.margining.eurex.prisma.replication.market.parsers;

import au.com.bytecode.opencsv.CSVReader;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.melranex.util.tuple.Pair;
import com.melranex.util.tuple.Pairs;

import java.io.IOException;
import java.io.Reader;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Parses holiday calendar data for Eurex PRISMA.
 */
public final class EurexHolidaysParser {

  public static Multimap<String, LocalDate> parse(final Reader reader) throws IOException {
    final Multimap<String, LocalDate> holidays = HashMultimap.create();
    // Closing the CSVReader also closes the caller's reader.
    try (final CSVReader csvReader = new CSVReader(reader, ',')) {
      if (isSkipFirstLine()) {
        csvReader.readNext();
      }

      String[] currLine;
      while ((currLine = csvReader.readNext()) != null) {
        if (currLine.length < 3) {
          // too few fields for a calendar code and a date
          continue;
        }

        final Pair<String, LocalDate> parsedLine = parseLine(currLine);
        if (parsedLine == null) {
          continue;
        }
        final String calendarCode = parsedLine.getFirst();
        final LocalDate date = parsedLine.getSecond();

        // HashMultimap stores a repeated code and date pair only once.
        holidays.put(calendarCode, date);
      }
    }

    return holidays;
  }

  private EurexHolidaysParser() {}

  private static boolean isSkipFirstLine() {
    // the first line is a header
    return true;
  }

  private static final DateTimeFormatter US_FORMATTER =
      DateTimeFormatter.ofPattern("MM/dd/yyyy");

  private static Pair<String, LocalDate> parseLine(final String[] currLine) {
    // The first column is never read, and trimming lets padded cells parse.
    final String calendarCode = currLine[1].trim();
    final String dateInUSFormat = currLine[2].trim();

    // A date not matching MM/dd/yyyy throws DateTimeParseException, which aborts the whole parse.
    final LocalDate date = LocalDate.parse(dateInUSFormat, US_FORMATTER);
    return Pairs.of(calendarCode, date);

  }
}
