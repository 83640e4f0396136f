package com.melranex.margining.core.scenario;

import com.melranex.margining.core.MarginMethodologyId;

/**
 * Identifier for a set of margin scenarios from a given calibration.
 */
public interface MarginScenarioId {

  /**
   * Human readable name to identify this calibration. Names must be unique within methodologies.
   * It should map directly to the name provided by execution.
   *
   * @return name to identify this calibration uniquely within methodologies
   */
  String getName();

  /**
   * @return the id of the methodology that this scenario set was calibrated against.
   */
  MarginMethodologyId getMethodologyId();

  /**
   * @return the type of this scenario set.
   */
  MarginScenarioType getType();

  /**
   * @return if the scenario set has different subgroups (e.g. currencies calibrated against a single domestic scaling set)
   * then the sub group relevant to this scenario set.
   */
  String getSubGroup();
}
