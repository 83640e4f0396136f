// Stand-in for the missing platform: converts index CDSs into the standard CDS model.
package com.melranex.sesame.credit.converter;

/**
 * Converts index CDS securities into the terms of the standard CDS model.
 */
public interface IndexCdsConverterFn {
}
