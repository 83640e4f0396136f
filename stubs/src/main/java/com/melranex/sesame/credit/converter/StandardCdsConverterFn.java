// Stand-in for the missing platform: converts standard CDSs into the standard CDS model.
package com.melranex.sesame.credit.converter;

/**
 * Converts standard CDS securities into the terms of the standard CDS model.
 */
public interface StandardCdsConverterFn {
}
