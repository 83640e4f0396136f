// Stand-in for the missing platform: supplies the past fixings of a trade's indices.
package com.melranex.sesame;

/**
 * Supplies the past fixings of the indices a trade refers to.
 */
public interface FixingsFn {
}
