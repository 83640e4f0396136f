// Stand-in for the missing platform: the environment the engine calculates a scenario in.
package com.melranex.sesame.engine;

import com.google.common.collect.SetMultimap;
import com.melranex.sesame.Environment;
import com.melranex.sesame.marketdata.MarketDataEnvironment;
import com.melranex.sesame.marketdata.MarketDataId;
import com.melranex.util.result.FailureStatus;
import com.melranex.util.result.Result;

import java.util.Map;

import org.threeten.bp.LocalDate;
import org.threeten.bp.ZonedDateTime;

/**
 * The environment of one scenario at a valuation time: market data is the scenario's data at that time. It can
 * record the ids that functions asked for and did not find.
 */
final class EngineEnvironment implements Environment {

  private final ZonedDateTime _valuationTime;
  private final MarketDataEnvironment _marketData;
  private final Map<MarketDataId<?>, Object> _values;
  private final SetMultimap<ZonedDateTime, MarketDataId<?>> _missing;

  /**
   * @param valuationTime  the valuation time
   * @param marketData  the scenario's market data
   * @param missing  records the ids asked for and not found, by time; null to record nothing
   */
  EngineEnvironment(ZonedDateTime valuationTime, MarketDataEnvironment marketData, SetMultimap<ZonedDateTime, MarketDataId<?>> missing) {
    _valuationTime = valuationTime;
    _marketData = marketData;
    _values = marketData.getData(valuationTime);
    _missing = missing;
  }

  @Override
  public LocalDate getValuationDate() {
    return _valuationTime.toLocalDate();
  }

  @Override
  public ZonedDateTime getValuationTime() {
    return _valuationTime;
  }

  @Override
  public Environment withValuationTime(ZonedDateTime valuationTime) {
    return new EngineEnvironment(valuationTime, _marketData, _missing);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> Result<T> getMarketData(MarketDataId<T> id) {
    Object value = _values.get(id);
    if (value != null) {
      return Result.success((T) value);
    }
    if (_missing != null) {
      _missing.put(_valuationTime, id);
    }
    return Result.failure(FailureStatus.MISSING_DATA, "No market data {} at {}", id, _valuationTime);
  }

  @Override
  public String toString() {
    return "Environment[" + _valuationTime + "]";
  }
}
