// Stand-in for the missing platform: the environment a function calculates in.
package com.melranex.sesame;

import com.melranex.sesame.marketdata.MarketDataId;
import com.melranex.util.result.Result;

import org.threeten.bp.LocalDate;
import org.threeten.bp.ZonedDateTime;

/**
 * The environment a function calculates in: the valuation time and the market data of one scenario.
 */
public interface Environment {

  /**
   * @return the valuation date, the local date of the valuation time
   */
  LocalDate getValuationDate();

  /**
   * @return the valuation time
   */
  ZonedDateTime getValuationTime();

  /**
   * Returns the same environment as of another time, e.g. the previous working day for variation margin.
   * Market data added at that time is then the current data.
   *
   * @param valuationTime  the valuation time of the new environment
   * @return the environment at that time
   */
  Environment withValuationTime(ZonedDateTime valuationTime);

  /**
   * Returns an item of the scenario's market data at the valuation time.
   *
   * @param id  the id of the item
   * @return the value, or a MISSING_DATA failure when the market data has no such item
   */
  <T> Result<T> getMarketData(MarketDataId<T> id);
}
