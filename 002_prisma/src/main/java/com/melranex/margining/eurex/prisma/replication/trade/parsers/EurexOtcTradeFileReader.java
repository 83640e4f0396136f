/*
 * Reads a comma-separated Eurex OTC trade listing and turns each trade into a wrapped interest
 * rate swap, FRA or zero-coupon inflation swap trade. parse reads the header row, groups adjacent
 * data rows that share a first-column value, and hands each group to parseRow, which dispatches on
 * the tradeType column. Each row is split into trade-level columns and two leg blocks at the first
 * and second legType headers; the first block always becomes the pay leg and the second the
 * receive leg. parseSwap and parseLeg build swap legs and fill blank cells from per-currency
 * defaults, while parseFra and parseVnsSwap reshape or merge the swaps they return. No mutable
 * state is shared between calls; each parse works only on its own reader and the arrays read from
 * it.
 */
package com.melranex.margining.eurex.prisma.replication.trade.parsers;

import au.com.bytecode.opencsv.CSVReader;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.melranex.analytics.financial.instrument.annuity.CompoundingMethod;
import com.melranex.analytics.financial.instrument.annuity.OffsetType;
import com.melranex.core.id.ExternalSchemes;
import com.melranex.core.position.impl.SimpleCounterparty;
import com.melranex.core.position.impl.SimpleTrade;
import com.melranex.core.security.impl.SimpleSecurityLink;
import com.melranex.financial.convention.FloatingIndex;
import com.melranex.financial.convention.StubType;
import com.melranex.financial.convention.businessday.BusinessDayConvention;
import com.melranex.financial.convention.businessday.BusinessDayConventions;
import com.melranex.financial.convention.daycount.DayCount;
import com.melranex.financial.convention.daycount.OneOneDayCount;
import com.melranex.financial.convention.frequency.Frequency;
import com.melranex.financial.convention.frequency.PeriodFrequency;
import com.melranex.financial.convention.frequency.SimpleFrequency;
import com.melranex.financial.convention.frequency.SimpleFrequencyFactory;
import com.melranex.financial.convention.rolldate.RollConvention;
import com.melranex.financial.security.fra.ForwardRateAgreementSecurity;
import com.melranex.financial.security.irs.FixedInterestRateSwapLeg;
import com.melranex.financial.security.irs.FloatingInterestRateSwapLeg;
import com.melranex.financial.security.irs.InterestRateSwapLeg;
import com.melranex.financial.security.irs.InterestRateSwapNotional;
import com.melranex.financial.security.irs.InterestRateSwapSecurity;
import com.melranex.financial.security.irs.PayReceiveType;
import com.melranex.financial.security.irs.Rate;
import com.melranex.financial.security.irs.StubCalculationMethod;
import com.melranex.financial.security.swap.FixedInflationSwapLeg;
import com.melranex.financial.security.swap.FloatingRateType;
import com.melranex.financial.security.swap.InflationIndexSwapLeg;
import com.melranex.financial.security.swap.InflationLeg;
import com.melranex.financial.security.swap.InterestRateNotional;
import com.melranex.financial.security.swap.InterpolationMethod;
import com.melranex.financial.security.swap.ZeroCouponInflationSwapSecurity;
import com.melranex.id.ExternalId;
import com.melranex.id.ExternalIdBundle;
import com.melranex.id.ExternalScheme;
import com.melranex.id.UniqueId;
import com.melranex.margining.core.convention.InflationDataUtils;
import com.melranex.margining.integration.trade.parser.LoaderUtils;
import com.melranex.sesame.trade.ForwardRateAgreementTrade;
import com.melranex.sesame.trade.InterestRateSwapTrade;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.sesame.trade.ZeroCouponInflationSwapTrade;
import com.melranex.util.money.Currency;
import com.melranex.util.time.DateUtils;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.threeten.bp.LocalDate;
import org.threeten.bp.OffsetTime;
import org.threeten.bp.Period;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeFormatterBuilder;
import org.threeten.bp.format.DateTimeParseException;

/**
 * Parses the Eurex OTC list of trades CSV file
 */
public final class EurexOtcTradeFileReader {

  /** Logger. */
  private static final Logger s_logger = LoggerFactory.getLogger(EurexOtcTradeFileReader.class);

  /**
   * Trade-type values are matched case-sensitively in parseRow's switch; TYPE_FIXED and TYPE_FLOAT
   * are the only two accepted legType values, also compared exactly.
   */
  private static final String TYPE_IRS = "IRS";
  private static final String TYPE_BASIS = "Basis";
  private static final String TYPE_BASISSWAP = "Basis swap";
  private static final String TYPE_ZC = "ZC";
  private static final String TYPE_ZCS = "ZCS";
  private static final String TYPE_ZCIS = "ZCIS";
  private static final String TYPE_OIS = "OIS";
  private static final String TYPE_VNS = "VNS";
  private static final String TYPE_FRA = "FRA";
  private static final String TYPE_FIXED = "fixedLeg";
  private static final String TYPE_FLOAT = "floatingLeg";

  /**
   * Column names are looked up case-insensitively; leg-level names appear once per leg block, so a
   * lookup on the full header always finds the pay leg's column, and the receive leg's column is
   * only reachable through a slice.
   */
  private static final String TRADE_ID_HEADER = "internalTradeID";
  private static final String TRADE_TYPE_HEADER = "tradeType";
  private static final String CURRENCY_HEADER = "currency";
  private static final String EFFECTIVE_DATE_HEADER = "effectiveDate";
  private static final String TERMINATION_DATE_HEADER = "terminationDate";
  private static final String LEG_TYPE_HEADER = "legType";
  private static final String LEG_SPREAD_HEADER = "legSpread";
  private static final String LEG_INDEX_HEADER = "legIndex";
  private static final String INTEREST_AMOUNT_HEADER = "interestFixedAmount";
  private static final String NOTIONAL_HEADER = "notional";
  private static final String PAYMENT_PERIOD_HEADER = "paymentPeriod";
  private static final String PERIOD_START_VNS_HEADER = "periodStartVNS";
  private static final String COMPOUNDING_HEADER = "compounding";
  private static final String COMPOUNDING_PERIOD_HEADER = "compoundingIndexPeriod";
  private static final String STUB_HEADER = "stub";
  private static final String FIRST_RATE_HEADER = "firstRate";
  private static final String FIRST_INTERPOLATION_HEADER = "firstInterpolationTenor";
  private static final String SECOND_INTERPOLATION_HEADER = "secondInterpolationTenor";
  private static final String DAY_COUNT_HEADER = "dayCountMethod";
  private static final String BUS_DAY_CONVENTION_HEADER = "businessDayConvention";
  private static final String PAYMENT_CALENDAR_HEADER = "paymentCalendar";
  private static final String ADJUSTMENT_HEADER = "adjustment";
  private static final String ROLL_HEADER = "rollMethod";

