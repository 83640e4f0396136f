// Stand-in for the missing platform: iterator over the entries of a LocalDate series.
package com.melranex.timeseries.date.localdate;

import java.util.Iterator;
import java.util.Map;

import org.threeten.bp.LocalDate;

/**
 * Iterates over the (date, value) entries of a {@link LocalDateDoubleTimeSeries} in date order.
 */
public interface LocalDateDoubleEntryIterator extends Iterator<Map.Entry<LocalDate, Double>> {
}
