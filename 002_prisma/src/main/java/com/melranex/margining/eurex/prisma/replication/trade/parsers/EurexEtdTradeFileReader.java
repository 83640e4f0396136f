package com.melranex.margining.eurex.prisma.replication.trade.parsers;

import au.com.bytecode.opencsv.CSVReader;

import com.google.common.base.Optional;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.melranex.core.link.SecurityLink;
import com.melranex.core.position.Counterparty;
import com.melranex.core.position.impl.SimpleCounterparty;
import com.melranex.core.position.impl.SimpleTrade;
import com.melranex.id.ExternalId;
import com.melranex.id.UniqueId;
import com.melranex.margining.core.trade.ClearedEtdTrade;
import com.melranex.margining.core.util.OgmLinkResolver;
import com.melranex.margining.eurex.prisma.replication.market.EurexIdUtils;
import com.melranex.margining.financial.security.ClearedEtdSecurity;
import com.melranex.sesame.trade.TradeWrapper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.threeten.bp.LocalDate;
import org.threeten.bp.OffsetTime;

/**
 * Reads a Eurex ETD trade file and creates trades.
 */
public final class EurexEtdTradeFileReader {

  /**
   * The supported instrument types in clearing files.
   */
  public enum InstrumentType {
    /**
     * These names must match the Instrument Type column text exactly, because they are the keys of
     * PARSERS.
     */
    FUTURE("Future"),
    OPTION("Option"),
    FLEX_OPTION("Flex Option"),
    FLEX_FUTURE("Flex Future");

    /**
     * The name identifying the instrument type within clearing files.
     */
    private final String _name;

    InstrumentType(String name) {
      _name = name;
    }

    /**
     * Returns the name identifying the instrument type within clearing files.
     *
     * @return the name identifying the instrument type within clearing files
     */
    public String getName() {
      return _name;
    }
  }

  /**
   * The supported styles of exercise for options.
   */
  public enum ExerciseStyle {
    /** European style exercise. */
    EUROPEAN("E"),

    /** American style exercise. */
    AMERICAN("A");

    /**
     * The short name of the exercise style.
     */
    private final String _name;

    /**
     * @param name the short name
     */
    ExerciseStyle(String name) {
      _name = name;
    }

    /**
     * Matches up full name with enum.
     *
     * @param name full name
     * @return the exercise style matching the provided name
     */
    static ExerciseStyle of(String name) {
      // valueOf matches the constant names EUROPEAN and AMERICAN, not the short names. An unknown
      // value is rethrown with a message that names it.
      try {
        return ExerciseStyle.valueOf(name);
      } catch (IllegalArgumentException ex) {
        throw new IllegalArgumentException("Invalid value for Exercise Style '" + name + "'");
      }
    }

    /**
     * @return the short name
     */
    public String getShortName() {
      return _name;
    }
  }

  /**
   * Eurex position files headers.
   */
  private enum Header {
    /** The product id. */
    PRODUCT_ID("Product ID"),
    /** The expiry year. */
    EXPIRY_YEAR("Expiry Year"),
    /** The expiry month. */
    EXPIRY_MONTH("Expiry Month"),
    /** The expiry day. */
    EXPIRY_DAY("Expiry Day"),
    /** Version number of option. */
    VERSION_NUMBER("Version Number"),
    /** The product settlement type. */
    SETTLEMENT_TYPE("Product Settlement Type"),
    /** Whether the option is a Call or a Put. */
    CALL_PUT("Call Put Flag"),
    /** The option exercise price. */
    EXERCISE_PRICE("Exercise Price"),
    /** Exercise style (European or American). */
    EXERCISE_STYLE("Exercise Style Flag"),
    /** The instrument type. */
    INSTRUMENT_TYPE("Instrument Type"),
    /** The long balance. */
    LONG_BALANCE("Long Balance"),
    /** The short balance. */
    SHORT_BALANCE("Short Balance"),
    /** The predefined OG id. */
    MELRANEX_ID("MelraNexId");

    /**
     * Built from every constant, so lookup by column text is exact and case-sensitive.
     */
    private static final Map<String, Header> HEADERS;
    static {
      ImmutableMap.Builder<String, Header> builder = ImmutableMap.builder();
      for (Header header : Header.values()) {
        builder.put(header._headerValue, header);
      }
      HEADERS = builder.build();
    }

