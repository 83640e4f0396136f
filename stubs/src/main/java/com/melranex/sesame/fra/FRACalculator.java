// Stand-in for the missing platform: prices one forward rate agreement.
package com.melranex.sesame.fra;

/**
 * Prices one forward rate agreement against one curve bundle.
 */
public interface FRACalculator {
}
