/*
 * Checks the group name that CurrencyGrouper gives a trade from the currencies of its security,
 * always under the BASE portfolio type. The swap trades come from fixed legs whose notionals carry
 * the given currencies, so the leg currencies alone decide the name. One distinct currency gives
 * its code, several give their codes sorted and comma-joined, and a swap with no legs gives
 * Grouper.NO_GROUP. A cleared ETD trade gives Grouper.UNKNOWN even though its security was built
 * with EUR.
 */
package com.melranex.margining.core.aggregation;

import static org.testng.Assert.assertEquals;

import com.melranex.core.position.impl.SimpleTrade;
import com.melranex.core.security.Security;
import com.melranex.financial.security.irs.FixedInterestRateSwapLeg;
import com.melranex.financial.security.irs.InterestRateSwapLeg;
import com.melranex.financial.security.irs.InterestRateSwapNotional;
import com.melranex.financial.security.irs.InterestRateSwapSecurity;
import com.melranex.id.ExternalId;
import com.melranex.margining.core.trade.ClearedEtdTrade;
import com.melranex.margining.core.trade.PortfolioType;
import com.melranex.margining.financial.security.ClearedEtdSecurity;
import com.melranex.sesame.trade.InterestRateSwapTrade;
import com.melranex.util.money.Currency;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.testng.annotations.Test;

/**
 * Tests {@link CurrencyGrouper}.
 */
public class CurrencyGrouperTest {

  /**
   * Wraps the security in a trade of quantity one, with every other constructor argument null.
   */
  private static SimpleTrade trade(Security security) {
    return new SimpleTrade(security, BigDecimal.ONE, null, null, null);
  }

  /**
   * Builds a swap with one fixed leg per given currency, each with a notional of one million, and
   * returns CurrencyGrouper's name for it; with no arguments the swap has an empty leg list.
   */
  private static String swapGroup(Currency... legCurrencies) {
    List<InterestRateSwapLeg> legs = new ArrayList<>();
    for (Currency currency : legCurrencies) {
      FixedInterestRateSwapLeg leg = new FixedInterestRateSwapLeg();
      leg.setNotional(InterestRateSwapNotional.of(currency, 1e6));
      legs.add(leg);
    }
    InterestRateSwapSecurity swap = new InterestRateSwapSecurity(ExternalId.of("T", "1").toBundle(), "swap", null, null, legs);
    return new CurrencyGrouper().getGroupName(new InterestRateSwapTrade(trade(swap)), PortfolioType.BASE);
  }

  @Test
  public void groupsBySecurityCurrency() {
    // Two EUR legs give "EUR" once, so a repeated currency is not listed twice.
    assertEquals(swapGroup(Currency.EUR, Currency.EUR), "EUR");
  }

  @Test
  public void joinsSortedCurrenciesAndMarksNoneOrUnknown() {
    // USD is passed before EUR but the name starts with EUR, so the codes are sorted rather than
    // kept in leg order.
    assertEquals(swapGroup(Currency.USD, Currency.EUR), "EUR,USD");
    assertEquals(swapGroup(), Grouper.NO_GROUP);
    ClearedEtdSecurity etd = ClearedEtdSecurity.of(ExternalId.of("ETD", "FGBL"), Currency.EUR, 1000, true);
    assertEquals(new CurrencyGrouper().getGroupName(new ClearedEtdTrade(trade(etd)), PortfolioType.BASE), Grouper.UNKNOWN);
  }
}
