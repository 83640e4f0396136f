/*
 * Turns the swap trades of an FpML document into InterestRateSwapTrade objects. The constructor
 * reads the XML once and keeps the root element plus a map used to resolve href references.
 * parseTrades then gathers each party's ids, lets the selector pick our party, and builds one
 * trade per trade element through parseTrade, which builds one leg per swapStream through
 * parseLeg. parseLeg picks a fixed or floating leg by whether a fixed rate schedule is present,
 * and fills notional, day count, frequencies, stub, conventions and calendars before buildFloating
 * adds the floating-rate fields. Failures while parsing trades surface as FpmlParseException.
 */
package com.melranex.margining.eurex.prisma.replication.trade.parsers;

import com.google.common.base.Optional;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.io.ByteSource;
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
import com.melranex.financial.convention.frequency.SimpleFrequency;
import com.melranex.financial.convention.frequency.SimpleFrequencyFactory;
import com.melranex.financial.convention.rolldate.RollConvention;
import com.melranex.financial.security.irs.FixedInterestRateSwapLeg;
import com.melranex.financial.security.irs.FloatingInterestRateSwapLeg;
import com.melranex.financial.security.irs.InterestRateSwapLeg;
import com.melranex.financial.security.irs.InterestRateSwapNotional;
import com.melranex.financial.security.irs.InterestRateSwapSecurity;
import com.melranex.financial.security.irs.PayReceiveType;
import com.melranex.financial.security.irs.Rate;
import com.melranex.financial.security.irs.StubCalculationMethod;
import com.melranex.financial.security.swap.FloatingRateType;
import com.melranex.id.ExternalId;
import com.melranex.id.ExternalScheme;
import com.melranex.id.UniqueId;
import com.melranex.margining.integration.trade.parser.LoaderUtils;
import com.melranex.sesame.trade.InterestRateSwapTrade;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.money.Currency;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.threeten.bp.LocalDate;
import org.threeten.bp.OffsetTime;
import org.threeten.bp.Period;

/**
 * Reads the interest rate swaps (fixed/float and float/float) of an FpML document into trades.
 * <p>
 * Trades are the {@code trade} children of the root element. The party picked by the
 * {@link FpmlPartySelector} is our side: it decides which streams are paid and which received.
 * Securities and legs are filled the way {@link EurexOtcTradeFileReader} fills its swaps.
 */
public final class FpmlTradeParser {

  /**
   * Scheme of each swap's external id; its name is also the scheme of the trade's unique id, so
   * both carry the same trade id.
   */
  private static final ExternalScheme TRADE_SCHEME = ExternalScheme.of("EUREX_TRADE");

  private final XmlElement _root;
  /**
   * Elements keyed by the strings that href attributes are looked up with; calendars resolves
   * businessCentersReference through it.
   */
  private final ImmutableMap<String, XmlElement> _references;
  /**
   * Picks which party is our side; its result is compared with href attributes to set pay or
   * receive and to choose the trade id.
   */
  private final FpmlPartySelector _partySelector;

  /**
   * Creates a parser of an FpML document.
   * @param source  the document
   * @param partySelector  picks our party
   * @throws FpmlParseException if the document cannot be read
   */
  public FpmlTradeParser(ByteSource source, FpmlPartySelector partySelector) {
    // Any runtime failure from XmlFile.of leaves as FpmlParseException, so callers handle one
    // exception type.
    try {
      XmlFile file = XmlFile.of(source, "id");
      _root = file.getRoot();
      _references = file.getReferences();
    } catch (RuntimeException ex) {
      throw new FpmlParseException(ex);
    }
    _partySelector = partySelector;
  }

  /**
   * Reads the trades.
   * @return the trades, in document order
   * @throws FpmlParseException if a trade cannot be read or is not an interest rate swap
   */
  public List<TradeWrapper<?>> parseTrades() {
    try {
      // Maps each party element's id attribute to its partyId contents in document order; a party
      // with several partyId children gets several values, and one with none does not appear.
      ListMultimap<String, String> parties = ArrayListMultimap.create();
      for (XmlElement party : _root.getChildren("party")) {
        for (XmlElement partyId : party.getChildren("partyId")) {
          parties.put(party.getAttribute("id"), partyId.getContent());
        }
      }
      // The returned id is matched below against the href attributes of partyReference,
      // payerPartyReference and receiverPartyReference.
      String party = _partySelector.selectParty(parties);
      ImmutableList.Builder<TradeWrapper<?>> trades = ImmutableList.builder();
      for (XmlElement trade : _root.getChildren("trade")) {
        trades.add(parseTrade(trade, party));
      }
      return trades.build();
    } catch (FpmlParseException ex) {
      throw ex;
    } catch (FpmlPartySelectorException | RuntimeException ex) {
      throw new FpmlParseException(ex);
    }
  }

