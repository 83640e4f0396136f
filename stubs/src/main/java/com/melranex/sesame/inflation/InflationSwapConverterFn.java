// Stand-in for the missing platform: converts an inflation swap into its pricing form.
package com.melranex.sesame.inflation;

/**
 * Converts an inflation swap security into its pricing form (dates, price index, calendars).
 */
public interface InflationSwapConverterFn {
}
