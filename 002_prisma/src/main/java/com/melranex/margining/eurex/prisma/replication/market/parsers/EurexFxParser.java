package com.melranex.margining.eurex.prisma.replication.market.parsers;

import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.google.common.collect.PeekingIterator;
import com.google.common.collect.Table;
import com.google.common.primitives.Doubles;
import com.melranex.financial.currency.CurrencyPair;
import com.melranex.util.money.Currency;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parser to load file containing the Eurex PRISMA exchange rates data.
 */
public class EurexFxParser {
  /** Logger. */
  private static final Logger s_logger = LoggerFactory.getLogger(EurexFxParser.class);

  /** Row prefix specifying the start of a new FX set. */
  private static final String FX_PREFIX = "FX";
  /** Row prefix specifying the start of a description of a new currency pair. */
  private static final String CURRENCY_PAIR_PREFIX = "P";
  /** Row prefix specifying the line with the current exchange rate of the currency pair. */
  private static final String CURRENT_EXCHANGE_RATE_PREFIX = "C";
  /** Row prefix specifying the start of a values for a new risk measure set. */
  private static final String RISK_MEASURE_SET_PREFIX = "RMS";
  /** Row prefix specifying the EOF of the file. All lines after this one are ignored. */
  private static final String EOF_PREFIX = "*EOF*";

  /**
   * Parses file containing the Eurex PRISMA exchange rates data.
   *
   * @param inputFile URL with the file to load
   * @return the parsed rates, keyed by FX key and currency pair
   * @throws IOException if the file cannot be read
   */
  public Table<EurexFxKey, CurrencyPair, Double> parse(final URL inputFile) throws IOException {
    // Try-with-resources closes the reader even when parsing stops on an IllegalStateException
    // from a malformed line.
    try (final Reader reader = EurexFileUtils.openFileReader(inputFile)) {
      final Parser parser = new Parser(reader);
      return parser.parse();
    }
  }

  /**
   * A stateful parser of Eurex PRISMA exchange rates data stored in CSV file.
   */
  private static class Parser {
    /** A peekable iterable of parsed CSV records. */
    private PeekingIterator<CSVRecord> _records;
    /** Current line. Stored for debugging purposes. */
    private int _count = 1;
    /** The rates parsed so far. */
    private Table<EurexFxKey, CurrencyPair, Double> _rates = HashBasedTable.create();

    /**
     * Construct a parser for a given file.
     *
     * @param reader reader for a file
     */
    Parser(final Reader reader) throws IOException {
      // Semicolon-delimited records. Empty lines are dropped so they never reach the prefix
      // checks.
      final CSVParser csvParser = CSVFormat.newFormat(';')
          .withIgnoreEmptyLines(true)
          .parse(reader);
      _records = Iterators.peekingIterator(csvParser.iterator());
    }

    /**
     * Parses the CSV file.
     *
     * @return the data parsed so far
     */
    Table<EurexFxKey, CurrencyPair, Double> parse() throws IOException {
      // The file must end with an *EOF* row. Without one, parseFxSet is called on exhausted input
      // and fails with the unexpected-EOF message. Rows after *EOF* are never read, and any other
      // top-level prefix fails the FX check.
      while (!peekNextLinePrefixEquals(EOF_PREFIX)) {
        parseFxSet();
      }

      // Returns an immutable copy so callers cannot change the parser's table. Duplicates have
      // already been resolved by addRate.
      return ImmutableTable.copyOf(_rates);
    }

    /**
     * Parses a the FX set. Assumes the prefix was already checked.
     */
    private void parseFxSet() {
      final List<String> fields = getNextLine(FX_PREFIX);
      // The FX row must have a second cell holding the set name, otherwise get(1) throws
      // IndexOutOfBoundsException.
      final String fxSet = fields.get(1);
      while (peekNextLinePrefixEquals(CURRENCY_PAIR_PREFIX)) {
        parseCurrencyPair(fxSet);
      }
    }

    /**
     * Parses a single currency pair. Assumes the prefix was already checked.
     *
     * @param fxSet a name of FX set for which the currency pair is being parsed.
     */
    private void parseCurrencyPair(final String fxSet) {
      final List<String> cells = getNextLine(CURRENCY_PAIR_PREFIX);
      final String ccyPairStr = cells.get(1);
      // Splits the pair code into three-letter chunks, for example EURUSD gives EUR and USD. Only
      // the first two chunks are used. A code of three or fewer characters makes the second next()
      // throw NoSuchElementException.
      final Iterator<String> it = Splitter.fixedLength(3/* 3 letter currency codes */)
          .split(ccyPairStr)
          .iterator();
      final CurrencyPair ccyPair = CurrencyPair.of(
          Currency.of(it.next()),
          Currency.of(it.next()));

      parseCurrentExchangeRate(fxSet, ccyPair);
    }

