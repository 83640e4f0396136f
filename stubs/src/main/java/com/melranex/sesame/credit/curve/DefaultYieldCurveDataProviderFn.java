// Stand-in for the missing platform: reads ISDA yield curve data from the market data.
package com.melranex.sesame.credit.curve;

/**
 * Reads ISDA yield curve data from the market data.
 */
public class DefaultYieldCurveDataProviderFn implements YieldCurveDataProviderFn {
}
