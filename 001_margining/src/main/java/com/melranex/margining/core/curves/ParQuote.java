package com.melranex.margining.core.curves;

import com.melranex.financial.analytics.ircurve.strips.CurveNode;
import com.melranex.margining.core.curves.adaptor.CurveConfigurationAdaptor;
import com.melranex.margining.core.curves.adaptor.CurveNodeIdMapperBuilder;

import java.io.Serializable;

/**
 * Immutable market standard quotation, for instance a swap, deposit or future
 */
public interface ParQuote extends Serializable {

  /**
   * Provides a means to convert this quote into a CurveNode
   *
   * @return The CurveNode for this Quote
   * @param nodeId
   */
  CurveNode createCurveNode(final String nodeId);

  /**
   * This method will register the required CurveNodeIdMappers
   * with the builder
   */
  void registerCurveNodeIdMapping(final String name, final String nodeId, CurveNodeIdMapperBuilder builder);

  /**
   * The method will addInstrument to the curveMarketData the required market data for this
   * quote
   * @param curveName The name of the overall curve configuration
   * @param nodeId The id of the ParQuote for referencing the data
   * @param curveMarketData the container of market data
   */
  void registerMarketData(String curveName, String nodeId, CurveConfigurationAdaptor curveMarketData);

}
