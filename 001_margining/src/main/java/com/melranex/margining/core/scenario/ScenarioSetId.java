package com.melranex.margining.core.scenario;

import com.melranex.margining.core.MarginMethodologyId;

import java.util.List;

/**
 * Identifier for a full set of margin scenarios from a given calibration (which may
 * be made up of several smaller sets).
 */
public interface ScenarioSetId {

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
   * Returns the IDs of the the individual scenario types that make up this set
   * @return the IDs of the the individual scenario types that make up this set.
   */
  List<MarginScenarioId> getScenarioIds();
}
