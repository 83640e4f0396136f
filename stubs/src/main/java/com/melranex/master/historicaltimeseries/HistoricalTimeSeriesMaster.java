// Stand-in for the missing platform: the in-memory store of time series.
package com.melranex.master.historicaltimeseries;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.melranex.core.historicaltimeseries.HistoricalTimeSeries;
import com.melranex.core.historicaltimeseries.HistoricalTimeSeriesSource;
import com.melranex.id.ExternalId;
import com.melranex.id.ExternalIdBundle;
import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeries;

/**
 * In-memory store of time series keyed by identifier, data source, provider and field,
 * and the {@link HistoricalTimeSeriesSource} over it.
 */
public class HistoricalTimeSeriesMaster implements HistoricalTimeSeriesSource {

  private final Map<List<Object>, HistoricalTimeSeries> _series = new ConcurrentHashMap<>();

  /**
   * Stores a series under every identifier of a bundle, replacing what was stored there.
   *
   * @param bundle  the identifiers
   * @param dataSource  the data source
   * @param dataProvider  the data provider
   * @param dataField  the data field
   * @param timeSeries  the series
   */
  public void put(ExternalIdBundle bundle, String dataSource, String dataProvider, String dataField,
                  LocalDateDoubleTimeSeries timeSeries) {
    HistoricalTimeSeries series = new HistoricalTimeSeries(timeSeries);
    for (ExternalId id : bundle.getExternalIds()) {
      _series.put(Arrays.<Object>asList(id, dataSource, dataProvider, dataField), series);
    }
  }

  @Override
  public HistoricalTimeSeries getHistoricalTimeSeries(ExternalIdBundle bundle, String dataSource, String dataProvider,
                                                      String dataField) {
    for (ExternalId id : bundle.getExternalIds()) {
      HistoricalTimeSeries series = _series.get(Arrays.<Object>asList(id, dataSource, dataProvider, dataField));
      if (series != null) {
        return series;
      }
    }
    return null;
  }
}