    /** The column header as it appears in clearing files. */
    private final String _headerValue;

    /**
     * Absent for any column text that is not a known header, so extra columns in a file are
     * ignored.
     */
    private static Optional<Header> getByValue(String value) {
      return Optional.fromNullable(HEADERS.get(value));
    }

    Header(String headerValue) {
      _headerValue = headerValue;
    }
  }

  /**
   * The parsers for trades.
   */
  private static final Map<String, TradeParser> PARSERS =
      ImmutableMap.of(
          InstrumentType.FUTURE.getName(), new FutureTradeParser(),
          InstrumentType.FLEX_FUTURE.getName(), new FlexFutureTradeParser(),
          InstrumentType.OPTION.getName(), new OptionTradeParser(),
          InstrumentType.FLEX_OPTION.getName(), new FlexOptionTradeParser());

  /**
   * Creates an instance.
   */
  private EurexEtdTradeFileReader() {
  }

  /**
   * Parses the specified input files and returns the parsed trades.
   *
   * @param linkResolver resolver linking security ids to security data files
   * @param files  the files to parse
   * @return the parsed trades
   */
  public static List<TradeWrapper<?>> parse(OgmLinkResolver linkResolver, URL... files) {
    // Varargs convenience that delegates to the list form.
    return parse(linkResolver, Arrays.asList(files));
  }

