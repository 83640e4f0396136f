// Stand-in for the missing platform: a currency matrix held in memory.
package com.melranex.financial.currency;

import java.io.Serializable;

/**
 * A currency matrix held in memory. It holds no conversions, so all instances are equal.
 */
public class SimpleCurrencyMatrix implements CurrencyMatrix, Serializable {

  private static final long serialVersionUID = 1L;

  @Override
  public boolean equals(Object obj) {
    return obj != null && obj.getClass() == getClass();
  }

  @Override
  public int hashCode() {
    return getClass().hashCode();
  }

  @Override
  public String toString() {
    return "SimpleCurrencyMatrix[]";
  }
}
