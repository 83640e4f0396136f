package com.melranex.margining.core.curves.adaptor;

import com.google.common.collect.Maps;
import com.melranex.financial.analytics.curve.CurveNodeIdMapper;
import com.melranex.financial.analytics.ircurve.CurveInstrumentProvider;
import com.melranex.util.time.Tenor;

import java.util.Map;

/**
 * Builder for {@link CurveNodeIdMapper}.
 */
public class CurveNodeIdMapperBuilder {

  /** The name of the mapper */
  private final String _name;
  /** The cash node IDs */
  private final Map<Tenor, CurveInstrumentProvider> _cashIds = Maps.newHashMap();
  /** The swap node IDs */
  private final Map<Tenor, CurveInstrumentProvider> _swapIds = Maps.newHashMap();


  /**
   * @param name  the mapper name
   */
  public CurveNodeIdMapperBuilder(String name) {
    _name = name;
  }

  /**
   * Adds an instrument provider to use for cash nodes of a given tenor.
   *
   * @param tenor                   the node tenor
   * @param curveInstrumentProvider the instrument provider
   */
  public void addCashNode(Tenor tenor, CurveInstrumentProvider curveInstrumentProvider) {
    // Keyed by tenor, so adding a second provider for the same tenor replaces the first. Cash and
    // swap nodes are kept in separate maps.
    _cashIds.put(tenor, curveInstrumentProvider);
  }

  /**
   * Adds an instrument provider to use for swap nodes of a given tenor.
   *
   * @param tenor                   the node tenor
   * @param curveInstrumentProvider the instrument provider
   */
  public void addSwapNode(Tenor tenor, CurveInstrumentProvider curveInstrumentProvider) {
    _swapIds.put(tenor, curveInstrumentProvider);
  }


  /**
   * Returns the defined mapper.
   *
   * @return the defined mapper
   */
  public CurveNodeIdMapper build() {
    // Each call builds a mapper from the nodes added so far, under the given name. The builder is
    // not cleared afterwards.
    return CurveNodeIdMapper.builder()
        .name(_name)
        .cashNodeIds(_cashIds)
        .swapNodeIds(_swapIds)
        .build();
  }
}
