// Stand-in for the missing platform: converts an interest rate swap into its pricing form.
package com.melranex.sesame.irs;

/**
 * Converts an interest rate swap security into its pricing form (schedules, indices, calendars).
 */
public interface InterestRateSwapConverterFn {
}
