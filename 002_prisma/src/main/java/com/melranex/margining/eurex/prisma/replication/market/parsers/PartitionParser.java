package com.melranex.margining.eurex.prisma.replication.market.parsers;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.melranex.util.ArgumentChecker;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.csv.CSVRecord;

/**
 * Parses an iteration of {@link CSVRecord}s into a set of {@link Partition}s.
 */
final class PartitionParser implements Iterator<Partition> {

  /**
   * The records.
   */
  private final Iterator<CSVRecord> _records;
  /**
   * The name of the file being parsed.
   */
  private final String _fileName;
  /**
   * The number of the line currently being processed.
   */
  private int _lineNumber = 1;

  /**
   * The state.
   */
  private ParserState _state = new EmptyState();

  /**
   * Creates the parser.
   * @param records  the records from the file, not null
   * @param fileName  the name of the file being parsed, not null
   */
  private PartitionParser(Iterable<CSVRecord> records, String fileName) {
    ArgumentChecker.notNull(records, "records");
    ArgumentChecker.notNull(fileName, "fileName");
    _fileName = fileName;
    _records = records.iterator();
    // An empty input starts in EmptyState, so hasNext is false at once and no partition is
    // produced. Any other input must begin with a P row.
    if (_records.hasNext()) {
      _state = new StartState();
    }
  }

  /**
   * Parse the records into partitions.
   * Iterating over the result throws {@link IllegalStateException} if the records are incorrectly formatted.
   * @param records  the records to parse
   * @param fileName  the name of the file being parsed, for debugging
   * @return the records parsed into partitions
   */
  static Iterable<Partition> parse(final Iterable<CSVRecord> records, final String fileName) {

    // Each call to iterator() builds a new parser that calls records.iterator() again, so every
    // pass reads the records from the start.
    return new Iterable<Partition>() {

      @Override
      public Iterator<Partition> iterator() {
        return new PartitionParser(records, fileName);
      }
    };
  }

  @Override
  public boolean hasNext() {
    // Iteration ends in EmptyState or EofState. The partition held by EofState was already
    // returned by the next() call that reached it.
    return !_state.isComplete();
  }

  @Override
  public Partition next() {
    try {
      // A partition is only known to be finished once the row after it is read, so states are
      // advanced until one carries a finished partition. The row that ended it stays in the new
      // state as the start of the next partition.
      ParserState state = _state.nextState(_records);
      // The count is raised only after a transition succeeds, so a failed read reports the number
      // of the offending row, counting from 1.
      _lineNumber++;
      while (!state.getPartition().isPresent()) {
        state = state.nextState(_records);
        _lineNumber++;
      }
      _state = state;
      return state.getPartition().get();
    } catch (PartitionParser.ParseException e) {
      // ParseException is private, so callers only ever see IllegalStateException, with the file
      // name and row number added.
      throw new IllegalStateException(e.getMessage() + " File '" + _fileName + "' line " + _lineNumber);
    }
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException("remove not supported");
  }


  //-------------------------------------------------------------------------
  /**
   * The header at the beginning of each record.
   */
  enum RowHeader {
    PRODUCT("P"),
    EXPIRATION("E"),
    SERIES("S"),
    NEUTRAL_SCENARIO("N"),
    EOF("*EOF*");

    /**
     * The header of the record.
     */
    private final String _header;

    private RowHeader(String header) {
      _header = header;
    }

    private String getHeader() {
      return _header;
    }
    
    /**
     * The first column must equal the header exactly, case included.
     */
    boolean matches(CSVRecord line) {
      return line.get(0).equals(_header);
    }
  }

  //-------------------------------------------------------------------------
  // Internal state objects
  // - these all heavily depend on the file format
  // - if the format changes, this is most of what you would want to change

  /**
   * The state of a parser.
   */
  private abstract static class ParserState {

    abstract ParserState nextState(Iterator<CSVRecord> records);

    Optional<Partition> getPartition() {
      return Optional.absent();
    }

    boolean isComplete() {
      return false;
    }

    /**
     * Obtains the next record from the list of records at the same time checking the record's header.
     * @param records  the records
     * @param expectedHeader  the expected record header
     * @return the next record with the expected header
     * @throws PartitionParser.ParseException if there are no more records or if the record has an unexpected header.
     */
    static CSVRecord nextRecord(Iterator<CSVRecord> records, RowHeader expectedHeader) {
      // Running out of records before a required P, E, S or N row is a format error, not a normal
      // end of input.
      if (!records.hasNext()) {
        throw new PartitionParser.ParseException("No more records are available but expected a row with header '" + expectedHeader.getHeader() + "'.");
      }
      CSVRecord record = records.next();
      String header = record.get(0);
      if (!header.equals(expectedHeader.getHeader())) {
        throw new PartitionParser.ParseException("Expected header '" + expectedHeader.getHeader() + "' but found header '" + header + "'.");
      }
      return record;
    }
  }

  /**
   * The state when parsing has either not started or the records are empty.
   */
  private static final class EmptyState extends ParserState {

    @Override
    boolean isComplete() {
      return true;
    }

    @Override
    ParserState nextState(Iterator<CSVRecord> records) {
      return this;
    }
  }

  /**
   * The state when no records have been read.
   */
  private static final class StartState extends ParserState {

    @Override
    public ParserState nextState(Iterator<CSVRecord> records) {
      // StartState has no partition to hand on, so the new ProductState carries null and next()
      // keeps advancing.
      return new ProductState(null, nextRecord(records, RowHeader.PRODUCT));
    }
  }

