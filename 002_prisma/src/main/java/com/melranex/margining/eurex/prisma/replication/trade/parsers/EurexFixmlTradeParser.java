package com.melranex.margining.eurex.prisma.replication.trade.parsers;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.io.ByteSource;
import com.melranex.core.link.SecurityLink;
import com.melranex.core.position.Counterparty;
import com.melranex.core.position.impl.SimpleCounterparty;
import com.melranex.core.position.impl.SimpleTrade;
import com.melranex.id.ExternalId;
import com.melranex.margining.core.trade.ClearedEtdTrade;
import com.melranex.margining.core.util.OgmLinkResolver;
import com.melranex.margining.eurex.prisma.replication.market.EurexIdUtils;
import com.melranex.margining.financial.security.ClearedEtdSecurity;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.ArgumentChecker;

import java.math.BigDecimal;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.OffsetTime;
import org.threeten.bp.YearMonth;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeFormatterBuilder;
import org.threeten.bp.temporal.ChronoField;

/**
 * Converts a FIXML file into a set of trades for Eurex margining.
 * <p>
 * Each trade capture report in the file is converted into a trade, with the
 * security resolved using the supplied link resolver.
 */
public final class EurexFixmlTradeParser {
    
    /**
     * Hyphens are optional, so both YYYY-MM-DD and YYYYMMDD parse. The whole string must be used,
     * so a trailing time part is rejected.
     */
    private static final DateTimeFormatter DATE_FORMAT = new DateTimeFormatterBuilder()
            .appendValue(ChronoField.YEAR, 4)
            .optionalStart()
            .appendLiteral('-')
            .optionalEnd()
            .appendValue(ChronoField.MONTH_OF_YEAR, 2)
            .optionalStart()
            .appendLiteral('-')
            .optionalEnd()
            .appendValue(ChronoField.DAY_OF_MONTH, 2)
            .toFormatter();
    
    /**
     * Used for MMY and accepts YYYYMM or YYYY-MM. A value that also has a day part is rejected
     * because it has text left over.
     */
    private static final DateTimeFormatter YM_FORMAT = new DateTimeFormatterBuilder()
            .appendValue(ChronoField.YEAR, 4)
            .optionalStart()
            .appendLiteral('-')
            .optionalEnd()
            .appendValue(ChronoField.MONTH_OF_YEAR, 2)
            .toFormatter();

    private final XmlElement _fixmlRoot;

    /**
     * Builds a new parser on each call, so the document is read again every time.
     */
    public static List<TradeWrapper<?>> parseTrades(ByteSource source, OgmLinkResolver linkResolver) {
        EurexFixmlTradeParser parser = new EurexFixmlTradeParser(source);
        return parser.parseTrades(linkResolver);
    }

    /**
     * Creates a trade parser that will convert a FIXML file to MelraNex trades.
     * The source must be a valid FIXML XML document.
     *
     * @param source  the source of the file, not null
     */
    public EurexFixmlTradeParser(ByteSource source) {
        ArgumentChecker.notNull(source, "source");
        // The document is read here, so a failure while reading it is not turned into a
        // FixmlParseException. Only parseTrades does that wrapping.
        XmlFile xmlFile = XmlFile.of(source, "id");
        _fixmlRoot = xmlFile.getRoot();
    }

    /**
     * Reads the trades from the file.
     * Any runtime failure is reported as a {@code FixmlParseException}.
     *
     * @param linkResolver  a resolver to get the securities from
     * @return the trades from the file
     * @throws FixmlParseException if the file could not be parsed
     */
    public List<TradeWrapper<?>> parseTrades(OgmLinkResolver linkResolver) {
        try {
            // Each TrdCaptRpt becomes exactly one trade, in the order getChildren returns them.
            // The returned list is immutable.
            List<XmlElement> tradeEls = _fixmlRoot.getChildren("TrdCaptRpt");
            ImmutableList.Builder<TradeWrapper<?>> builder = ImmutableList.builder();
            for (XmlElement tradeEl : tradeEls) {
                builder.add(parseTrade(tradeEl, linkResolver));
            }
            return builder.build();
            
        } catch (FixmlParseException ex) {
            // Rethrown as-is so it is not wrapped a second time.
            throw ex;
            
        } catch (RuntimeException ex) {  // assume other runtime exceptions came from the parser
            // This includes NumberFormatException, DateTimeParseException and a ClassCastException
            // from the security cast, with the original kept as the cause.
            throw new FixmlParseException(ex);
        }
    }

