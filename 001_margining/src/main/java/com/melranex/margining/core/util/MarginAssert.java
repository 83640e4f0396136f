package com.melranex.margining.core.util;

import com.melranex.util.money.Currency;
import com.melranex.util.money.CurrencyAmount;
import com.melranex.util.money.MultipleCurrencyAmount;

import org.testng.Assert;

/**
 * Provides assertions that apply to objects used in a margining context.
 */
public final class MarginAssert {

  /**
   * Asserts that actual and expected are approximately equal, within an absolute tolerance applied elementwise to
   * each amount in the result.
   *
   * @param actual  the actual result
   * @param expected  the expected result
   * @param tolerance  the absolute tolerance
   */
  public static void assertMultipleCurrencyAmountEquals(
      MultipleCurrencyAmount actual, MultipleCurrencyAmount expected, double tolerance) {

    // Both results must contain exactly the same currencies before any amounts are compared.
    Assert.assertEquals(actual.getCurrencyAmountMap().keySet(), expected.getCurrencyAmountMap().keySet(),
        "Results contain different currencies");

    // Per-currency absolute check: each amount may differ by up to the tolerance, independently of
    // the others.
    for (CurrencyAmount ccyAmount : expected) {
      Currency ccy = ccyAmount.getCurrency();
      Assert.assertEquals(actual.getAmount(ccy), expected.getAmount(ccy), tolerance,
          "Results out of tolerance for currency " + ccy);
    }
  }

  /**
   * Asserts that actual and expected are not approximately equal, within an absolute tolerance applied elementwise to
   * each amount in the result.
   *
   * @param actual  the actual result
   * @param expected  the expected result
   * @param tolerance  the absolute tolerance
   */
  public static void assertMultipleCurrencyAmountNotEquals(
      MultipleCurrencyAmount actual, MultipleCurrencyAmount expected, double tolerance) {

    // The currency sets must match even here; only the amounts are expected to differ.
    Assert.assertEquals(actual.getCurrencyAmountMap().keySet(), expected.getCurrencyAmountMap().keySet(),
        "Results contain different currencies");

    for (CurrencyAmount ccyAmount : expected) {
      Currency ccy = ccyAmount.getCurrency();
      // Each currency's amount must differ by more than the tolerance; if any one is close, the
      // assertion fails.
      Assert.assertNotEquals(actual.getAmount(ccy), expected.getAmount(ccy), tolerance,
          "Results out of tolerance for currency " + ccy);
    }
  }

  private MarginAssert() {
  }
}