  /**
   * Primary date format, e.g. "15/01/2025"; parseDate tries it first.
   */
  private static final DateTimeFormatter FORMATTER1 = DateTimeFormatter.ofPattern("dd/MM/yyyy");
  /**
   * Fallback format with optional dashes and a case-insensitive English month, so "15-Jan-25" and
   * "15JAN25" both parse; the two-digit year is read against a base of 2000, giving 2025.
   */
  private static final DateTimeFormatter FORMATTER2 = new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern("dd[-]MMM[-]yy").toFormatter(Locale.US);

  /**
   * Scheme for both the security's external ID and the trade's unique ID, each keyed by the
   * internalTradeID value.
   */
  private static final ExternalScheme s_eurexScheme = ExternalScheme.of("EUREX_TRADE");

  // avoid instantiation
  private EurexOtcTradeFileReader() {
  }

  /**
   * Parses a Eurex OTC EOD file
   *
   * @param reader reader for csv file
   * @return list of trades parsed from the file.
   */
  public static ImmutableList<TradeWrapper<?>> parse(Reader reader) {

    // Trades are collected in file order, one per row group.
    ImmutableList.Builder<TradeWrapper<?>> builder = ImmutableList.builder();

    try {
      CSVReader csvReader = new CSVReader(reader, ',');

      String[] headers;

      try {
        // The first line read is the header; on an empty file it is null, the loop below sees no
        // rows and an empty list is returned.
        headers = csvReader.readNext();
      } catch (IOException ex) {
        throw Throwables.propagate(ex);
      }

      List<String[]> rows = new ArrayList<>();
      String[] currLine;
      // An empty string means no group has started yet, so the first data row never flushes
      // anything.
      String currRowId = "";

      while ((currLine = csvReader.readNext()) != null) {
        // Some trades span multiple rows; consecutive rows with the same ID are grouped
        // together and parsed into a single trade.

        if (isEmptyOrComment(currLine)) {
          continue;
        }

        // The first column is the grouping key whatever its header says, so files are expected to
        // put the trade ID first.
        String rowId = currLine[0];

        // A change of key flushes the gathered rows as one trade; rows for one trade must be
        // adjacent, since an ID that reappears after another trade starts a separate group.
        if (!currRowId.isEmpty() && !rowId.equals(currRowId)) {
          builder.add(parseRow(headers, rows));
          // The list is reused; parseRow has finished with it by the time it is cleared.
          rows.clear();
        }
        rows.add(currLine);
        currRowId = rowId;
      }

      // Flushes the final group, which never meets a key change inside the loop.
      if (!rows.isEmpty()) {
        builder.add(parseRow(headers, rows));
      }
    } catch (Exception ex) {
      // Checked exceptions, including CSV read errors, are wrapped as unchecked; runtime parse
      // errors pass through unchanged, so one bad trade aborts the whole file.
      throw Throwables.propagate(ex);
    }

    return builder.build();
  }

  /**
   * Picks a builder from the tradeType of the group's first row; only VNS groups may hold more
   * than one row.
   */
  private static TradeWrapper<?> parseRow(String[] header, List<String[]> rows) {
    String instrumentTypeStr = findColumn(header, rows.get(0), TRADE_TYPE_HEADER);

    // This check ignores case while the switch below does not, so a multi-row group typed "vns"
    // passes here and then fails as an unexpected type.
    if (rows.size() > 1 && !instrumentTypeStr.equalsIgnoreCase(TYPE_VNS)) {
      throw new IllegalArgumentException("Only VNS swaps may be across multiple lines");
    }

    switch (instrumentTypeStr) {
      case TYPE_IRS:
      case TYPE_BASIS:
      case TYPE_BASISSWAP:
      case TYPE_ZC:
      case TYPE_ZCS:
      case TYPE_OIS:
        // All these share one swap builder; only the exact "OIS" value switches floating legs to
        // OIS, the rest get IBOR defaults.
        return parseSwap(header, rows.get(0), instrumentTypeStr, true);
      case TYPE_VNS:
        return parseVnsSwap(header, rows);
      case TYPE_FRA:
        return parseFra(header, rows.get(0));
      case TYPE_ZCIS:
        return parseZeroCouponInflationSwap(header, rows.get(0));
      default:
        throw new IllegalArgumentException("Unexpected instrument type: " + instrumentTypeStr);

    }
  }

  /**
   * Builds a zero-coupon inflation swap from one row, splitting it into two leg blocks exactly as
   * parseSwap does but producing inflation legs and zoned UTC dates.
   */
  private static ZeroCouponInflationSwapTrade parseZeroCouponInflationSwap(String[] header, String[] row) {

    // Column positions come from the header, so a row of another length would misalign every
    // lookup.
    if (header.length != row.length) {
      throw new IllegalArgumentException("Invalid csv file, row length != header length");
    }

    String id = findColumn(header, row, TRADE_ID_HEADER);
    ZonedDateTime effectiveDate = parseZonedDateTime(findColumn(header, row, EFFECTIVE_DATE_HEADER));
    ZonedDateTime termDate = parseZonedDateTime(findColumn(header, row, TERMINATION_DATE_HEADER));
    Currency ccy = Currency.of(findColumn(header, row, CURRENCY_HEADER));

    // Columns before the first legType are trade-level; [first, second) is the pay block and
    // [second, end) the receive block. Example: headers id, legType, notional, legType, notional
    // give slices 1–3 and 3–5.
    int firstLegHeader = findColumnIndex(header, LEG_TYPE_HEADER, 0);
    int secondLegHeader = findColumnIndex(header, LEG_TYPE_HEADER, 1);

    InflationLeg payLeg = parseInflationLeg(
        Arrays.copyOfRange(header, firstLegHeader, secondLegHeader),
        Arrays.copyOfRange(row, firstLegHeader, secondLegHeader),
        ccy);

    InflationLeg receiveLeg = parseInflationLeg(
        Arrays.copyOfRange(header, secondLegHeader, header.length),
        Arrays.copyOfRange(row, secondLegHeader, row.length),
        ccy);

    // The effective date fills both of the first two date arguments.
    ZeroCouponInflationSwapSecurity swap = new ZeroCouponInflationSwapSecurity(
        effectiveDate,
        effectiveDate,
        termDate,
        "Cpty",
        payLeg,
        receiveLeg);

    swap.setExternalIdBundle(ExternalIdBundle.of(s_eurexScheme.getName(), id));

    // Quantity one, a fixed counterparty ID and minimum trade date and time; parseSwap and
    // parseFra build their trades the same way.
    SimpleTrade trade = new SimpleTrade(SimpleSecurityLink.of(swap),
                                        BigDecimal.ONE,
                                        new SimpleCounterparty(ExternalId.of("Cpty", "Empty")),
                                        LocalDate.MIN,
                                        OffsetTime.MIN);
    trade.setUniqueId(UniqueId.of(s_eurexScheme.getName(), id));

    return new ZeroCouponInflationSwapTrade(trade);
  }

