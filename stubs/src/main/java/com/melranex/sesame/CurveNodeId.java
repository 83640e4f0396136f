// Stand-in for the missing platform: identifies a node of a curve in curve scenarios.
package com.melranex.sesame;

import com.melranex.util.ArgumentChecker;
import com.melranex.util.time.Tenor;

/**
 * Identifies a node of a curve by its tenor: the key of a point shift in curve scenarios. Equal when the tenors are equal.
 */
public final class CurveNodeId {

  private final Tenor _tenor;

  private CurveNodeId(Tenor tenor) {
    _tenor = ArgumentChecker.notNull(tenor, "tenor");
  }

  /**
   * @param tenor  the tenor of the node
   * @return the id of the node
   */
  public static CurveNodeId of(Tenor tenor) {
    return new CurveNodeId(tenor);
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof CurveNodeId && _tenor.equals(((CurveNodeId) obj)._tenor);
  }

  @Override
  public int hashCode() {
    return _tenor.hashCode();
  }

  @Override
  public String toString() {
    return "CurveNodeId[" + _tenor + "]";
  }
}
