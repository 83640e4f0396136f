// Stand-in for the missing platform: the base of the financial security types.
package com.melranex.financial.security;

import com.melranex.master.security.ManageableSecurity;

/**
 * A security of one of the financial types, known to {@link FinancialSecurityVisitor}. Its security type is the class
 * name without the "Security" suffix. Concrete types are {@link com.melranex.master.security.FieldBean} beans.
 */
public abstract class FinancialSecurity extends ManageableSecurity {

  /** Sets the security type from the class name. */
  protected FinancialSecurity() {
    setSecurityType(getClass().getSimpleName().replaceAll("Security$", ""));
  }

  /**
   * @param <T> the result type
   * @param visitor  the visitor
   * @return the visitor's result for this security
   */
  public abstract <T> T accept(FinancialSecurityVisitor<T> visitor);
}
