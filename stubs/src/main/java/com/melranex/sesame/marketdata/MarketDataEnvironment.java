// Stand-in for the missing platform: the market data of one scenario.
package com.melranex.sesame.marketdata;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.threeten.bp.ZonedDateTime;

/**
 * The market data of one scenario: the values at the valuation time and values at other (earlier) times.
 */
public interface MarketDataEnvironment {

  /**
   * @return the valuation time
   */
  ZonedDateTime getValuationTime();

  /**
   * @return the values at the valuation time
   */
  Map<MarketDataId<?>, Object> getData();

  /**
   * @return the values at other times, keyed by (time, id)
   */
  Table<ZonedDateTime, MarketDataId<?>, Object> getTimedData();

  /**
   * @param time  a time
   * @return the values at that time: the values at the valuation time if it is the same instant, and the values
   *   added for that instant; the former win
   */
  default Map<MarketDataId<?>, Object> getData(ZonedDateTime time) {
    List<Map<MarketDataId<?>, Object>> maps = new ArrayList<>();
    for (ZonedDateTime t : getTimedData().rowKeySet()) {
      if (t.toInstant().equals(time.toInstant())) {
        maps.add(getTimedData().row(t));
      }
    }
    if (time.toInstant().equals(getValuationTime().toInstant())) {
      maps.add(getData());
    }
    if (maps.size() < 2) {
      return maps.isEmpty() ? ImmutableMap.of() : maps.get(0);
    }
    Map<MarketDataId<?>, Object> all = new HashMap<>();
    maps.forEach(all::putAll);
    return all;
  }
}