  /**
   * The parser is processing a product.
   */
  private static final class ProductState extends ParserState {

    private final Partition _partition;
    private final CSVRecord _productRecord;

    private ProductState(Partition partition, CSVRecord productRecord) {
      _partition = partition;
      _productRecord = productRecord;
    }

    @Override
    public ParserState nextState(Iterator<CSVRecord> records) {
      // Each level requires its child row next: P must be followed by E, E by S, and S by N. Any
      // other row fails in nextRecord.
      return new ExpirationState(null, _productRecord, nextRecord(records, RowHeader.EXPIRATION));
    }

    @Override
    Optional<Partition> getPartition() {
      return Optional.fromNullable(_partition);
    }
  }

  /**
   * The parser is processing an expiration.
   */
  private static final class ExpirationState extends ParserState {

    private final Partition _partition;
    private final CSVRecord _productRecord;
    private final CSVRecord _expirationRecord;

    private ExpirationState(Partition partition, CSVRecord productRecord, CSVRecord expirationRecord) {
      _partition = partition;
      _productRecord = productRecord;
      _expirationRecord = expirationRecord;
    }

    @Override
    public ParserState nextState(Iterator<CSVRecord> records) {
      return new SeriesState(null, _productRecord, _expirationRecord, nextRecord(records, RowHeader.SERIES));
    }

    @Override
    Optional<Partition> getPartition() {
      return Optional.fromNullable(_partition);
    }
  }

  /**
   * The parser is processing a series.
   */
  private static final class SeriesState extends ParserState {

    private final Partition _partition;
    private final CSVRecord _productRecord;
    private final CSVRecord _expirationRecord;
    private final CSVRecord _seriesRecord;

    private SeriesState(Partition partition, CSVRecord productRecord, CSVRecord expirationRecord, CSVRecord seriesRecord) {
      _partition = partition;
      _productRecord = productRecord;
      _expirationRecord = expirationRecord;
      _seriesRecord = seriesRecord;
    }

    @Override
    public ParserState nextState(Iterator<CSVRecord> records) {
      // Scenario rows start empty. A partition ends up with none if a P, E, S or *EOF* row follows
      // the N row directly.
      return new NeutralScenarioState(_productRecord, _expirationRecord, _seriesRecord,
          nextRecord(records, RowHeader.NEUTRAL_SCENARIO), ImmutableList.<CSVRecord>of());
    }

    @Override
    Optional<Partition> getPartition() {
      return Optional.fromNullable(_partition);
    }
  }

  /**
   * The parser is processing a neutral scenario.
   */
  private static final class NeutralScenarioState extends ParserState {

    private final CSVRecord _productRecord;
    private final CSVRecord _expirationRecord;
    private final CSVRecord _seriesRecord;
    private final CSVRecord _neutralScenarioRecord;
    private final List<CSVRecord> _scenarioRecords;

    private NeutralScenarioState(
        CSVRecord productRecord,
        CSVRecord expirationRecord,
        CSVRecord seriesRecord,
        CSVRecord neutralScenarioRecord,
        List<CSVRecord> scenarioRecords) {
      _productRecord = productRecord;
      _expirationRecord = expirationRecord;
      _seriesRecord = seriesRecord;
      _neutralScenarioRecord = neutralScenarioRecord;
      _scenarioRecords = scenarioRecords;
    }

    @Override
    public ParserState nextState(Iterator<CSVRecord> records) {
      // Reaching the end of the records without an *EOF* row still closes the last partition.
      if (!records.hasNext()) {
        return new EofState(createPartition());
      }
      CSVRecord record = records.next();
      
      // A new P, E or S row closes the current partition and keeps the outer rows it does not
      // replace, so several series can share one product and expiration.
      if (RowHeader.PRODUCT.matches(record)) {
        return new ProductState(createPartition(), record);
      }
      if (RowHeader.EXPIRATION.matches(record)) {
        return new ExpirationState(createPartition(), _productRecord, record);
      } 
      if (RowHeader.SERIES.matches(record)) {
        return new SeriesState(createPartition(), _productRecord, _expirationRecord, record);
      }
      // Rows after *EOF* are never read, since EofState ignores the records.
      if (RowHeader.EOF.matches(record)) {
        return new EofState(createPartition());
      } else {
        // Every row whose header is none of P, E, S or *EOF* is kept as a scenario row, in file
        // order. Each state holds its own immutable list.
        ImmutableList<CSVRecord> scenarios = ImmutableList.<CSVRecord>builder()
            .addAll(_scenarioRecords)
            .add(record)
            .build();
        return new NeutralScenarioState(_productRecord, _expirationRecord, _seriesRecord, _neutralScenarioRecord, scenarios);
      }
    }

    private Partition createPartition() {
      return new Partition(_productRecord, _expirationRecord, _seriesRecord, _neutralScenarioRecord, _scenarioRecords);
    }

  }

  /**
   * The parser has reached the end of the records.
   */
  private static final class EofState extends ParserState {

    private final Partition _partition;

    private EofState(Partition partition) {
      _partition = partition;
    }

    @Override
    public ParserState nextState(Iterator<CSVRecord> records) {
      // Staying in this state means that once it is reached the parser reads no further records.
      return this;
    }

    @Override
    Optional<Partition> getPartition() {
      // The partition is always present here, because EofState is only built with the result of
      // createPartition.
      return Optional.of(_partition);
    }

    @Override
    boolean isComplete() {
      return true;
    }

  }

  /**
   * Exception thrown when the file is incorrectly formatted.
   */
  private static final class ParseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private ParseException(String message) {
      super(message);
    }
  }
}
