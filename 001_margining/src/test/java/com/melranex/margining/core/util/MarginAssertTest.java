/*
 * Tests MarginAssert's tolerance comparisons of multi-currency amounts. Equality holds when both
 * sides have the same currencies, in any order, with each amount within the tolerance. Different
 * currency sets fail with a message starting "Results contain different currencies". The not-equal
 * check passes only when every currency differs by more than the tolerance.
 */
package com.melranex.margining.core.util;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.expectThrows;

import com.melranex.util.money.Currency;
import com.melranex.util.money.MultipleCurrencyAmount;

import org.testng.annotations.Test;

/**
 * Tests {@link MarginAssert}.
 */
public class MarginAssertTest {

  private static final MultipleCurrencyAmount EXPECTED = MultipleCurrencyAmount.of(Currency.EUR, 100).plus(Currency.USD, 50);

  @Test
  public void equalWithinToleranceInEachCurrency() {
    // Both amounts differ by 0.009, inside 0.01, and the currencies are added in the other order.
    MarginAssert.assertMultipleCurrencyAmountEquals(
        MultipleCurrencyAmount.of(Currency.USD, 50.009).plus(Currency.EUR, 99.991), EXPECTED, 0.01);
  }

  @Test
  public void failsOnOtherCurrenciesOrAnyAmountOnTheWrongSideOfTolerance() {
    MultipleCurrencyAmount usdOff = MultipleCurrencyAmount.of(Currency.EUR, 100).plus(Currency.USD, 50.02);
    // USD differs by 0.02, beyond the tolerance, while EUR matches exactly.
    expectThrows(AssertionError.class, () -> MarginAssert.assertMultipleCurrencyAmountEquals(usdOff, EXPECTED, 0.01));
    MultipleCurrencyAmount eurOnly = MultipleCurrencyAmount.of(Currency.EUR, 100);
    assertEquals(expectThrows(AssertionError.class,
        () -> MarginAssert.assertMultipleCurrencyAmountEquals(eurOnly, EXPECTED, 0.01)).getMessage().split(" expected")[0],
        "Results contain different currencies");
    // A different currency set also fails the not-equal check, so that check needs the same
    // currencies too.
    expectThrows(AssertionError.class, () -> MarginAssert.assertMultipleCurrencyAmountNotEquals(eurOnly, EXPECTED, 0.01));
    // not equal needs every currency out of tolerance
    expectThrows(AssertionError.class, () -> MarginAssert.assertMultipleCurrencyAmountNotEquals(usdOff, EXPECTED, 0.01));
    // Both currencies are off by 1, far beyond 0.01, so not-equal passes.
    MarginAssert.assertMultipleCurrencyAmountNotEquals(
        MultipleCurrencyAmount.of(Currency.EUR, 101).plus(Currency.USD, 49), EXPECTED, 0.01);
  }
}
