/*
 * Defines the credit margin scenario types. Its single constant, VM, reports its type string
 * through getType.
 */
package com.melranex.margining.credit;

import com.melranex.margining.core.scenario.MarginScenarioType;

public enum CreditScenarioType implements MarginScenarioType {
  /** Scenarios used for credit VM calculation. */
  VM("CREDIT_VM");

  private final String _type;

  private CreditScenarioType(String name) {
    _type = name;
  }

  @Override
  public String getType() {
    return _type;
  }

}