  /**
   * Builds one inflation leg from its own column slice; legType chooses a fixed leg or an
   * index-linked floating leg, and both share frequency, convention, region and day count.
   */
  private static InflationLeg parseInflationLeg(String[] header, String[] row, Currency ccy) {
    String legType = findColumn(header, row, LEG_TYPE_HEADER);
    double notional = parseDouble(findColumn(header, row, NOTIONAL_HEADER));

    String payFreqStr = findColumn(header, row, PAYMENT_PERIOD_HEADER);
    // A blank payment period falls back to quarterly for USD and semi-annual for every other
    // currency.
    SimpleFrequency frequency = payFreqStr.isEmpty() ? defaultFrequency(ccy) : parseFrequency(payFreqStr);

    String bdcStr = findColumn(header, row, BUS_DAY_CONVENTION_HEADER);
    BusinessDayConvention businessDayConvention = bdcStr.isEmpty() ?
        BusinessDayConventions.MODIFIED_FOLLOWING :
        parseBusinessDayConvention(bdcStr);

    String calStr = findColumn(header, row, PAYMENT_CALENDAR_HEADER);
    // The region is the first two characters of the calendar code, e.g. "EUTA" gives "EU"; a cell
    // shorter than two characters makes substring throw.
    ExternalId region = ExternalSchemes.financialRegionId(calStr.substring(0, 2));

    String dayCountStr = findColumn(header, row, DAY_COUNT_HEADER);
    // Unlike parseLeg there is no default for a blank day count; the text always goes to
    // FpmlConversions.
    DayCount dayCount = FpmlConversions.dayCount(dayCountStr);

    // The end-of-month flag is fixed to true for both leg kinds.
    boolean eom = true;

    InflationLeg leg;

    if (TYPE_FIXED.equals(legType)) {
      // legSpread carries the fixed rate in percent: 2.5 becomes 0.025.
      Double rate = parseDouble(findColumn(header, row, LEG_SPREAD_HEADER));
      leg = new FixedInflationSwapLeg(dayCount, frequency, region, businessDayConvention,
                                      new InterestRateNotional(ccy, notional), eom, rate / 100);
    } else if (TYPE_FLOAT.equals(legType)) {
      String indexStr = findColumn(header, row, LEG_INDEX_HEADER).toUpperCase();

      // The index name is the currency, a dot and the upper-cased legIndex text, so "cpi" yields a
      // name ending in ".CPI"; the interpolation method and lags are looked up by this name.
      String indexName = ccy + "." + indexStr;

      ExternalId index = ExternalId.of(ExternalSchemes.ISDA, indexName);

      InflationDataUtils.getInterpolationMethod(indexName);
      InterpolationMethod interpolationMethod = InflationDataUtils.getInterpolationMethod(indexName);

      // Both lags take the same default value for the index name.
      int quotationIndexationLag = InflationDataUtils.getDefaultLag(indexName);
      int conventionalIndexationLag = InflationDataUtils.getDefaultLag(indexName);

      leg = new InflationIndexSwapLeg(dayCount, frequency, region, businessDayConvention,
                                      new InterestRateNotional(ccy, notional), eom,
                                      index, quotationIndexationLag,
                                      conventionalIndexationLag, interpolationMethod);
    } else {
      throw new IllegalArgumentException("Got unexpected leg type: " + legType);
    }
    return leg;
  }

  /**
   * Turns a one-row swap with one fixed and one floating leg into a FRA, taking the economics from
   * the legs and the identity from the swap.
   */
  private static ForwardRateAgreementTrade parseFra(String[] header, String[] row) {
    // Parsing as a swap first reuses leg parsing, defaults and ID handling; TYPE_FRA is not OIS,
    // so the floating leg gets IBOR settings.
    InterestRateSwapTrade swap = parseSwap(header, row, TYPE_FRA, true);

    InterestRateSwapLeg payLeg = swap.getSecurity().getPayLeg();
    InterestRateSwapLeg recLeg = swap.getSecurity().getReceiveLeg();
    FixedInterestRateSwapLeg fixedLeg;
    FloatingInterestRateSwapLeg floatLeg;

    // FRAs must be modeled as (or be equivalent to) a swap
    // that has a floating leg that exactly matches one of
    // the floating indexes and a fixed leg consisting of a single payment
    int sign = 1;

    if (payLeg instanceof FixedInterestRateSwapLeg && recLeg instanceof FloatingInterestRateSwapLeg) {
      fixedLeg = (FixedInterestRateSwapLeg) payLeg;
      floatLeg = (FloatingInterestRateSwapLeg) recLeg;

    } else if (payLeg instanceof FloatingInterestRateSwapLeg && recLeg instanceof FixedInterestRateSwapLeg) {
      // Paying floating and receiving fixed flips the FRA notional's sign: a fixed-leg notional of
      // 5,000,000 becomes -5,000,000.
      sign = -1;
      fixedLeg = (FixedInterestRateSwapLeg) recLeg;
      floatLeg = (FloatingInterestRateSwapLeg) payLeg;
    } else {
      throw new IllegalArgumentException("Invalid FRA definition");
    }

    // Currency comes from the pay leg and the rate from the fixed leg's initial rate; index, reset
    // frequency, day count, fixing convention, calendars and fixing offset all come from the
    // floating leg.
    ForwardRateAgreementSecurity fra = new ForwardRateAgreementSecurity(payLeg.getNotional().getCurrency(),
                                                                        floatLeg.getFloatingReferenceRateId(),
                                                                        floatLeg.getResetPeriodFrequency(),
                                                                        swap.getSecurity().getEffectiveDate(),
                                                                        swap.getSecurity().getUnadjustedMaturityDate(),
                                                                        fixedLeg.getRate().getInitialRate(),
                                                                        fixedLeg.getNotional().getInitialAmount() * sign,
                                                                        floatLeg.getDayCountConvention(),
                                                                        floatLeg.getFixingDateBusinessDayConvention(),
                                                                        floatLeg.getFixingDateCalendars(),
                                                                        floatLeg.getPaymentDateCalendars(),
                                                                        floatLeg.getFixingDateOffset());

    ExternalIdBundle idBundle = swap.getSecurity().getExternalIdBundle();
    fra.setExternalIdBundle(idBundle);
    SimpleTrade trade = new SimpleTrade(SimpleSecurityLink.of(fra),
                                        BigDecimal.ONE,
                                        new SimpleCounterparty(ExternalId.of("Cpty", "Empty")),
                                        LocalDate.MIN,
                                        OffsetTime.MIN);
    // The swap's unique ID and external IDs carry over, so the FRA keeps the Eurex trade identity.
    trade.setUniqueId(swap.getTrade().getUniqueId());

    return new ForwardRateAgreementTrade(trade);
  }

