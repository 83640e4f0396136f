/*
 * Enumerates three margin scenario types; each constant's getType returns a string spelled exactly
 * like that constant's name.
 */
package com.melranex.margining.core.scenario;

/**
 * Enum implementation of a margin scenario type.
 */
public enum MarginScenarioTypeImpl implements MarginScenarioType {
  HVAR("HVAR"), UNSCALED_HVAR("UNSCALED_HVAR"), STRESS("STRESS");

  private final String _type;

  MarginScenarioTypeImpl(final String name) {
    _type = name;
  }

  @Override
  public String getType() {
    return _type;
  }
}