  /**
   * Parses the specified input files and returns the parsed trades.
   *
   * @param linkResolver resolver linking security ids to security data files
   * @param files  the files to parse
   * @return the parsed trades
   */
  public static List<TradeWrapper<?>> parse(OgmLinkResolver linkResolver, List<URL> files) {
    // Files are read in list order as UTF-8, and each stream is closed after its file. Any failure
    // aborts the whole call and is rethrown unchecked, so trades already read from earlier files
    // are not returned.
    ImmutableList.Builder<TradeWrapper<?>> trades = ImmutableList.builder();
    for (URL file : files) {
      try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
        trades.addAll(parse(linkResolver, reader));
      } catch (Exception ex) {
        throw Throwables.propagate(ex);
      }
    }
    return trades.build();
  }

  /**
   * Parses the specified reader and returns the parsed trades.
   *
   * @param linkResolver resolver linking security ids to security data files
   * @param reader  the reader to parse
   * @return the parsed trades
   */
  public static List<TradeWrapper<?>> parse(OgmLinkResolver linkResolver, Reader reader) {
    ImmutableList.Builder<TradeWrapper<?>> trades = ImmutableList.builder();

    // The first CSV row is always taken as the header row. Fields are comma-separated.
    CSVReader csvReader = new CSVReader(reader, ',');
    try {
      String[] headerArray;
      try {
        headerArray = csvReader.readNext();
      } catch (IOException ex) {
        throw Throwables.propagate(ex);
      }
      if (headerArray == null) {
        return trades.build();
      }
      Map<Header, Integer> headers = buildHeaderMap(headerArray);

      // Blank and comment rows are skipped before the instrument type is read, so they need no
      // instrument type.
      for (String[] currLine; (currLine = csvReader.readNext()) != null;) {
        Row row = new Row(headers, currLine);
        if (row.isEmptyOrComment()) {
          // skip empty lines AND lines starting with a comment
          continue;
        }
        String instrumentType = row.getField(EurexEtdTradeFileReader.Header.INSTRUMENT_TYPE);
        // An unknown or blank instrument type fails the whole parse, not just this row.
        TradeParser tradeParser = getTradeParser(instrumentType);
        TradeWrapper<?> trade = tradeParser.buildTrade(row, linkResolver);
        trades.add(trade);
      }
    } catch (Exception ex) {
      throw Throwables.propagate(ex);
    }
    return trades.build();
  }

  /**
   * Maps each recognised header to its column index. If the same header appears twice,
   * ImmutableMap rejects the duplicate key when the map is built.
   */
  private static Map<Header, Integer> buildHeaderMap(String[] headerArray) {
    // header against column index
    ImmutableMap.Builder<Header, Integer> builder = ImmutableMap.builder();
    for (int i = 0; i < headerArray.length; i++) {
      Optional<Header> optionalHeader = Header.getByValue(headerArray[i]);
      if (optionalHeader.isPresent()) {
        builder.put(optionalHeader.get(), i);
      }
    }
    return builder.build();
  }

  private static TradeParser getTradeParser(String instrumentType) {
    // Lookup is an exact match on the InstrumentType names.
    TradeParser tradeParser = PARSERS.get(instrumentType);
    if (tradeParser == null) {
      throw new IllegalArgumentException("Invalid instrument type '" + instrumentType + "'");
    }
    return tradeParser;
  }

  /**
   * Utility class to represent and interrogate a data row in a clearing file.
   * The row understands the header mapping to find columns by header value.
   */
  private static final class Row {
    /** Mapping of column headers to column index. */
    private final Map<EurexEtdTradeFileReader.Header, Integer> _headers;
    /** Data fields in row. */
    private final String[] _fields;

    /**
     * Creates an instance.
     *
     * @param headers  the header mapping
     * @param fields  the fields
     */
    private Row(Map<Header, Integer> headers, String[] fields) {
      _headers = headers;
      _fields = fields;
    }

    /**
     * Gets the field for the specific header.
     *
     * @param fieldHeader  the header of the field to retrieve
     * @return the field value
     * @throws IllegalArgumentException if there is no value for the requested field header
     */
    private String getField(Header fieldHeader) {
      // A header missing from the file and a blank value in this row both throw. Values are
      // trimmed before use.
      Integer fieldIndex = _headers.get(fieldHeader);
      if (fieldIndex == null) {
        throw new IllegalArgumentException("No column found with name '" + fieldHeader._headerValue + "'");
      }
      String fieldValue = StringUtils.trimToNull(_fields[fieldIndex]);
      if (fieldValue == null) {
        throw new IllegalArgumentException(
                "No value found for column '" + fieldHeader._headerValue + "', index " +fieldIndex + " in row " + Arrays.toString(_fields));
      }
      return fieldValue;
    }

    /**
     * Gets the field for the specific header.
     *
     * @param fieldHeader  the header of the field to retrieve
     * @return the field value or null if none found
     */
    private String findField(Header fieldHeader) {
      // Unlike getField, a missing column or a blank value gives null here, which is how optional
      // columns are read.
      Integer fieldIndex = _headers.get(fieldHeader);
      if (fieldIndex == null) {
        return null;
      }
      return StringUtils.trimToNull(_fields[fieldIndex]);
    }

    /**
     * Only the first field is tested for '#', after trimming, so "  # note" counts as a comment.
     */
    private boolean isEmptyOrComment() {
      // a row [line] is considered to be a comment IFF it starts with a '#'
      if (_fields.length > 0 && StringUtils.trimToEmpty(_fields[0]).startsWith("#")) {
        return true;
      }
      // a row is empty IFF all columns are empty
      for (String element : _fields) {
        if (StringUtils.trimToNull(element) != null) {
          return false;
        }
      }
      return true;
    }
  }

  /**
   * Parsing a trade.
   */
  private abstract static class TradeParser {

    /**
     * Builds the trade.
     *
     * @param row  the row to build the trade for
     * @param linkResolver resolver linking the id to the actual security data
     * @return the trade
     */
    TradeWrapper<?> buildTrade(Row row, OgmLinkResolver linkResolver) {
      // the net quantity is the long balance less the short balance
      double longBalance = Double.parseDouble(row.getField(Header.LONG_BALANCE));
      double shortBalance = Double.parseDouble(row.getField(Header.SHORT_BALANCE));
      // Net position is long less short. For example, long 5 and short 8 gives -3, a net short.
      // Balances are parsed as double, so fractional values pass through.
      double quantity = longBalance - shortBalance;
      SecurityLink<ClearedEtdSecurity> link = SecurityLink.resolvable(buildSecurityId(row));
      // The security is resolved once per row.
      ClearedEtdSecurity security = linkResolver.resolve(link);

      // The counterparty is fixed, and the trade date and time come from the clock at parse time,
      // not from the file.
      SimpleTrade trade = new SimpleTrade(security, BigDecimal.valueOf(quantity), new SimpleCounterparty(
          ExternalId.of(Counterparty.DEFAULT_SCHEME, "CPARTY")), LocalDate.now(), OffsetTime.now());
      // The MelraNexId column is optional. A value containing '~' is parsed as a full
      // scheme~value id. Otherwise "MelraNexId" is used as the scheme, so "ABC" becomes
      // MelraNexId~ABC. With no value, a generated id is used.
      String specifiedId = row.findField(Header.MELRANEX_ID);
      if (specifiedId != null) {
        if (specifiedId.contains("~")) {
          trade.setUniqueId(UniqueId.parse(specifiedId));
        } else {
          trade.setUniqueId(UniqueId.of("MelraNexId", specifiedId));
        }
      } else {
        trade.setUniqueId(EurexIdUtils.nextTradeId());
      }

      return new ClearedEtdTrade(trade);
    }

    /**
     * Builds the security id.
     *
     * @param row  the row to build the security id for
     * @return the security id
     */
    abstract ExternalId buildSecurityId(Row row);
  }

  /**
   * Builds a trade linked to a future security.
   */
  private static final class FutureTradeParser extends TradeParser {

    @Override
    ExternalId buildSecurityId(Row row) {
      // A future is identified by product, expiry year and expiry month only. Integer.parseInt
      // rejects values such as "3.0".
      String productId = row.getField(Header.PRODUCT_ID);
      int expiryYear = Integer.parseInt(row.getField(Header.EXPIRY_YEAR));
      int expiryMonth = Integer.parseInt(row.getField(Header.EXPIRY_MONTH));
      return EurexIdUtils.buildClearedEtdFutureSecurityId(productId, expiryYear, expiryMonth);
    }
  }

  /**
   * Builds a trade linked to a flex future security.
   */
  private static final class FlexFutureTradeParser extends TradeParser {

    @Override
    ExternalId buildSecurityId(Row row) {
      // A flex future also needs the expiry day and the settlement type, both of which are
      // required columns.
      String productId = row.getField(Header.PRODUCT_ID);
      int expiryYear = Integer.parseInt(row.getField(Header.EXPIRY_YEAR));
      int expiryMonth = Integer.parseInt(row.getField(Header.EXPIRY_MONTH));
      int expiryDay = Integer.parseInt(row.getField(Header.EXPIRY_DAY));
      String productSettlementType = row.getField(Header.SETTLEMENT_TYPE);
      return EurexIdUtils.buildClearedEtdFlexFutureSecurityId(productId, expiryYear, expiryMonth, expiryDay, productSettlementType);
    }
  }

  /**
   * Builds a trade linked to an option security.
   */
  private static final class OptionTradeParser extends TradeParser {

    @Override
    ExternalId buildSecurityId(Row row) {
      // A listed option adds the version number, the call/put flag and the exercise price to the
      // future's fields. The call/put flag is passed through as raw text.
      String productId = row.getField(Header.PRODUCT_ID);
      int expiryYear = Integer.parseInt(row.getField(Header.EXPIRY_YEAR));
      int expiryMonth = Integer.parseInt(row.getField(Header.EXPIRY_MONTH));
      int versionNumber = Integer.parseInt(row.getField(Header.VERSION_NUMBER));
      String callPut = row.getField(Header.CALL_PUT);
      double exercisePrice = Double.parseDouble(row.getField(Header.EXERCISE_PRICE));
      return EurexIdUtils.buildClearedEtdOptionSecurityId(productId, expiryYear, expiryMonth, versionNumber, callPut, exercisePrice);
    }
  }

  /**
   * Builds a trade linked to a flex option security.
   */
  private static final class FlexOptionTradeParser extends TradeParser {

    @Override
    ExternalId buildSecurityId(Row row) {
      // A flex option needs every identifying column, including the expiry day, settlement type
      // and exercise style. All of them are passed as raw text except the numbers.
      String productId = row.getField(Header.PRODUCT_ID);
      int expiryYear = Integer.parseInt(row.getField(Header.EXPIRY_YEAR));
      int expiryMonth = Integer.parseInt(row.getField(Header.EXPIRY_MONTH));
      int expiryDay = Integer.parseInt(row.getField(Header.EXPIRY_DAY));
      int versionNumber = Integer.parseInt(row.getField(Header.VERSION_NUMBER));
      String productSettlementType = row.getField(Header.SETTLEMENT_TYPE);
      String callPut = row.getField(Header.CALL_PUT);
      Double exercisePrice = Double.parseDouble(row.getField(Header.EXERCISE_PRICE));
      String exerciseStyle = row.getField(Header.EXERCISE_STYLE);
      return EurexIdUtils.buildClearedEtdFlexOptionSecurityId(productId, expiryYear, expiryMonth, expiryDay, versionNumber, productSettlementType, callPut, exercisePrice, exerciseStyle);
    }
  }
}
