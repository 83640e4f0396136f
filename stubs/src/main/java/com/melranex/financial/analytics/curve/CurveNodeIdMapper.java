// Stand-in for the missing platform: the market data ids of curve nodes.
package com.melranex.financial.analytics.curve;

import java.util.Map;

import com.google.common.collect.ImmutableMap;
import com.melranex.financial.analytics.ircurve.CurveInstrumentProvider;
import com.melranex.util.time.Tenor;

/**
 * Named mapping from node tenor to the provider of the node's market data, per kind of node (cash, swap).
 */
public class CurveNodeIdMapper {

  private final String _name;
  private final ImmutableMap<Tenor, CurveInstrumentProvider> _cashNodeIds;
  private final ImmutableMap<Tenor, CurveInstrumentProvider> _swapNodeIds;

  private CurveNodeIdMapper(Builder builder) {
    _name = builder._name;
    _cashNodeIds = ImmutableMap.copyOf(builder._cashNodeIds);
    _swapNodeIds = ImmutableMap.copyOf(builder._swapNodeIds);
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public String toString() {
    return "CurveNodeIdMapper[" + _name + ", cash=" + _cashNodeIds + ", swap=" + _swapNodeIds + "]";
  }

  /**
   * Builder of {@link CurveNodeIdMapper}.
   */
  public static final class Builder {
    private String _name;
    private Map<Tenor, CurveInstrumentProvider> _cashNodeIds = ImmutableMap.of();
    private Map<Tenor, CurveInstrumentProvider> _swapNodeIds = ImmutableMap.of();

    private Builder() {
    }

    public Builder name(String name) {
      _name = name;
      return this;
    }

    public Builder cashNodeIds(Map<Tenor, CurveInstrumentProvider> cashNodeIds) {
      _cashNodeIds = cashNodeIds;
      return this;
    }

    public Builder swapNodeIds(Map<Tenor, CurveInstrumentProvider> swapNodeIds) {
      _swapNodeIds = swapNodeIds;
      return this;
    }

    public CurveNodeIdMapper build() {
      return new CurveNodeIdMapper(this);
    }
  }
}
