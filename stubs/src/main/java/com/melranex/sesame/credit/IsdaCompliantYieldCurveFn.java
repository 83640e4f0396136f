// Stand-in for the missing platform: supplies the ISDA yield curve of a currency.
package com.melranex.sesame.credit;

/**
 * Supplies the yield curve of a currency in the form of the standard CDS model.
 */
public interface IsdaCompliantYieldCurveFn {
}
