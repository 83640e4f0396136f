// Stand-in for the missing platform: maps a CDS to the key of its credit curve.
package com.melranex.sesame.credit.market;

/**
 * Maps a CDS to the key of its credit curve data.
 */
public interface CreditKeyMapperFn {
}
