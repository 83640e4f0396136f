/*
 * Writes each fixing series of a load request into the historical time series master, first
 * padding it forward to the request's business date when one is given. The handle method walks the
 * request's map, extrapolating each series through MarginFixingSeriesUtils, then writing it under
 * its map key.
 */
package com.melranex.margining.core.data.fixing;

import com.melranex.margining.core.data.MarginDataRequestHandler;
import com.melranex.master.historicaltimeseries.HistoricalTimeSeriesMaster;
import com.melranex.master.historicaltimeseries.impl.HistoricalTimeSeriesMasterUtils;
import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeries;

import java.util.Map;

import javax.inject.Inject;

import org.threeten.bp.LocalDate;

/**
 * Default handler for requests that add fixings into the system
 */
public class MarginFixingsLoadRequestHandler implements MarginDataRequestHandler<MarginFixingsLoadRequest> {

  /** The historical time series system */
  private final HistoricalTimeSeriesMasterUtils _htsMasterWrapper;

  /**
   * @param htsMaster The historical time series system to load new values into
   */
  @Inject
  public MarginFixingsLoadRequestHandler(HistoricalTimeSeriesMaster htsMaster) {
        // Wrapped once here so every handle call reuses the same utility over the injected master.
        _htsMasterWrapper = new HistoricalTimeSeriesMasterUtils(htsMaster);
    }

    @Override
  public Class<MarginFixingsLoadRequest> getRequestType() {
        return MarginFixingsLoadRequest.class;
    }

    @Override
  public void handle(MarginFixingsLoadRequest request) {
        Map<String, LocalDateDoubleTimeSeries> timeSeriesMap = request.getTimeSeries();
        LocalDate businessDate = request.getBusinessDate();
        for (Map.Entry<String, LocalDateDoubleTimeSeries> entry : timeSeriesMap.entrySet()) {
          String indexName = entry.getKey();
          LocalDateDoubleTimeSeries timeSeries;
          // A null business date leaves the series as supplied; otherwise a series ending on day
          // 10 with business date day 12 gains points on days 11 and 12 carrying its last value.
          if (businessDate != null) {
            timeSeries = MarginFixingSeriesUtils.extrapolateTimeSeries(businessDate, entry.getValue());
          } else {
            timeSeries = entry.getValue();
          }
          // The map key becomes the index name, stored as an identifier in the ISDA scheme.
          MarginFixingSeriesUtils.writeTimeSeries(indexName, timeSeries, _htsMasterWrapper);
        }
    }
}
