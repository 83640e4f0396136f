/*
 * Feeds hand-built FpML 5 confirmation documents through FpmlTradeParser with
 * EurexFpmlPartySelector, then checks either the swap legs it returns or the FpmlParseException it
 * raises. The string helpers nest: stream builds one swap leg, trade wraps a product in a header,
 * doc adds the namespace and the party list, and parse turns the text into the first trade's swap
 * security. Pay and receive are read from the side of the party that is not EUREX, so swapping the
 * party references in a stream flips the direction of that leg.
 */
package com.melranex.margining.eurex.prisma.replication.trade.parsers;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.fail;

import com.google.common.io.ByteSource;
import com.melranex.analytics.financial.instrument.annuity.OffsetType;
import com.melranex.financial.security.irs.FloatingInterestRateSwapLeg;
import com.melranex.financial.security.irs.InterestRateSwapSecurity;
import com.melranex.financial.security.irs.PayReceiveType;
import com.melranex.financial.security.swap.FloatingRateType;
import com.melranex.id.ExternalId;
import com.melranex.margining.eurex.prisma.cli.portfolio.EurexFpmlPartySelector;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.testng.annotations.Test;

/**
 * FpML swaps as the portfolio loader reads them: our side picked by {@link EurexFpmlPartySelector}.
 */
public class FpmlTradeParserTest {

  /**
   * M is the member and C the clearing house; the errors test adds or drops parties to make the
   * selector find no member, or more than one.
   */
  private static final String PARTIES = "<party id='M'><partyId>MEMBER01</partyId></party><party id='C'><partyId>EUREX</partyId></party>";

  /** EONIA paid by us against EURIBOR 3M received: both legs floating, sides and index ids from our party's view. */
  @Test
  public void floatFloatSwapFromOurSide() {
    // The EURIBOR stream is paid by C and received by M, with a 3M index tenor and fixing dates;
    // the EONIA stream is paid by M and has neither. The two legs thus cover both ways the index
    // id and the fixing offset are derived.
    List<FloatingInterestRateSwapLeg> legs = parse(doc(trade("<swap>" + stream("C", "M", "3", "EUR-EURIBOR-Reuters", true)
        + stream("M", "C", "12", "EUR-EONIA-OIS-COMPOUND", false) + "</swap>"), PARTIES))
        .getLegs(FloatingInterestRateSwapLeg.class);
    assertEquals(legs.size(), 2);
    FloatingInterestRateSwapLeg ibor = legs.get(0);
    assertEquals(ibor.getPayReceiveType(), PayReceiveType.RECEIVE);
    assertEquals(ibor.getFloatingRateType(), FloatingRateType.IBOR);
    // The 3M index tenor is appended to the index name to form the id, while the EONIA id below
    // keeps the bare name.
    assertEquals(ibor.getFloatingReferenceRateId(), ExternalId.of("ISDA", "EUR-EURIBOR-Reuters-3M"));
    assertEquals(ibor.getFixingDateOffset(), -2); // from the fixing dates
    assertEquals(ibor.getFixingDateOffsetType(), OffsetType.BUSINESS);
    FloatingInterestRateSwapLeg ois = legs.get(1);
    assertEquals(ois.getPayReceiveType(), PayReceiveType.PAY);
    assertEquals(ois.getFloatingRateType(), FloatingRateType.OIS);
    assertEquals(ois.getFloatingReferenceRateId(), ExternalId.of("ISDA", "EUR-EONIA-OIS-COMPOUND"));
    assertEquals(ois.getFixingDateOffset(), 0); // no reset dates: the EUR overnight convention
    assertEquals(ois.getFixingDateOffsetType(), OffsetType.CALENDAR);
  }

  /** No or several non-EUREX parties, a product other than a swap, and malformed XML all fail as FpmlParseException. */
  @Test
  public void errors() {
    String swap = trade("<swap>" + stream("M", "C", "6", "EUR-EURIBOR-Reuters", false) + "</swap>");
    // With only the EUREX party there is no member side to read the legs from.
    assertSelectorFails(doc(swap, "<party id='C'><partyId>EUREX</partyId></party>"));
    // Two non-EUREX parties, M and X, leave the selector with no single side to choose.
    assertSelectorFails(doc(swap, PARTIES + "<party id='X'><partyId>MEMBER02</partyId></party>"));
    // A FRA with valid parties is refused for its product type rather than by the selector.
    String fra = doc(trade("<fra><buyerPartyReference href='M'/></fra>"), PARTIES);
    assertTrue(message(() -> parse(fra)).contains("is not a swap"));
    // The unclosed trade element makes the XML malformed; only the exception type is checked here,
    // not its message.
    message(() -> parse("<dataDocument><trade></dataDocument>"));
  }