  private InterestRateSwapTrade parseTrade(XmlElement tradeEl, String party) {
    XmlElement header = tradeEl.getChild("tradeHeader");
    // The id is resolved before the swap check so that the error message can name the trade.
    String id = tradeId(header, party);
    Optional<XmlElement> swapEl = tradeEl.getChildOptional("swap");
    if (!swapEl.isPresent()) {
      throw new FpmlParseException("Trade " + id + " is not a swap: only interest rate swaps are supported");
    }
    List<XmlElement> streams = swapEl.get().getChildren("swapStream");
    List<InterestRateSwapLeg> legs = new ArrayList<>();
    for (XmlElement stream : streams) {
      legs.add(parseLeg(stream, party));
    }
    // Security dates come from the first stream only; a swap with no streams fails here with an
    // index error, which parseTrades wraps.
    XmlElement dates = streams.get(0).getChild("calculationPeriodDates");
    LocalDate effectiveDate = date(dates.getChild("effectiveDate").getChild("unadjustedDate"));
    LocalDate terminationDate = date(dates.getChild("terminationDate").getChild("unadjustedDate"));
    ExternalId externalId = ExternalId.of(TRADE_SCHEME, id);
    InterestRateSwapSecurity swap = new InterestRateSwapSecurity(externalId.toBundle(), id, effectiveDate, terminationDate, legs);
    // Every trade gets quantity one, the same counterparty id and OffsetTime.MIN as its time; only
    // the security and the trade date vary.
    SimpleTrade trade = new SimpleTrade(SimpleSecurityLink.of(swap),
                                        BigDecimal.ONE,
                                        new SimpleCounterparty(ExternalId.of("Cpty", "Empty")),
                                        date(header.getChild("tradeDate")),
                                        OffsetTime.MIN);
    // The unique id reuses the scheme name and the id of the external id.
    trade.setUniqueId(UniqueId.of(TRADE_SCHEME.getName(), id));
    return new InterestRateSwapTrade(trade);
  }

  /** Our party's trade id, else the first one. */
  private static String tradeId(XmlElement header, String party) {
    // Returns the tradeId of the identifier whose partyReference href is our party; with no match
    // the first identifier's id is used, and with no identifiers at all get(0) throws and
    // parseTrades wraps it.
    List<XmlElement> identifiers = header.getChildren("partyTradeIdentifier");
    for (XmlElement identifier : identifiers) {
      if (party.equals(identifier.getChild("partyReference").getAttribute("href"))) {
        return identifier.getChild("tradeId").getContent();
      }
    }
    return identifiers.get(0).getChild("tradeId").getContent();
  }