    /**
     * Parses the current exchange rate parse. Assumes the prefix was already checked.
     *
     * @param fxSet a name of FX set for which the rate is being parsed.
     * @param ccyPair a currency pair rate is being parsed
     */
    private void parseCurrentExchangeRate(final String fxSet, final CurrencyPair ccyPair) {
      final List<String> cells = getNextLine(CURRENT_EXCHANGE_RATE_PREFIX);
      // tryParse returns null instead of throwing, and the check below turns that into an
      // IllegalStateException quoting the bad text.
      final Double exchangeRate = Doubles.tryParse(cells.get(1));
      Preconditions.checkState(exchangeRate != null, "Failed to parse exchange rate '%s' in line %s", cells.get(1), _count - 1);

      while (peekNextLinePrefixEquals(RISK_MEASURE_SET_PREFIX)) {
        parseRiskMeasureSet(fxSet, ccyPair, exchangeRate);
      }
    }

    /**
     * Parses the pairs of scenario values and risk measure set name.
     *
     * @param fxSet a name of FX set for which the rate is being parsed.
     * @param ccyPair a currency pair of the FX rate being parsed.
     * @param exchangeRate a current value of the exchange rate.
     */
    private void parseRiskMeasureSet(final String fxSet, final CurrencyPair ccyPair, final Double exchangeRate) {
      final List<String> cells = getNextLine(RISK_MEASURE_SET_PREFIX);

      final String riskMeasureSet = cells.get(1);

      // scenario index 0 holds the current exchange rate
      addRate(fxSet, riskMeasureSet, 0, ccyPair, exchangeRate);

      // Scenario values start in the third cell, and the i-th value gets scenario index i + 1. For
      // example, RMS;base;1.1;1.2 stores 1.1 under index 1 and 1.2 under index 2, with the current
      // rate under index 0. An empty or non-numeric cell fails the check.
      final List<String> scenarioValues = cells.subList(2, cells.size());
      for (int i = 0; i < scenarioValues.size(); i++) {
        final Double scenarioValue = Doubles.tryParse(scenarioValues.get(i));
        Preconditions.checkState(scenarioValue != null, "Failed to parse exchange rate '%s' in line %s", scenarioValues.get(i), _count - 1);

        addRate(fxSet, riskMeasureSet, i + 1, ccyPair, scenarioValue);
      }
    }

    /**
     * Gets the next line and checks returned line prefix against the expected prefix.
     *
     * @param expectedPrefix expected prefix of the considered line
     * @return fields of the line
     */
    private List<String> getNextLine(final String expectedPrefix) {
      // Checked here so running out of input gives a message naming the expected prefix instead of
      // a bare NoSuchElementException.
      Preconditions.checkState(_records.hasNext(), "Unexpected EOF reached at line %s. Expected '%s' line.", _count, expectedPrefix);

      final List<String> cells = Lists.newArrayList(_records.next());
      final String prefix = cells.get(0);
      Preconditions.checkState(prefix.equals(expectedPrefix),
          "Expected prefix '%s' in row %s. Found '%s'", expectedPrefix, _count, prefix);

      _count++;
      return cells;
    }

    /**
     * Peeks the prefix of the next line and returns true if it is equal to the argument.
     *
     * @param nextPrefix prefix to compare the peeked line prefix to.
     * @return true if the next line starts with the specified prefix
     */
    private boolean peekNextLinePrefixEquals(final String nextPrefix) {
      // hasNext is tested first so peek is never called on exhausted input. End of input counts as
      // no match, which ends every nested loop.
      return _records.hasNext() &&
          _records.peek().get(0).equals(nextPrefix);
    }

    /**
     * Adds the rate to the map of rates in the parser. Logs a warning message if
     * a rate with the same key already exists. In this case, the previous rate
     * value is kept as the current one.
     *
     * @param fxSet a name of the FX rate set
     * @param riskMeasureSet a risk-measure set name
     * @param scenarioIndex a scenario index of the rate, 0 is for current exchange rate
     * @param currencyPair a currency pair the rate is defined in.
     * @param value the rate value
     */
    private void addRate(final String fxSet,
                         final String riskMeasureSet,
                         final int scenarioIndex,
                         final CurrencyPair currencyPair,
                         final Double value) {
      final EurexFxKey key = EurexFxKey.of(fxSet, riskMeasureSet, scenarioIndex);
      // The first value stored for a key and pair wins, and later ones are only logged. This
      // happens, for example, when two RMS rows with the same name appear under one pair and set.
      if (_rates.contains(key, currencyPair)) {
        s_logger.warn("Found duplicate value for {}. Previous: {}, current: {}. Former will be used.",
            key, _rates.get(key, currencyPair), value);
      } else {
        _rates.put(key, currencyPair, value);
      }
    }

  }
}