  /**
   * Merges a group of rows into one swap whose legs carry notional schedules, after checking the
   * rows agree on everything except notional and stub.
   */
  private static InterestRateSwapTrade parseVnsSwap(String[] header, List<String[]> rows) {
    // Each row of a VNS swap contributes one notional step per leg, starting at its periodStartVNS date.

    List<LocalDate> payDates = new ArrayList<>();
    List<Double> payNotionals = new ArrayList<>();
    List<LocalDate> recDates = new ArrayList<>();
    List<Double> recNotionals = new ArrayList<>();
    InterestRateSwapTrade trade = null;
    StubCalculationMethod payStub = null;
    StubCalculationMethod recStub = null;

    for (int i = 0; i < rows.size(); i++) {
      String[] row = rows.get(i);
      // Only the first row may receive a stub; later rows are parsed with stubs disabled, so their
      // stub columns are ignored and a firstRate on them is rejected in parseLeg.
      boolean addDefaultStub = i == 0;
      InterestRateSwapTrade part = parseSwap(header, row, TYPE_VNS, addDefaultStub);
      // periodStartVNS appears in both leg blocks; the full-header lookup finds the pay leg's
      // column, while the receive leg's needs the slice from the second legType.
      int secondLegHeader = findColumnIndex(header, LEG_TYPE_HEADER, 1);
      String[] recLegHeader = Arrays.copyOfRange(header, secondLegHeader, header.length);
      String[] recLegRow = Arrays.copyOfRange(row, secondLegHeader, row.length);

      payDates.add(parseDate(findColumn(header, row, PERIOD_START_VNS_HEADER)));
      recDates.add(parseDate(findColumn(recLegHeader, recLegRow, PERIOD_START_VNS_HEADER)));
      // Notionals are captured before the alignment below overwrites them.
      payNotionals.add(part.getSecurity().getPayLeg().getNotional().getInitialAmount());
      recNotionals.add(part.getSecurity().getReceiveLeg().getNotional().getInitialAmount());
      StubCalculationMethod partPayStub = part.getSecurity().getPayLeg().getStubCalculationMethod();
      // The first non-null stub seen is kept; any later non-null stub must equal it.
      if (payStub == null) {
        payStub = partPayStub;
      } else if (partPayStub != null && !partPayStub.equals(payStub)) {
        throw new IllegalArgumentException("VNS swap has two different stub definitions on pay leg");
      }
      StubCalculationMethod partRecStub = part.getSecurity().getReceiveLeg().getStubCalculationMethod();
      if (recStub == null) {
        recStub = partRecStub;
      } else if (partRecStub != null && !partRecStub.equals(recStub)) {
        throw new IllegalArgumentException("VNS swap has two different stub definitions on receive leg");
      }
      // To check that all the swaps are the same apart from notional and stub, we set the stubs to null
      part.getSecurity().getPayLeg().setStubCalculationMethod(null);
      part.getSecurity().getReceiveLeg().setStubCalculationMethod(null);
      // The first row's swap becomes the result; later rows are only compared against it.
      if (trade == null) {
        trade = part;
      }
      // Copying the result's notionals onto each part takes notional out of the comparison; on the
      // first row this copies each leg's notional onto itself.
      part.getSecurity().getPayLeg().setNotional(trade.getSecurity().getPayLeg().getNotional());
      part.getSecurity().getReceiveLeg().setNotional(trade.getSecurity().getReceiveLeg().getNotional());
      // With notionals and stubs aligned, each part must equal the first under equals.
      if (!trade.equals(part)) {
        throw new IllegalArgumentException("VNS swap has parts that differ other than in the notional and stub");
      }
    }

    Currency ccy = trade.getSecurity().getPayLeg().getNotional().getCurrency();
    // Each row's periodStartVNS date is paired with that row's notional in row order, e.g. rows
    // dated 01/01/2020 with 100 and 01/01/2021 with 50 give the dates and amounts in that order.
    trade.getSecurity().getPayLeg().setNotional(InterestRateSwapNotional.of(ccy, payDates, payNotionals));
    trade.getSecurity().getReceiveLeg().setNotional(InterestRateSwapNotional.of(ccy, recDates, recNotionals));
    // The stubs cleared for the comparison are restored from the values kept above.
    trade.getSecurity().getPayLeg().setStubCalculationMethod(payStub);
    trade.getSecurity().getReceiveLeg().setStubCalculationMethod(recStub);

    return trade;
  }

  /**
   * Builds a plain two-leg swap from one row; every swap type, the FRA and each VNS row pass
   * through here.
   */
  private static InterestRateSwapTrade parseSwap(String[] header, String[] row, String instrumentType, boolean addDefaultStub) {

    if (header.length != row.length) {
      throw new IllegalArgumentException("Invalid csv file, row length != header length");
    }

    // Only the exact "OIS" type selects OIS; basis, zero-coupon, FRA and VNS rows all use IBOR
    // defaults.
    FloatingRateType rateType = (instrumentType.equals(TYPE_OIS)) ? FloatingRateType.OIS : FloatingRateType.IBOR;

    String id = findColumn(header, row, TRADE_ID_HEADER);
    LocalDate effectiveDate = parseDate(findColumn(header, row, EFFECTIVE_DATE_HEADER));
    LocalDate termDate = parseDate(findColumn(header, row, TERMINATION_DATE_HEADER));
    Currency ccy = Currency.of(findColumn(header, row, CURRENCY_HEADER));

    int firstLegHeader = findColumnIndex(header, LEG_TYPE_HEADER, 0);
    int secondLegHeader = findColumnIndex(header, LEG_TYPE_HEADER, 1);

    // The first leg block is always the pay leg and the second the receive leg, whatever their
    // legType values say.
    InterestRateSwapLeg payLeg = parseLeg(
        Arrays.copyOfRange(header, firstLegHeader, secondLegHeader),
        Arrays.copyOfRange(row, firstLegHeader, secondLegHeader),
        effectiveDate,
        termDate,
        rateType,
        PayReceiveType.PAY,
        ccy,
        id,
        1,
        addDefaultStub
    );

    InterestRateSwapLeg receiveLeg = parseLeg(
        Arrays.copyOfRange(header, secondLegHeader, header.length),
        Arrays.copyOfRange(row, secondLegHeader, row.length),
        effectiveDate,
        termDate,
        rateType,
        PayReceiveType.RECEIVE,
        ccy,
        id,
        2,
        addDefaultStub
    );

    ExternalId externalId = ExternalId.of(s_eurexScheme, id);
    List<InterestRateSwapLeg> legs = Arrays.asList(payLeg, receiveLeg);
    InterestRateSwapSecurity swap = new InterestRateSwapSecurity(externalId.toBundle(), id,
                                                                 effectiveDate, termDate, legs);

    SimpleTrade trade = new SimpleTrade(SimpleSecurityLink.of(swap),
                                        BigDecimal.ONE,
                                        new SimpleCounterparty(ExternalId.of("Cpty", "Empty")),
                                        LocalDate.MIN,
                                        OffsetTime.MIN);
    // The unique ID reuses the same scheme name and trade ID as the security's external ID.
    trade.setUniqueId(UniqueId.of(externalId.getScheme().getName(), externalId.getValue()));
    return new InterestRateSwapTrade(trade);
  }

