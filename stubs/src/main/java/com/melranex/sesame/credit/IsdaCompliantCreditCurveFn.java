// Stand-in for the missing platform: builds the ISDA credit curve of a curve key.
package com.melranex.sesame.credit;

/**
 * Builds the credit curve of a curve key, calibrated with the standard CDS model.
 */
public interface IsdaCompliantCreditCurveFn {
}
