// Stand-in for the missing platform: converts legacy CDSs into the standard CDS model.
package com.melranex.sesame.credit.converter;

/**
 * Converts legacy CDS securities into the terms of the standard CDS model.
 */
public interface LegacyCdsConverterFn {
}
