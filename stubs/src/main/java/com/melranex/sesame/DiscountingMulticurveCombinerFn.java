// Stand-in for the missing platform: supplies the curve bundle a trade is discounted with.
package com.melranex.sesame;

/**
 * Supplies the curve bundle (multicurve or inflation) a trade is priced with.
 */
public interface DiscountingMulticurveCombinerFn {
}
