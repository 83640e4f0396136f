// Stand-in for the missing platform: derives one kind of market data for the engine.
package com.melranex.sesame.marketdata.builders;

import com.melranex.sesame.marketdata.MarketDataId;

import java.util.Map;
import java.util.Set;

import org.threeten.bp.LocalDate;

/**
 * Derives one kind of market data (e.g. FX rates, time series) that functions need and that was not supplied.
 */
public interface MarketDataBuilder {

  /**
   * @param date  the date of the values
   * @param values  the values at hand at that date's time
   * @param requirements  the ids the functions need that the values lack
   * @return the values of those requirements this builder can derive
   */
  Map<MarketDataId<?>, Object> build(LocalDate date, Map<MarketDataId<?>, Object> values, Set<MarketDataId<?>> requirements);
}
