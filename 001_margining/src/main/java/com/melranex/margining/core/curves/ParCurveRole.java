package com.melranex.margining.core.curves;

import com.melranex.financial.analytics.curve.CurveTypeConfiguration;

import java.io.Serializable;

/**
 * Marker interface for roles within a groups of curves
 */
public interface ParCurveRole extends Serializable {

  /**
   * Gets the curve type configuration for this role
   * @return A curveTypeConfiguration
   */
  CurveTypeConfiguration toCurveTypeConfiguration();

}