    //-------------------------------------------------------------------------
    private TradeWrapper<?> parseTrade(XmlElement tradeEl, OgmLinkResolver linkResolver) {
        OffsetDateTime tradeDateTime = parseTradeDateTime(tradeEl);
        double quantity = parseTotalQuantity(tradeEl);
        // The link is built unresolved and then resolved straight away through the supplied
        // resolver.
        SecurityLink<ClearedEtdSecurity> link = SecurityLink.resolvable(parseSecurityId(tradeEl.getChild("Instrmt")));
        // If the resolver returns a different security type, this throws ClassCastException, which
        // parseTrades reports as a FixmlParseException.
        ClearedEtdSecurity security = (ClearedEtdSecurity) linkResolver.resolve(link);
        // Every trade gets the same fixed counterparty id, CPARTY.
        SimpleTrade trade = new SimpleTrade(
                security,
                BigDecimal.valueOf(quantity),
                new SimpleCounterparty(ExternalId.of(Counterparty.DEFAULT_SCHEME, "CPARTY")),
                tradeDateTime.toLocalDate(),
                tradeDateTime.toOffsetTime());
        trade.setUniqueId(EurexIdUtils.nextTradeId());
        return new ClearedEtdTrade(trade);
    }

    //-------------------------------------------------------------------------
    /**
     * Parses the total quantity of the trade.
     * <p>
     * The quantity is the long balance minus the short balance of the Qty element with type TOT.
     * 
     * @param tradeEl The element containing the information about this trade
     * @return The double representation of the total quantity of the trade.
     */
    private double parseTotalQuantity(XmlElement tradeEl) {
        // Only the RptSide child is read, and the first Qty with Typ=TOT wins. For example,
        // Long="10" and Short="4" give 6.0, and a net short position comes out negative.
        for (XmlElement qtyEl : tradeEl.getChild("RptSide").getChildren("Qty")) {
            if (qtyEl.getAttributes().containsKey("Typ") && qtyEl.getAttribute("Typ").equals("TOT")) {
                double longBalance = Double.parseDouble(qtyEl.getAttribute("Long"));
                double shortBalance = Double.parseDouble(qtyEl.getAttribute("Short"));
                return longBalance - shortBalance;
            }
        }
        throw new FixmlParseException("FIXML message did not contain Qty element with Typ=TOT");
    }

    //-------------------------------------------------------------------------
    /**
     * Parses the date time of the FIXML trade.
     * 
     * @param tradeEl The XML trade element
     * @return The offset date time representing the trade
     */
    private OffsetDateTime parseTradeDateTime(XmlElement tradeEl) {
        // The first TrdRegTS with Typ=1 wins. Its TS must include an offset, otherwise
        // OffsetDateTime.parse throws.
        for (XmlElement trdRegEl : tradeEl.getChildren("TrdRegTS")) {
            if (trdRegEl.getAttributes().containsKey("Typ") && trdRegEl.getAttribute("Typ").equals("1")) {
                return OffsetDateTime.parse(trdRegEl.getAttribute("TS"));
            }
        }
        // TrdDt is needed only when there is no Typ=1 timestamp.
        LocalDate tradeDate = parseDate(tradeEl.getAttribute("TrdDt"));
        // no timestamp available, so use noon UTC on the trade date
        return tradeDate.atTime(OffsetTime.of(LocalTime.NOON, ZoneOffset.UTC));
    }

    //-------------------------------------------------------------------------
    /**
     * Parses the XML element.
     * <p>
     * This method assumes that the element represents an instrument type that is supported.
     * 
     * @param instrumentEl The element containing the instrument information.
     * @return The security id
     */
    private ExternalId parseSecurityId(XmlElement instrumentEl) {
        // The presence of MatDt alone selects the flex path. Otherwise MMY gives only the year and
        // month of expiry.
        Optional<String> expiryDateStr = instrumentEl.getAttributeOptional("MatDt");
        if (expiryDateStr.isPresent()) {
            return parseFlexSecurityId(instrumentEl);
        }
        
        String productId = instrumentEl.getAttribute("Sym");
        YearMonth expiryMonth = YearMonth.parse(instrumentEl.getAttribute("MMY"), YM_FORMAT);
        // The presence of PutCall marks an option, and then OptAt and StrkPx are required as well.
        if (instrumentEl.getAttributes().containsKey("PutCall")) {
            int version = Integer.parseInt(instrumentEl.getAttribute("OptAt"));
            String putCall = parseCallPut(instrumentEl);
            double exercisePrice = Double.parseDouble(instrumentEl.getAttribute("StrkPx"));
            return EurexIdUtils.buildClearedEtdOptionSecurityId(
                    productId, expiryMonth.getYear(), expiryMonth.getMonthValue(), version, putCall, exercisePrice);
        }
        return EurexIdUtils.buildClearedEtdFutureSecurityId(productId, expiryMonth.getYear(), expiryMonth.getMonthValue());
    }

