// Stand-in for the missing platform: prices one forward rate agreement by discounting.
package com.melranex.sesame.fra;

/**
 * Prices one forward rate agreement by discounting; made per trade by {@link DiscountingFRACalculatorFactory}.
 */
public class DiscountingFRACalculator implements FRACalculator {
}