  private InterestRateSwapLeg parseLeg(XmlElement stream, String party) {
    XmlElement calcDates = stream.getChild("calculationPeriodDates");
    XmlElement payDates = stream.getChild("paymentDates");
    XmlElement calc = stream.getChild("calculationPeriodAmount").getChild("calculation");
    XmlElement notional = calc.getChild("notionalSchedule").getChild("notionalStepSchedule");
    // The leg currency comes from the notional schedule and is read back by buildFloating for its
    // currency-based defaults.
    Currency ccy = Currency.of(notional.getChild("currency").getContent());
    // Each leg reads its own unadjusted dates, which feed the stepped notional and stub inference.
    LocalDate start = date(calcDates.getChild("effectiveDate").getChild("unadjustedDate"));
    LocalDate end = date(calcDates.getChild("terminationDate").getChild("unadjustedDate"));

    Optional<XmlElement> fixedRate = calc.getChildOptional("fixedRateSchedule");
    // A leg is fixed exactly when fixedRateSchedule is present; otherwise it is floating and must
    // then have floatingRateCalculation.
    InterestRateSwapLeg leg = fixedRate.isPresent() ? new FixedInterestRateSwapLeg() : new FloatingInterestRateSwapLeg();
    leg.setPayReceiveType(payReceive(stream, party));
    leg.setNotional(notional(notional, ccy, start));
    leg.setDayCountConvention(FpmlConversions.dayCount(calc.getChild("dayCountFraction").getContent()));
    // A fixed leg gets a single Rate from the schedule's initialValue.
    if (fixedRate.isPresent()) {
      ((FixedInterestRateSwapLeg) leg).setRate(new Rate(initialValue(fixedRate.get())));
    }

    // The calculation frequency is read twice: as a SimpleFrequency for the leg and as a Period
    // for stub inference, where a T period becomes zero.
    XmlElement calcFrequency = calcDates.getChild("calculationPeriodFrequency");
    SimpleFrequency accrualFrequency = frequency(calcFrequency);
    leg.setPaymentDateFrequency(frequency(payDates.getChild("paymentFrequency")));
    // As for the OTC file, a NEVER (term) accrual frequency is replaced with ANNUAL.
    leg.setAccrualPeriodFrequency(accrualFrequency.equals(SimpleFrequency.NEVER) ? SimpleFrequency.ANNUAL : accrualFrequency);
    // Without compoundingMethod the leg uses NONE.
    Optional<XmlElement> compounding = calc.getChildOptional("compoundingMethod");
    leg.setCompoundingMethod(compounding.isPresent() ?
        FpmlConversions.compoundingMethod(compounding.get().getContent()) : CompoundingMethod.NONE);
    leg.setRollConvention(RollConvention.NONE);
    // Stub inference uses the raw calculation period, not the ANNUAL replacement, so a term leg
    // gets a zero period and no inferred stub.
    StubType stubType = stubType(calcDates, start, end, period(calcFrequency));
    // A null result means no stub, and the stub method is then left unset.
    if (stubType != null) {
      leg.setStubCalculationMethod(StubCalculationMethod.builder().type(stubType).build());
    }

    // Payment, accrual and maturity adjustments must each supply a businessDayConvention; their
    // calendars may be empty.
    XmlElement payAdjustments = payDates.getChild("paymentDatesAdjustments");
    XmlElement accrualAdjustments = calcDates.getChild("calculationPeriodDatesAdjustments");
    XmlElement maturityAdjustments = calcDates.getChild("terminationDate").getChild("dateAdjustments");
    leg.setPaymentDateBusinessDayConvention(businessDayConvention(payAdjustments));
    leg.setAccrualPeriodBusinessDayConvention(businessDayConvention(accrualAdjustments));
    leg.setMaturityDateBusinessDayConvention(businessDayConvention(maturityAdjustments));
    leg.setPaymentDateCalendars(calendars(payAdjustments));
    leg.setAccrualPeriodCalendars(calendars(accrualAdjustments));
    leg.setMaturityDateCalendars(calendars(maturityAdjustments));

    // Runs after notional, accrual frequency, conventions and calendars are set, since
    // buildFloating reads them back from the leg.
    if (leg instanceof FloatingInterestRateSwapLeg) {
      buildFloating((FloatingInterestRateSwapLeg) leg, calc.getChild("floatingRateCalculation"), stream.getChildOptional("resetDates"));
    }
    // Only the offset's periodMultiplier is used, for example 2 for a two-day offset; an absent
    // offset gives 0.
    Optional<XmlElement> paymentOffset = payDates.getChildOptional("paymentDaysOffset");
    leg.setPaymentOffset(paymentOffset.isPresent() ? Integer.parseInt(paymentOffset.get().getChild("periodMultiplier").getContent()) : 0);
    return leg;
  }

