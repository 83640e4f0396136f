// Stand-in for the missing platform: builds the market data of one scenario.
package com.melranex.sesame.marketdata;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Table;
import com.melranex.util.ArgumentChecker;

import java.util.LinkedHashMap;
import java.util.Map;

import org.threeten.bp.ZonedDateTime;

/**
 * Builds a {@link MarketDataEnvironment}. A value added again for the same id (and time) replaces the earlier one.
 */
public final class MarketDataEnvironmentBuilder {

  private final Map<MarketDataId<?>, Object> _data = new LinkedHashMap<>();
  private final Table<ZonedDateTime, MarketDataId<?>, Object> _timedData = HashBasedTable.create();
  private ZonedDateTime _valuationTime;

  public MarketDataEnvironmentBuilder valuationTime(ZonedDateTime valuationTime) {
    _valuationTime = ArgumentChecker.notNull(valuationTime, "valuationTime");
    return this;
  }

  /**
   * Adds a value at the valuation time.
   */
  public <T> MarketDataEnvironmentBuilder add(MarketDataId<T> id, T value) {
    _data.put(ArgumentChecker.notNull(id, "id"), ArgumentChecker.notNull(value, "value"));
    return this;
  }

  /**
   * Adds a value at another time, e.g. the end of a previous day.
   */
  public <T> MarketDataEnvironmentBuilder add(MarketDataId<T> id, T value, ZonedDateTime time) {
    _timedData.put(ArgumentChecker.notNull(time, "time"), ArgumentChecker.notNull(id, "id"), ArgumentChecker.notNull(value, "value"));
    return this;
  }

  /**
   * @return the market data, the valuation time must be set
   */
  public MarketDataEnvironment build() {
    return new MapMarketDataEnvironment(ArgumentChecker.notNull(_valuationTime, "valuationTime"),
        ImmutableMap.copyOf(_data), ImmutableTable.copyOf(_timedData));
  }

  /**
   * Market data held in maps.
   */
  private static final class MapMarketDataEnvironment implements MarketDataEnvironment {
    private final ZonedDateTime _valuationTime;
    private final ImmutableMap<MarketDataId<?>, Object> _data;
    private final ImmutableTable<ZonedDateTime, MarketDataId<?>, Object> _timedData;

    MapMarketDataEnvironment(ZonedDateTime valuationTime, ImmutableMap<MarketDataId<?>, Object> data,
        ImmutableTable<ZonedDateTime, MarketDataId<?>, Object> timedData) {
      _valuationTime = valuationTime;
      _data = data;
      _timedData = timedData;
    }

    @Override
    public ZonedDateTime getValuationTime() {
      return _valuationTime;
    }

    @Override
    public Map<MarketDataId<?>, Object> getData() {
      return _data;
    }

    @Override
    public Table<ZonedDateTime, MarketDataId<?>, Object> getTimedData() {
      return _timedData;
    }

    @Override
    public String toString() {
      return "MarketDataEnvironment[" + _valuationTime + ", " + _data.keySet() + ", " + _timedData.cellSet().size() + " timed values]";
    }
  }
}