  /**
   *
   * @param header column headers
   * @param row columns values
   * @param effectiveDate trade start date
   * @param terminationDate trade end date
   * @param rateType floating rate type
   * @param payReceive whether the leg is paid or received
   * @param ccy currency
   * @param id trade id
   * @param legNumber leg number, used for logging
   * @param addDefaultStub whether a stub may be set on the leg
   * @return A single leg of a swap
   */
  private static InterestRateSwapLeg parseLeg(String[] header,
                                              String[] row,
                                              LocalDate effectiveDate,
                                              LocalDate terminationDate,
                                              FloatingRateType rateType,
                                              PayReceiveType payReceive,
                                              Currency ccy,
                                              String id,
                                              int legNumber,
                                              boolean addDefaultStub) {
    InterestRateSwapLeg leg;

    // legType decides the leg class before any other column is read; other values fail here.
    String legType = findColumn(header, row, LEG_TYPE_HEADER);
    if (TYPE_FIXED.equals(legType)) {
      leg = new FixedInterestRateSwapLeg();
    } else if (TYPE_FLOAT.equals(legType)) {
      leg = new FloatingInterestRateSwapLeg();
    } else {
      throw new IllegalArgumentException("Got unexpected leg type: " + legType);
    }

    leg.setPayReceiveType(payReceive);

    // The notional must be set before the day count, since defaultDayCount reads its currency from
    // the leg's notional.
    double notional = parseDouble(findColumn(header, row, NOTIONAL_HEADER));
    leg.setNotional(InterestRateSwapNotional.of(ccy, notional));

    String dayCountStr = findColumn(header, row, DAY_COUNT_HEADER);
    // A blank day count defaults by leg kind, currency and rate type through LoaderUtils.
    leg.setDayCountConvention(dayCountStr.isEmpty() ? defaultDayCount(leg, rateType) : FpmlConversions.dayCount(dayCountStr));

    String indexStr = findColumn(header, row, LEG_INDEX_HEADER);
    // The index is resolved on fixed legs too, so a blank index with a currency outside EUR, USD,
    // CHF, GBP and JPY, or unrecognised index text, fails even on a fixed leg.
    FloatingIndex index = indexStr.isEmpty() ? defaultIndex(rateType, ccy) : parseIndex(indexStr, ccy);

    Double rateOrSpread = parseDouble(findColumn(header, row, LEG_SPREAD_HEADER));
    Double knownAmount = parseDouble(findColumn(header, row, INTEREST_AMOUNT_HEADER));

    if (leg instanceof FloatingInterestRateSwapLeg) {
      // The spread is in basis points: 25 becomes 0.0025; a zero or blank spread leaves the
      // schedule unset.
      if (rateOrSpread != null && rateOrSpread != 0) {
        ((FloatingInterestRateSwapLeg) leg).setSpreadSchedule(new Rate(rateOrSpread / 10000.));
      }
    } else {
      // A rate takes priority over a known amount; percent conversion makes 1.5 into 0.015.
      if (rateOrSpread != null) {
        ((FixedInterestRateSwapLeg) leg).setRate(new Rate(rateOrSpread / 100.));
      } else if (knownAmount != null) {
        // The known amount replaces the notional so that, with a rate of 1.0, it is the payment
        // itself.
        leg.setNotional(InterestRateSwapNotional.of(ccy, knownAmount));
        ((FixedInterestRateSwapLeg) leg).setRate(new Rate(1.0));
        leg.setDayCountConvention(new OneOneDayCount()); // With a rate of 1 we simply get the known amount out
      } else {
        throw new IllegalArgumentException("Rate must be set for fixed leg");
      }
    }

    String payFreqStr = findColumn(header, row, PAYMENT_PERIOD_HEADER);
    String accrualFreqStr = findColumn(header, row, COMPOUNDING_PERIOD_HEADER);

    SimpleFrequency frequency = payFreqStr.isEmpty() ? defaultFrequency(ccy) : parseFrequency(payFreqStr);
    // A blank compounding period makes accruals follow the payment frequency, e.g. "6M" for both.
    SimpleFrequency accrualFrequency = accrualFreqStr.isEmpty() ? frequency : parseFrequency(accrualFreqStr);

    // A NEVER accrual frequency is replaced with ANNUAL
    SimpleFrequency effectiveAccrualFrequency = accrualFrequency.equals(SimpleFrequency.NEVER) ? SimpleFrequency.ANNUAL : accrualFrequency;

    // The payment frequency may remain NEVER after a "1T" value; only the accrual side is
    // replaced.
    leg.setPaymentDateFrequency(frequency);
    leg.setAccrualPeriodFrequency(effectiveAccrualFrequency);

    String compoundStr = findColumn(header, row, COMPOUNDING_HEADER);
    leg.setCompoundingMethod(compoundStr.isEmpty() ? CompoundingMethod.NONE : parseCompounding(compoundStr));

    Double firstRate = parseDouble(findColumn(header, row, FIRST_RATE_HEADER));
    String rollStr = findColumn(header, row, ROLL_HEADER);
    RollConvention rollConvention;
    // Blank, or "standard" in any case, means no roll convention; anything else must be an exact
    // RollConvention constant name, or valueOf throws.
    if (rollStr.isEmpty() || "standard".equalsIgnoreCase(rollStr)) {
      rollConvention = RollConvention.NONE;
    } else {
      rollConvention = RollConvention.valueOf(rollStr);
    }
    leg.setRollConvention(rollConvention);

    String stubStr = findColumn(header, row, STUB_HEADER);
    // Stub inference uses the payment frequency, not the accrual one.
    Optional<StubType> stubTypeOptional = stubType(stubStr, addDefaultStub, rollConvention, frequency, effectiveDate, terminationDate, id, legNumber);

    if (stubTypeOptional.isPresent()) {
      StubType stubType = stubTypeOptional.get();
      StubCalculationMethod.Builder stubBuilder = StubCalculationMethod.builder();
      stubBuilder.type(stubType);
      // firstRate is a percent rate for an initial stub: 3.2 becomes 0.032.
      if (firstRate != null) {
        if (stubType != StubType.SHORT_START && stubType != StubType.LONG_START) {
          throw new IllegalArgumentException("Setting the first rate is not supported with a stub type of " + stubType);
        }
        stubBuilder.firstStubRate(firstRate / 100.);
      }

      String interp1Str = findColumn(header, row, FIRST_INTERPOLATION_HEADER);
      String interp2Str = findColumn(header, row, SECOND_INTERPOLATION_HEADER);

      // Both interpolation tenors are needed; with only one filled, no reference rates are
      // attached to the stub.
      if (!interp1Str.isEmpty() && !interp2Str.isEmpty()) {
        // If we see a quoted tenor of 1W or 2W for the stub interpolation, we use 1M instead
        SimpleFrequency firstInterpolationFrequency = parseFrequency(translate1wAnd2wFrequenciesTo1mForStubs(interp1Str));
        SimpleFrequency secondInterpolationFrequency = parseFrequency(translate1wAnd2wFrequenciesTo1mForStubs(interp2Str));

        // Start stubs get first-stub reference rates and SHORT_END or LONG_END stubs get last-stub
        // ones, each built from the leg's index at the given tenor.
        if (stubType == StubType.SHORT_START || stubType == StubType.LONG_START) {
          stubBuilder.firstStubStartReferenceRateId(index.toFrequencySpecificExternalId(firstInterpolationFrequency));
          stubBuilder.firstStubEndReferenceRateId(index.toFrequencySpecificExternalId(secondInterpolationFrequency));
        } else {
          stubBuilder.lastStubStartReferenceRateId(index.toFrequencySpecificExternalId(firstInterpolationFrequency));
          stubBuilder.lastStubEndReferenceRateId(index.toFrequencySpecificExternalId(secondInterpolationFrequency));
        }

      }
      leg.setStubCalculationMethod(stubBuilder.build());
    } else if (firstRate != null) {
      throw new IllegalArgumentException("Setting the first rate is not supported with no stub");
    }

    String bdcStr = findColumn(header, row, BUS_DAY_CONVENTION_HEADER);
    String adjustmentStr = findColumn(header, row, ADJUSTMENT_HEADER);
    BusinessDayConvention payBdc = bdcStr.isEmpty() ?
        BusinessDayConventions.MODIFIED_FOLLOWING :
        parseBusinessDayConvention(bdcStr);
    // "UNADJUSTED" in any case switches off adjustment for accrual and maturity dates; payment
    // dates still use payBdc.
    BusinessDayConvention accBdc = adjustmentStr.equalsIgnoreCase("UNADJUSTED") ? BusinessDayConventions.NONE : payBdc;

    leg.setPaymentDateBusinessDayConvention(payBdc);
    leg.setAccrualPeriodBusinessDayConvention(accBdc);
    leg.setMaturityDateBusinessDayConvention(accBdc);

    String calStr = findColumn(header, row, PAYMENT_CALENDAR_HEADER);
    // One calendar set is shared by payment, accrual and maturity dates; a blank cell falls back
    // to the currency default.
    Set<ExternalId> calendars = calStr.isEmpty() ? defaultCalendar(ccy) : calendar(calStr);

    leg.setPaymentDateCalendars(calendars);
    leg.setAccrualPeriodCalendars(calendars);
    leg.setMaturityDateCalendars(calendars);

    // Floating setup runs after the fields above because it copies the accrual frequency, business
    // day conventions and calendars.
    if (leg instanceof FloatingInterestRateSwapLeg) {
      buildFloating((FloatingInterestRateSwapLeg) leg, index, rateType);
    }

    // The payment offset is set on both leg kinds from the currency and rate type table.
    leg.setPaymentOffset(defaultPaymentLag(ccy, rateType));
    return leg;
  }