  /**
   * Fills a floating leg as the OTC file reader does. Fixing offset and calendars come from the
   * fixing dates of the reset dates, or else from the currency's conventions.
   */
  private void buildFloating(FloatingInterestRateSwapLeg leg, XmlElement rateCalc, Optional<XmlElement> resetDates) {
    Currency ccy = leg.getNotional().getCurrency();
    String indexName = rateCalc.getChild("floatingRateIndex").getContent();
    // An index name ending in COMPOUND, in any case, marks an OIS leg, and every other name is
    // IBOR; the type also selects the default fixing offset and calendars below.
    FloatingRateType rateType = indexName.toUpperCase(Locale.ROOT).endsWith("COMPOUND") ? FloatingRateType.OIS : FloatingRateType.IBOR;
    FloatingIndex index = floatingIndex(indexName);
    Optional<XmlElement> indexTenor = rateCalc.getChildOptional("indexTenor");
    // OIS legs use the raw index id, ibor legs the id of the index tenor (else of the accrual frequency).
    leg.setFloatingReferenceRateId(rateType.isOis() ? index.toRawExternalId() :
        indexTenor.isPresent() ? index.toFrequencySpecificExternalId(frequency(indexTenor.get())) :
        index.toFrequencySpecificExternalId(leg.getAccrualPeriodFrequency()));
    Optional<XmlElement> spread = rateCalc.getChildOptional("spreadSchedule");
    // A zero spread leaves the spread schedule unset.
    if (spread.isPresent() && initialValue(spread.get()) != 0) {
      leg.setSpreadSchedule(new Rate(initialValue(spread.get())));
    }
    // Resets follow the accrual frequency and convention, but use the payment calendars.
    leg.setResetPeriodFrequency(leg.getAccrualPeriodFrequency());
    leg.setResetPeriodBusinessDayConvention(leg.getAccrualPeriodBusinessDayConvention());
    leg.setResetPeriodCalendars(leg.getPaymentDateCalendars());
    // GBP fixings adjust PRECEDING; other currencies follow the payment convention.
    leg.setFixingDateBusinessDayConvention(ccy.equals(Currency.GBP) ? BusinessDayConventions.PRECEDING : leg.getPaymentDateBusinessDayConvention());
    // fixingDates is read only inside resetDates; a leg without resetDates, or without fixingDates
    // in it, falls back to the LoaderUtils defaults for its currency and rate type.
    Optional<XmlElement> fixingDates = resetDates.isPresent() ? resetDates.get().getChildOptional("fixingDates") : Optional.<XmlElement>absent();
    int fixingDateOffset = fixingDates.isPresent() ?
        Integer.parseInt(fixingDates.get().getChild("periodMultiplier").getContent()) : LoaderUtils.getFixingDateOffset(ccy, rateType);
    leg.setFixingDateCalendars(fixingDates.isPresent() ? calendars(fixingDates.get()) : LoaderUtils.getFixingCalendars(ccy, rateType));
    leg.setFloatingRateType(rateType);
    leg.setFixingDateOffset(fixingDateOffset);
    // An offset of 0 means calendar days and any other value business days; for example -2 gives
    // BUSINESS.
    leg.setFixingDateOffsetType(fixingDateOffset == 0 ? OffsetType.CALENDAR : OffsetType.BUSINESS);
  }

  private static FloatingIndex floatingIndex(String isdaName) {
    // Linear search of every FloatingIndex by ISDA name, ignoring case; an unknown name throws
    // IllegalArgumentException, which parseTrades wraps.
    for (FloatingIndex index : FloatingIndex.values()) {
      if (index.getIsdaName().equalsIgnoreCase(isdaName)) {
        return index;
      }
    }
    throw new IllegalArgumentException("Unknown floating rate index: " + isdaName);
  }

  private static PayReceiveType payReceive(XmlElement stream, String party) {
    // Payer is checked first, so a party named as both payer and receiver pays; the error message
    // uses the stream's id attribute, or an empty string if it has none.
    if (party.equals(stream.getChild("payerPartyReference").getAttribute("href"))) {
      return PayReceiveType.PAY;
    }
    if (party.equals(stream.getChild("receiverPartyReference").getAttribute("href"))) {
      return PayReceiveType.RECEIVE;
    }
    throw new FpmlParseException("Party " + party + " neither pays nor receives swap stream " + stream.getAttributeOptional("id").or(""));
  }

  private static InterestRateSwapNotional notional(XmlElement schedule, Currency ccy, LocalDate start) {
    List<XmlElement> steps = schedule.getChildren("step");
    // With no steps the notional is one flat amount, the schedule's initialValue.
    if (steps.isEmpty()) {
      return InterestRateSwapNotional.of(ccy, initialValue(schedule));
    }
    // Like a VNS swap of the OTC file: the initial notional from the start, then each step from its date.
    List<LocalDate> dates = Lists.newArrayList(start);
    // dates and notionals stay the same length: index 0 is the start date with initialValue, then
    // one entry per step in document order; for example, initialValue 100 with one step of 50
    // gives dates [start, stepDate] and notionals [100, 50].
    List<Double> notionals = Lists.newArrayList(initialValue(schedule));
    for (XmlElement step : steps) {
      dates.add(date(step.getChild("stepDate")));
      notionals.add(Double.parseDouble(step.getChild("stepValue").getContent()));
    }
    return InterestRateSwapNotional.of(ccy, dates, notionals);
  }

