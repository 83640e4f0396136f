// Stand-in for the missing platform: a node of a curve definition.
package com.melranex.financial.analytics.ircurve.strips;

import java.io.Serializable;
import java.util.Objects;

import org.threeten.bp.LocalDate;

import com.melranex.util.time.Tenor;

/**
 * A node of a curve: a name (the label of its sensitivity, e.g. "10Y"), the tenor it sits at and the name of the
 * mapper of its market data. Nodes order by tenor, then name; equal nodes have the same class, tenor, name and mapper.
 */
public abstract class CurveNode implements Comparable<CurveNode>, Serializable {

  private static final long serialVersionUID = 1L;
  private static final LocalDate ORIGIN = LocalDate.of(2000, 1, 1);

  private final String _curveNodeIdMapperName;
  private final String _name;

  protected CurveNode(String curveNodeIdMapperName, String name) {
    _curveNodeIdMapperName = curveNodeIdMapperName;
    _name = name;
  }

  /**
   * @return the tenor of the node's maturity
   */
  public abstract Tenor getResolvedMaturity();

  public String getName() {
    return _name;
  }

  @Override
  public int compareTo(CurveNode other) {
    int result = ORIGIN.plus(getResolvedMaturity().getPeriod()).compareTo(ORIGIN.plus(other.getResolvedMaturity().getPeriod()));
    return result != 0 ? result : _name.compareTo(other._name);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null || obj.getClass() != getClass()) {
      return false;
    }
    CurveNode other = (CurveNode) obj;
    return getResolvedMaturity().equals(other.getResolvedMaturity()) && _name.equals(other._name)
        && Objects.equals(_curveNodeIdMapperName, other._curveNodeIdMapperName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(getClass(), getResolvedMaturity(), _name);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[" + _name + "]";
  }
}