    //-------------------------------------------------------------------------
    /**
     * Builds the security ID of a security with an explicit expiry date. The
     * security should be flex option or future.
     * <p>
     * This method assumes that the element represents an instrument type that is supported.
     * 
     * @param instrumentEl The element containing the instrument information.
     * @return The security id
     */
    private ExternalId parseFlexSecurityId(XmlElement instrumentEl) {
        String productId = instrumentEl.getAttribute("Sym");
        LocalDate expiryDate = parseDate(instrumentEl.getAttribute("MatDt"));
        // This is read for both flex options and flex futures, so SettlMeth is required for either
        // one.
        String settlementType = parseSettlementMethod(instrumentEl);
        if (instrumentEl.getAttributes().containsKey("PutCall")) {
            int version = Integer.parseInt(instrumentEl.getAttribute("OptAt"));
            String putCall = parseCallPut(instrumentEl);
            String exerciseStyle = parseExerciseStyle(instrumentEl);
            Double exercisePrice = Double.valueOf(instrumentEl.getAttribute("StrkPx"));
            return EurexIdUtils.buildClearedEtdFlexOptionSecurityId(productId, expiryDate.getYear(), expiryDate.getMonthValue(), expiryDate.getDayOfMonth(), version, settlementType, putCall, exercisePrice, exerciseStyle);
        }
        return EurexIdUtils.buildClearedEtdFlexFutureSecurityId(productId, expiryDate.getYear(), expiryDate.getMonthValue(), expiryDate.getDayOfMonth(), settlementType);
    }

    //-------------------------------------------------------------------------
    private LocalDate parseDate(String dateStr) {
        return LocalDate.parse(dateStr, DATE_FORMAT);
    }

    //-------------------------------------------------------------------------
    /**
     * Parses the Settlement method.
     * 
     * @param instrumentEl The XML element 
     * @return The settlement method
     */
    private String parseSettlementMethod(XmlElement instrumentEl) {
        // The two attributes are concatenated. For example, SettlMeth P with SettlSubMeth 1 gives
        // "P1", which maps to S. Cash is accepted only as a bare C with no sub-method.
        String settleMethod = instrumentEl.getAttribute("SettlMeth") + instrumentEl.getAttributeOptional("SettlSubMeth").or("");
        if (settleMethod.equals("P1")) {
            return "S";
        }
        if (settleMethod.equals("P2")) {
            return "D";
        }
        if (settleMethod.equals("P3")) {
            return "P";
        }
        if (settleMethod.equals("C")) {
            return "C";
        }
        throw new FixmlParseException("FIXML message contained Instrmt element with invalid SettlMeth/SettlSubMeth value: " + settleMethod);
    }

    //-------------------------------------------------------------------------
    /**
     * Parses the put call flag.
     * 
     * @param instrumentEl The XML element 
     * @return P or C depending on the instrument
     */
    private String parseCallPut(XmlElement instrumentEl) {
        String putCallStr = instrumentEl.getAttribute("PutCall");
        // Only 0 and 1 are valid. Anything else, including an empty value, throws.
        if (putCallStr.equals("0")) {
            return "P";
        }
        if (putCallStr.equals("1")) {
            return "C";
        }
        throw new FixmlParseException("FIXML message contained Instrmt element with invalid PutCall value: " + putCallStr);
    }

    //-------------------------------------------------------------------------
    /**
     * Parses the exercise style flag.
     * 
     * @param instrumentEl The XML element 
     * @return EUROPEAN or AMERICAN depending on the instrument
     */
    private String parseExerciseStyle(XmlElement instrumentEl) {
        String styleStr = instrumentEl.getAttribute("ExerStyle");
        // Only 0 and 1 are valid. Anything else throws.
        if (styleStr.equals("0")) {
            return "EUROPEAN";
        }
        if (styleStr.equals("1")) {
            return "AMERICAN";
        }
        throw new FixmlParseException("FIXML message contained Instrmt element with invalid ExerStyle value: " + styleStr);
    }

}
