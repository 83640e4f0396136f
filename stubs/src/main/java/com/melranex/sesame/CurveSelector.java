// Stand-in for the missing platform: chooses the curve bundles a trade is priced with.
package com.melranex.sesame;

import com.melranex.core.position.Trade;

import java.util.Set;

/**
 * Chooses the names of the curve bundles a trade is priced with.
 */
public interface CurveSelector {

  /**
   * @param trade  the trade
   * @return the names of the multicurve (or inflation multicurve) bundles for the trade
   */
  Set<String> getMulticurveNames(Trade trade);
}
