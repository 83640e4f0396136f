// Stand-in for the missing platform: a fixed market data id for a curve node.
package com.melranex.financial.analytics.ircurve;

import com.melranex.financial.analytics.ircurve.strips.DataFieldType;
import com.melranex.id.ExternalId;

/**
 * Gives the same market data (id, field and quote type) for a curve node whatever the date.
 */
public class StaticCurveInstrumentProvider implements CurveInstrumentProvider {

  private final ExternalId _instrument;
  private final String _dataField;
  private final DataFieldType _fieldType;

  public StaticCurveInstrumentProvider(ExternalId instrument, String dataField, DataFieldType fieldType) {
    _instrument = instrument;
    _dataField = dataField;
    _fieldType = fieldType;
  }

  @Override
  public String toString() {
    return "StaticCurveInstrumentProvider[" + _instrument + ", " + _dataField + ", " + _fieldType + "]";
  }
}
