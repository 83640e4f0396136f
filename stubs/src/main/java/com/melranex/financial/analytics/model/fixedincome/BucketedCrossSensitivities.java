// Stand-in for the missing platform: bucketed cross-sensitivities (cross gamma) to curves.
package com.melranex.financial.analytics.model.fixedincome;

import java.io.Serializable;
import java.util.Map;

import com.google.common.collect.ImmutableMap;
import com.melranex.financial.analytics.DoubleLabelledMatrix2D;

/**
 * Second-order sensitivities between the nodes of each curve, keyed by curve name.
 */
public final class BucketedCrossSensitivities implements Serializable {

  private static final long serialVersionUID = 1L;

  private final ImmutableMap<String, DoubleLabelledMatrix2D> _crossSensitivities;

  public BucketedCrossSensitivities(Map<String, DoubleLabelledMatrix2D> crossSensitivities) {
    _crossSensitivities = ImmutableMap.copyOf(crossSensitivities);
  }

  public Map<String, DoubleLabelledMatrix2D> getCrossSensitivities() {
    return _crossSensitivities;
  }
}
