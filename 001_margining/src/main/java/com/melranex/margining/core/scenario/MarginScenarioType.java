package com.melranex.margining.core.scenario;

import java.io.Serializable;

/**
 * Interface for margin scenario types.
 */
public interface MarginScenarioType extends Serializable {

  /**
   * Returns the string form of this type. For the enum it equals the constant name.
   */
  String getType();
}
