// Stand-in for the missing platform: supplies the data of ISDA yield curves.
package com.melranex.sesame.credit.curve;

/**
 * Supplies the data (instruments and quotes) of ISDA yield curves by currency.
 */
public interface YieldCurveDataProviderFn {
}