  private static void assertSelectorFails(String xml) {
    try {
      parse(xml);
      fail("no exception");
    } catch (FpmlParseException ex) {
      // A selector failure must reach the caller wrapped as the cause of the parse exception.
      assertTrue(ex.getCause() instanceof FpmlPartySelectorException, ex.toString());
    }
  }

  /**
   * Any other exception type passes through unchanged and fails the test, and no exception at all
   * fails it with an AssertionError.
   */
  private static String message(Runnable run) {
    try {
      run.run();
    } catch (FpmlParseException ex) {
      return ex.getMessage();
    }
    throw new AssertionError("no FpmlParseException");
  }

  private static InterestRateSwapSecurity parse(String xml) {
    ByteSource source = ByteSource.wrap(xml.getBytes(StandardCharsets.UTF_8));
    // Only the first parsed trade is used, and its security is cast to a swap.
    return (InterestRateSwapSecurity) new FpmlTradeParser(source, new EurexFpmlPartySelector()).parseTrades().get(0).getSecurity();
  }

  private static String doc(String trade, String parties) {
    // The FpML namespace is the default one, and the trade comes before the party list.
    return "<dataDocument xmlns='http://www.fpml.org/FpML-5/confirmation'>" + trade + parties + "</dataDocument>";
  }

  private static String trade(String product) {
    return "<trade><tradeHeader><partyTradeIdentifier><partyReference href='M'/><tradeId>T1</tradeId>"
        + "</partyTradeIdentifier><tradeDate>2015-01-05</tradeDate></tradeHeader>" + product + "</trade>";
  }

  private static String stream(String payer, String receiver, String months, String index, boolean fixingDates) {
    // Each leg runs from 7 Jan 2015 to 7 Jan 2020 on 1,000,000 EUR, ACT/360, modified following.
    // The months argument sets both the calculation and the payment frequency, and the fixingDates
    // flag adds both the reset dates (-2 days) and the index tenor.
    String bdc = "<businessDayConvention>MODFOLLOWING</businessDayConvention>";
    String freq = "<periodMultiplier>" + months + "</periodMultiplier><period>M</period>";
    return "<swapStream><payerPartyReference href='" + payer + "'/><receiverPartyReference href='" + receiver + "'/>"
        + "<calculationPeriodDates><effectiveDate><unadjustedDate>2015-01-07</unadjustedDate></effectiveDate>"
        + "<terminationDate><unadjustedDate>2020-01-07</unadjustedDate><dateAdjustments>" + bdc + "</dateAdjustments></terminationDate>"
        + "<calculationPeriodDatesAdjustments>" + bdc + "</calculationPeriodDatesAdjustments>"
        + "<calculationPeriodFrequency>" + freq + "</calculationPeriodFrequency></calculationPeriodDates>"
        + "<paymentDates><paymentFrequency>" + freq + "</paymentFrequency><paymentDatesAdjustments>" + bdc
        + "</paymentDatesAdjustments></paymentDates>"
        + (fixingDates ? "<resetDates><fixingDates><periodMultiplier>-2</periodMultiplier><period>D</period></fixingDates></resetDates>" : "")
        + "<calculationPeriodAmount><calculation><notionalSchedule><notionalStepSchedule><initialValue>1000000</initialValue>"
        + "<currency>EUR</currency></notionalStepSchedule></notionalSchedule><floatingRateCalculation><floatingRateIndex>" + index
        + "</floatingRateIndex>" + (fixingDates ? "<indexTenor>" + freq + "</indexTenor>" : "") + "</floatingRateCalculation>"
        + "<dayCountFraction>ACT/360</dayCountFraction></calculation></calculationPeriodAmount></swapStream>";
  }
}
