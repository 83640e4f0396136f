package com.melranex.margining.eurex.prisma.replication.cross.parsers;

import com.google.common.collect.Iterables;

import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * Provides iteration through a file containing CSV data where the fields of each row are separated by a semi-colon ";".
 */
public class EurexCSVReader implements Iterable<String[]> {

  private final List<CSVRecord> _data;

  public EurexCSVReader(Reader dataSource) throws IOException {
    // All records are read into memory here. The reader is not closed by this class, so the caller
    // keeps ownership of it.
    CSVParser parser = new CSVParser(dataSource, CSVFormat.newFormat(';'));
    _data = parser.getRecords();
  }
  @Override
  public Iterator<String[]> iterator() {
    return new EurexCSVIterator();
  }

  private static final String s_eofMarker =  "*EOF*";

  private class EurexCSVIterator implements Iterator<String[]> {

    /**
     * Index of the next record to return. It starts at the first row, so there is no header row.
     */
    private int _curr;

    @Override
    public boolean hasNext() {
      if (_curr >= _data.size()) {
        return false;
      }
      // iteration stops at the row whose first field is the EOF marker
      CSVRecord elem = _data.get(_curr);
      return !elem.get(0).equals(s_eofMarker);
    }

    @Override
    public String[] next() {
      if (!hasNext()) {
        throw new NoSuchElementException();
      }
      // The index only advances after hasNext passes, so an EOF row is never returned and stops
      // all later calls.
      return Iterables.toArray(_data.get(_curr++), String.class);
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException();
    }
  }
}
