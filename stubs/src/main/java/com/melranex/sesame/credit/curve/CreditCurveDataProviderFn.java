// Stand-in for the missing platform: supplies credit curve data by curve key.
package com.melranex.sesame.credit.curve;

/**
 * Supplies the credit curve data (quotes and conventions) of a curve key.
 */
public interface CreditCurveDataProviderFn {
}
