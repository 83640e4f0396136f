// Stand-in for the missing platform: makes the pricing calculator of a forward rate agreement.
package com.melranex.sesame.fra;

/**
 * Makes the {@link FRACalculator} of a forward rate agreement from the environment.
 */
public interface FRACalculatorFactory {
}