  /**
   * The stub given by the first regular period start or last regular period end date. Without them,
   * a SHORT_START stub is inferred when the calculation periods do not fit the leg, as for the OTC file.
   */
  private static StubType stubType(XmlElement calcDates, LocalDate start, LocalDate end, Period period) {
    // firstRegularPeriodStartDate wins when both regular dates are given; lastRegularPeriodEndDate
    // is then not read.
    Optional<XmlElement> firstRegular = calcDates.getChildOptional("firstRegularPeriodStartDate");
    Optional<XmlElement> lastRegular = calcDates.getChildOptional("lastRegularPeriodEndDate");
    if (firstRegular.isPresent()) {
      // A first regular date later than one period after start gives a long stub, otherwise a
      // short one; with a 3M period, two months after start gives SHORT_START, exactly three gives
      // SHORT_START, and four gives LONG_START.
      return date(firstRegular.get()).isAfter(start.plus(period)) ? StubType.LONG_START : StubType.SHORT_START;
    }
    if (lastRegular.isPresent()) {
      // Mirror case at the end: a last regular date earlier than one period before end is
      // LONG_END, otherwise SHORT_END.
      return date(lastRegular.get()).isBefore(end.minus(period)) ? StubType.LONG_END : StubType.SHORT_END;
    }
    // A zero period would never move the loop below forward, so no stub is inferred.
    if (period.isZero()) {
      return null;
    }
    LocalDate date = start;
    // Steps from start by whole multiples of the period until reaching or passing end. Multiplying
    // keeps month-end days: a start on the 31st moved by 2M at once stays on the 31st, where two
    // separate one-month additions can stop earlier after a short month. If start is not before
    // end the loop does not run.
    for (int n = 1; date.isBefore(end); n++) {
      date = start.plus(period.multipliedBy(n));
    }
    // Landing exactly on end means the periods fit; overshooting gives a short stub at the start.
    // For example, with 11 months from start to end and a 3M period, steps at 3, 6, 9 and 12
    // months overshoot, giving SHORT_START.
    return date.equals(end) ? null : StubType.SHORT_START;
  }

  private static BusinessDayConvention businessDayConvention(XmlElement adjustments) {
    // The code is matched ignoring case through FpmlConversions; an unknown code throws
    // IllegalArgumentException.
    return FpmlConversions.businessDayConvention(adjustments.getChild("businessDayConvention").getContent());
  }

  /** The ISDA holiday calendars of the business centers, given in place or by reference. */
  private Set<ExternalId> calendars(XmlElement adjustments) {
    // Inline businessCenters take precedence; the reference is followed only when no inline
    // element exists.
    Optional<XmlElement> centers = adjustments.getChildOptional("businessCenters");
    Optional<XmlElement> reference = adjustments.getChildOptional("businessCentersReference");
    if (!centers.isPresent() && reference.isPresent()) {
      String href = reference.get().getAttribute("href");
      centers = Optional.fromNullable(_references.get(href));
      // A reference that names no element fails instead of giving no calendars.
      if (!centers.isPresent()) {
        throw new FpmlParseException("Unresolved business centers reference: " + href);
      }
    }
    ImmutableSet.Builder<ExternalId> calendars = ImmutableSet.builder();
    // With neither element the result is an empty set; each center code becomes an ISDA_HOLIDAY
    // id.
    for (XmlElement center : centers.isPresent() ? centers.get().getChildren("businessCenter") : ImmutableList.<XmlElement>of()) {
      calendars.add(ExternalId.of(ExternalSchemes.ISDA_HOLIDAY, center.getContent()));
    }
    return calendars.build();
  }

  private static SimpleFrequency frequency(XmlElement element) {
    String period = element.getChild("period").getContent();
    // A T period maps to NEVER without reading the multiplier; otherwise multiplier and unit are
    // joined, for example 3 and M into 3M, for SimpleFrequencyFactory.
    return "T".equals(period) ? SimpleFrequency.NEVER : SimpleFrequencyFactory.of(element.getChild("periodMultiplier").getContent() + period);
  }

  private static Period period(XmlElement element) {
    // The multiplier is parsed before the switch, so even a T period needs a numeric
    // periodMultiplier. Weeks become 7 × multiplier days, units are matched case-sensitively, and
    // anything other than D, W, M, Y or T throws.
    int multiplier = Integer.parseInt(element.getChild("periodMultiplier").getContent());
    String period = element.getChild("period").getContent();
    switch (period) {
      case "D":
        return Period.ofDays(multiplier);
      case "W":
        return Period.ofDays(7 * multiplier);
      case "M":
        return Period.ofMonths(multiplier);
      case "Y":
        return Period.ofYears(multiplier);
      case "T":
        return Period.ZERO;
      default:
        throw new IllegalArgumentException("Unknown period: " + period);
    }
  }

  private static double initialValue(XmlElement schedule) {
    // Shared by the notional, fixed rate and spread schedules.
    return Double.parseDouble(schedule.getChild("initialValue").getContent());
  }

  /** A date, ignoring any time zone suffix. */
  private static LocalDate date(XmlElement element) {
    // Keeps the first ten characters, the yyyy-MM-dd part, so a suffix such as Z or +01:00 is
    // dropped; shorter content throws, and during parseTrades that becomes FpmlParseException.
    return LocalDate.parse(element.getContent().substring(0, 10));
  }

}
