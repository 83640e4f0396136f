// Stand-in for the missing platform: makes the pricing calculator of an interest rate swap.
package com.melranex.sesame.irs;

/**
 * Makes the pricing calculator of an interest rate swap from the environment.
 */
public interface InterestRateSwapCalculatorFactory {
}
