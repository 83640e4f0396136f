// Stand-in for the missing platform: supplies the past fixings of a trade's indices.
package com.melranex.sesame;

import com.melranex.id.ExternalId;
import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeries;
import com.melranex.util.result.Result;

/**
 * Supplies the past fixings of the indices a trade refers to.
 */
public interface FixingsFn {

  /**
   * @param env  the environment
   * @param indexId  the id of the index (an ibor, overnight or price index)
   * @return the fixings of the index by date, or a MISSING_DATA failure
   */
  Result<LocalDateDoubleTimeSeries> getFixings(Environment env, ExternalId indexId);
}