  /**
   * Decides a leg's stub: none when stubs are disabled, the parsed stub column when present,
   * otherwise SHORT_START if stubRequired says the dates need one.
   */
  private static Optional<StubType> stubType(String stubTypeName,
                                             boolean addDefaultStub,
                                             RollConvention rollConvention,
                                             Frequency paymentFrequency,
                                             LocalDate effectiveDate,
                                             LocalDate terminationDate,
                                             String id,
                                             int legNumber) {
    // Disabled stubs override both an explicit stub column and inference.
    if (!addDefaultStub) {
      return Optional.absent();
    }
    if (!stubTypeName.isEmpty()) {
      return Optional.of(parseStub(stubTypeName));
    }
    if (stubRequired(rollConvention, paymentFrequency, effectiveDate, terminationDate, id, legNumber)) {
      return Optional.of(StubType.SHORT_START);
    }
    return Optional.absent();
  }

  /**
   * Checks whether stepping from effective to termination date in whole payment periods lands
   * exactly on the end; if not, a stub is needed.
   */
  private static boolean stubRequired(RollConvention rollConvention,
                                      Frequency paymentFrequency,
                                      LocalDate effectiveDate,
                                      LocalDate terminationDate,
                                      String id,
                                      int legNumber) {
    if (rollConvention != RollConvention.NONE) {
      // We can't tell here whether the specified roll convention combined with the frequency will produce a stub
      return false;
    }
    // Example: 15 Jan 2020 to 20 Jan 2025 gives P5Y5D, whose day part forces a stub.
    Period totalPeriod = Period.between(effectiveDate, terminationDate);
    Period remainingPeriod = totalPeriod;
    if (totalPeriod.getDays() != 0) {
      // A period with a days component always needs a stub
      s_logger.debug("Setting default SHORT_START stub on leg {} of trade ID {} total period {}", legNumber, id, totalPeriod);
      return true;
    }
    Period paymentPeriod = frequencyToPeriod(paymentFrequency);

    // A zero payment period would never shrink the remainder, so the loop below could not end; no
    // stub is assumed.
    if (paymentPeriod.isZero()) {
      return false;
    }
    // Example: P1Y3M with P6M leaves P9M, P3M, then P-3M, which is negative, so a stub is needed;
    // P5Y with P6M reaches zero after ten steps and needs none. Equal dates give zero, step
    // straight to P-6M and also return true.
    do {
      remainingPeriod = remainingPeriod.minus(paymentPeriod).normalized();
      // If we are left with a zero period, we've successfully iterated from our start date to ends date in uniform chunks
      // and no stub is required. If we overshoot then we need a stub.
      if (remainingPeriod.isZero()) {
        return false;
      }
    } while (!remainingPeriod.isNegative());
    s_logger.debug("Setting default SHORT_START stub on leg {} of trade ID {}, total period {}, payment period {}",
                   legNumber, id, totalPeriod, paymentPeriod);
    return true;
  }

  /**
   * Turns a frequency into a Period for the stub arithmetic in stubRequired.
   */
  private static Period frequencyToPeriod(Frequency frequency) {
    if (frequency instanceof PeriodFrequency) {
      return ((PeriodFrequency) frequency).getPeriod();
    }
    if (frequency instanceof SimpleFrequency) {
      return ((SimpleFrequency) frequency).toPeriodFrequency().getPeriod();
    }
    // Only period and simple frequencies are supported
    throw new IllegalArgumentException("Unexpected frequency type " + frequency.getClass().getName());
  }

