// Stand-in for the missing platform: builds the market data a view needs.
package com.melranex.sesame.marketdata.builders;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.SetMultimap;
import com.google.common.collect.Table;
import com.melranex.sesame.marketdata.MarketDataEnvironment;
import com.melranex.sesame.marketdata.MarketDataEnvironmentBuilder;
import com.melranex.sesame.marketdata.MarketDataFactory;
import com.melranex.sesame.marketdata.MarketDataId;
import com.melranex.util.ArgumentChecker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.threeten.bp.ZonedDateTime;

/**
 * Builds the market data a view needs from the supplied data, a raw market data source and the builders.
 */
public final class MarketDataEnvironmentFactory {

  private final MarketDataFactory _marketDataFactory;
  private final ImmutableList<MarketDataBuilder> _builders;

  /**
   * @param marketDataFactory  the source of raw market data
   * @param builders  the builders, in the order they are tried
   */
  public MarketDataEnvironmentFactory(MarketDataFactory marketDataFactory, MarketDataBuilder... builders) {
    _marketDataFactory = ArgumentChecker.notNull(marketDataFactory, "marketDataFactory");
    _builders = ImmutableList.copyOf(builders);
  }

  /**
   * Adds to the supplied data the values the builders derive of the requirements it lacks. A builder sees the values
   * the builders before it derived.
   *
   * @param supplied  the supplied market data
   * @param requirements  the ids the functions need, keyed by the time they need them at
   * @return the supplied data plus the derived values; the supplied data itself if none was derived
   */
  public MarketDataEnvironment build(MarketDataEnvironment supplied, SetMultimap<ZonedDateTime, MarketDataId<?>> requirements) {
    MarketDataEnvironmentBuilder result = null;
    for (ZonedDateTime time : requirements.keySet()) {
      Map<MarketDataId<?>, Object> values = new HashMap<>(supplied.getData(time));
      Set<MarketDataId<?>> missing = new HashSet<>(requirements.get(time));
      missing.removeAll(values.keySet());
      for (MarketDataBuilder builder : _builders) {
        if (missing.isEmpty()) {
          break;
        }
        for (Map.Entry<MarketDataId<?>, Object> entry : builder.build(time.toLocalDate(), values, missing).entrySet()) {
          if (missing.remove(entry.getKey())) {
            values.put(entry.getKey(), entry.getValue());
            result = result != null ? result : copy(supplied);
            boolean current = time.toInstant().equals(supplied.getValuationTime().toInstant());
            add(result, entry.getKey(), entry.getValue(), current ? null : time);
          }
        }
      }
    }
    return result == null ? supplied : result.build();
  }

  private static MarketDataEnvironmentBuilder copy(MarketDataEnvironment supplied) {
    MarketDataEnvironmentBuilder builder = new MarketDataEnvironmentBuilder().valuationTime(supplied.getValuationTime());
    for (Table.Cell<ZonedDateTime, MarketDataId<?>, Object> cell : supplied.getTimedData().cellSet()) {
      add(builder, cell.getColumnKey(), cell.getValue(), cell.getRowKey());
    }
    supplied.getData().forEach((id, value) -> add(builder, id, value, null));
    return builder;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static void add(MarketDataEnvironmentBuilder builder, MarketDataId id, Object value, ZonedDateTime time) {
    if (time == null) {
      builder.add(id, value);
    } else {
      builder.add(id, value, time);
    }
  }
}