  /**
   * The match is exact and case-sensitive, so "1w" passes through unchanged.
   */
  private static String translate1wAnd2wFrequenciesTo1mForStubs(String frequencyString) {
    if (!frequencyString.equals("1W") && !frequencyString.equals("2W")) {
      return frequencyString;
    }
    return "1M";
  }

  /**
   * Fills a floating leg's reset and fixing fields from values already set on the leg, plus
   * per-currency fixing data from LoaderUtils.
   */
  private static void buildFloating(FloatingInterestRateSwapLeg leg, FloatingIndex index, FloatingRateType rateType) {

    Currency ccy = leg.getNotional().getCurrency();
    int fixingDateOffset = LoaderUtils.getFixingDateOffset(ccy, rateType);
    // GBP fixings roll to the preceding business day; other currencies follow the payment
    // convention.
    BusinessDayConvention fixingBusinessDayConvention = ccy.equals(Currency.GBP) ? BusinessDayConventions.PRECEDING : leg.getPaymentDateBusinessDayConvention();

    // OIS legs use the raw index id; ibor legs assume the tenor on the index matches the accrual frequency
    leg.setFloatingReferenceRateId(rateType.isOis() ? index.toRawExternalId() : index.toFrequencySpecificExternalId(leg.getAccrualPeriodFrequency()));
    // Resets follow the accrual frequency and convention and use the payment calendars.
    leg.setResetPeriodFrequency(leg.getAccrualPeriodFrequency());
    leg.setResetPeriodBusinessDayConvention(leg.getAccrualPeriodBusinessDayConvention());
    leg.setResetPeriodCalendars(leg.getPaymentDateCalendars());
    leg.setFixingDateBusinessDayConvention(leg.getPaymentDateBusinessDayConvention());
    // This is the fixing convention the leg keeps.
    leg.setFixingDateBusinessDayConvention(fixingBusinessDayConvention);
    leg.setFixingDateCalendars(LoaderUtils.getFixingCalendars(ccy, rateType));
    leg.setFloatingRateType(rateType);
    leg.setFixingDateOffset(fixingDateOffset);
    leg.setFixingDateOffsetType(OffsetType.BUSINESS);
    // Final offset type: calendar days when the offset is 0, business days otherwise.
    leg.setFixingDateOffsetType(fixingDateOffset == 0 ? OffsetType.CALENDAR : OffsetType.BUSINESS);
  }

  private static FloatingIndex defaultIndex(FloatingRateType rateType, Currency ccy) {
    // Five currencies are covered for each rate type; any other currency reaches the throw below.
    if (rateType.equals(FloatingRateType.OIS)) {

      if (Currency.EUR.equals(ccy)) {
        return FloatingIndex.EUR_EONIA_OIS_COMPOUND;
      } else if (Currency.USD.equals(ccy)) {
        return FloatingIndex.USD_FEDFUND_OIS_COMPOUND;
      } else if (Currency.CHF.equals(ccy)) {
        return FloatingIndex.CHF_TOIS_OIS_COMPOUND;
      } else if (Currency.GBP.equals(ccy)) {
        return FloatingIndex.GBP_WMBA_SONIA_COMPOUND;
      } else if (Currency.JPY.equals(ccy)) {
        return FloatingIndex.JPY_TONA_OIS_COMPOUND;
      }
    } else {
      if (Currency.EUR.equals(ccy)) {
        return FloatingIndex.EUR_EURIBOR_REUTERS;
      } else if (Currency.USD.equals(ccy)) {
        return FloatingIndex.USD_LIBOR_BBA;
      } else if (Currency.CHF.equals(ccy)) {
        return FloatingIndex.CHF_LIBOR_BBA;
      } else if (Currency.GBP.equals(ccy)) {
        return FloatingIndex.GBP_LIBOR_BBA;
      } else if (Currency.JPY.equals(ccy)) {
        return FloatingIndex.JPY_LIBOR_BBA;
      }
    }
    throw new IllegalArgumentException("No index for given currency: " + ccy.getCode());
  }

  private static int defaultPaymentLag(Currency ccy, FloatingRateType rateType) {
    // Only OIS legs in USD, EUR, GBP and JPY have an entry; CHF OIS and all IBOR legs get 0.
    if (FloatingRateType.OIS.equals(rateType)) {
      if (Currency.USD.equals(ccy)) {
        return 2;
      } else if (Currency.EUR.equals(ccy)) {
        return 1;
      } else if (Currency.GBP.equals(ccy)) {
        return 0;
      } else if (Currency.JPY.equals(ccy)) {
        return 2;
      }
    }
    return 0;
  }

  private static SimpleFrequency defaultFrequency(Currency ccy) {
    // Used for blank payment periods on both swap and inflation legs.
    return Currency.USD.equals(ccy) ? SimpleFrequency.QUARTERLY : SimpleFrequency.SEMI_ANNUAL;
  }

  private static DayCount defaultDayCount(InterestRateSwapLeg leg, FloatingRateType rateType) {
    // Relies on parseLeg having set the notional, and hence the currency, first.
    Currency ccy = leg.getNotional().getCurrency();

    if (leg instanceof FloatingInterestRateSwapLeg) {
      return LoaderUtils.getFloatLegDaycount(ccy, rateType);
    } else {
      return LoaderUtils.getFixLegDaycount(ccy, rateType);
    }
  }

  private static Set<ExternalId> defaultCalendar(Currency ccy) {

    // Any other currency gets an empty set, so its legs carry no holiday calendar.
    if (Currency.USD.equals(ccy)) {
      return calendar("USNY");
    } else if (Currency.EUR.equals(ccy)) {
      return calendar("EUTA");
    } else if (Currency.GBP.equals(ccy)) {
      return calendar("GBLO");
    } else if (Currency.JPY.equals(ccy)) {
      return calendar("JPTO");
    } else if (Currency.CHF.equals(ccy)) {
      return calendar("CHZU");
    }

    return ImmutableSet.of();
  }

  /*
   * The following parse methods only support a small set of formatting possibilities.
   */

  private static LocalDate parseDate(String str) {
    try {
      // Only a parse failure triggers the fallback; if the second format also fails, its exception
      // propagates, including for a blank cell.
      return LocalDate.parse(str, FORMATTER1);
    } catch (DateTimeParseException ex) {
      LocalDate l = LocalDate.parse(str, FORMATTER2);
      return l;
    }
  }

  private static ZonedDateTime parseZonedDateTime(String str) {
    LocalDate localDate = parseDate(str);
    // Only year, month and day carry over into the date built by DateUtils.getUTCDate.
    return DateUtils.getUTCDate(localDate.getYear(), localDate.getMonthValue(), localDate.getDayOfMonth());
  }

  /**
   * Returns null for a blank cell or one with no numeric characters left after cleaning.
   */
  private static Double parseDouble(String str) {
    if (str.isEmpty()) {
      return null;
    }
    // Accounting-style parentheses mark a negative: "(1,250.50)" loses its parentheses and comma
    // to become "1250.50", then -1250.5.
    boolean negate = str.trim().startsWith("(") && str.trim().endsWith(")");
    // Keeps digits, spaces, dots, minus signs and exponent letters; commas, currency symbols and
    // "%" are dropped, so "2.5%" reads as 2.5.
    str = str.replaceAll("[^0-9 \\.\\-Ee]", "");

    if (str.isEmpty()) {
      return null;
    }

    // Leading and trailing spaces kept above are ignored by Double.parseDouble; other malformed
    // text, such as two dots, throws NumberFormatException.
    Double result = Double.parseDouble(str);
    if (negate) {
      result = -result;
    }
    return result;
  }

  /**
   * Returns the floating index for a given name.
   *
   * @param str The string representation of the index
   * @param ccy The currency, used to select the LIBOR index
   * @return The FloatingIndex for the input
   */
  private static FloatingIndex parseIndex(String str, Currency ccy) {
    // Matching ignores case and surrounding spaces.
    switch (str.toUpperCase(Locale.US).trim()) {
      case "LIBOR":
        if (Currency.USD.equals(ccy)) {
          return FloatingIndex.USD_LIBOR_BBA;
        } else if (Currency.CHF.equals(ccy)) {
          return FloatingIndex.CHF_LIBOR_BBA;
        } else if (Currency.GBP.equals(ccy)) {
          return FloatingIndex.GBP_LIBOR_BBA;
        } else if (Currency.JPY.equals(ccy)) {
          return FloatingIndex.JPY_LIBOR_BBA;
        }
        // EUR has no LIBOR entry, so "LIBOR" on a EUR leg ends here.
        throw new IllegalArgumentException("Unknown index 'LIBOR' for currency: " + ccy);

      case "EURIBOR":
        return FloatingIndex.EUR_EURIBOR_REUTERS;

      case "SONIA":
        return FloatingIndex.GBP_WMBA_SONIA_COMPOUND;

      case "FEDFUNDS":
        return FloatingIndex.USD_FEDFUND_OIS_COMPOUND;

      case "TOIS":
        return FloatingIndex.CHF_TOIS_OIS_COMPOUND;

      case "EONIA":
        return FloatingIndex.EUR_EONIA_OIS_COMPOUND;

      default:
        throw new IllegalArgumentException("Unknown index: " + str);
    }
  }

  private static SimpleFrequency parseFrequency(String str) {
    switch (str.toUpperCase(Locale.US).trim()) {
      // 1T values are taken to mean a single payment on maturity (i.e. never before maturity)
      case "1T":
        return SimpleFrequency.NEVER;
      default:
        // The raw text, not the upper-cased and trimmed one, goes to the factory.
        return SimpleFrequencyFactory.of(str);
    }
  }

  private static CompoundingMethod parseCompounding(String str) {
    switch (str.toUpperCase(Locale.US).trim()) {
      case "NONE":
        return CompoundingMethod.NONE;
      case "FLAT":
        return CompoundingMethod.FLAT;
      case "STRAIGHT":
        return CompoundingMethod.STRAIGHT;
      case "SPREADEXCLUSIVE":
        return CompoundingMethod.SPREAD_EXCLUSIVE;
      default:
        throw new IllegalArgumentException("Unknown compounding: " + str);
    }
  }

  private static StubType parseStub(String str) {
    // Both the slash forms and the single-word forms match in any case, e.g. "front/short" gives
    // SHORT_START.
    switch (str.toUpperCase(Locale.US).trim()) {
      case "FRONT/SHORT":
      case "SHORTINITIAL":
        return StubType.SHORT_START;

      case "FRONT/LONG":
      case "LONGINITIAL":
        return StubType.LONG_START;

      case "BACK/SHORT":
      case "SHORTFINAL":
        return StubType.SHORT_END;

      case "BACK/LONG":
      case "LONGFINAL":
        return StubType.LONG_END;

      default:
        // Other values must be an exact StubType constant name as written in the cell; otherwise
        // valueOf throws.
        return StubType.valueOf(str);
    }
  }

  private static BusinessDayConvention parseBusinessDayConvention(String str) {
    // Only these four spellings are accepted, in any case; a blank cell never reaches here because
    // parseLeg defaults it first.
    switch (str.toUpperCase(Locale.US).trim()) {
      case "MODFOLLOWING":
        return BusinessDayConventions.MODIFIED_FOLLOWING;
      case "FOLLOWING":
        return BusinessDayConventions.FOLLOWING;
      case "MODPRECEDING":
        return BusinessDayConventions.MODIFIED_PRECEDING;
      case "PRECEDING":
        return BusinessDayConventions.PRECEDING;
      default:
        throw new IllegalArgumentException("Unknown business day convention: " + str);
    }
  }

  /*
   * Only a single ISDA holiday calendar is supported per leg.
   */
  private static ImmutableSet<ExternalId> calendar(String calStr) {
    // The whole cell becomes one ISDA holiday ID, so "GBLO" yields a single calendar and a
    // multi-centre value is not split.
    return ImmutableSet.of(ExternalId.of(ExternalSchemes.ISDA_HOLIDAY, calStr));
  }

  /**
   * @param index 0 returns the first matching column, 1 the second
   */
  private static int findColumnIndex(String[] header, String headerToFind, int index) {
    // first turns false at the first match, so index 1 returns the second match; any other index
    // never returns and ends at the throw. Example: headers id, legType, notional, legType give 1
    // for index 0 and 3 for index 1.
    boolean first = true;
    for (int i = 0; i < header.length; i++) {
      if (headerToFind.equalsIgnoreCase(header[i])) {
        if (index == 0 && first || index == 1 && !first) {
          return i;
        } else {
          first = false;
        }
      }
    }
    throw new IllegalArgumentException("Unable to find column: " + headerToFind);
  }

  /**
   * Returns the trimmed value of the first column matching the header, or an empty string if the value is null.
   */
  private static String findColumn(String[] header, String[] row, String headerToFind) {
    for (int i = 0; i < header.length; i++) {
      if (headerToFind.equalsIgnoreCase(header[i])) {
        // Only the first match is read, and a null cell is read as empty before trimming.
        return Strings.nullToEmpty(row[i]).trim();
      }
    }
    throw new IllegalArgumentException("Unable to find column: " + headerToFind);
  }

  /**
   * Decides which CSV lines parse skips before grouping.
   */
  private static boolean isEmptyOrComment(String[] row) {
    // Rows with fewer than two cells, or whose first cell starts with "#" after trimming, are
    // skipped.
    if (row.length < 2 || Strings.nullToEmpty(row[0]).trim().startsWith("#")) {
      return true;
    }
    // Cells are not trimmed here, so a row holding only spaces counts as data.
    for (String element : row) {
      if (!Strings.nullToEmpty(element).isEmpty()) {
        return false;
      }
    }
    return true;
  }
}
