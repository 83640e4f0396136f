// Stand-in for the missing platform: an overnight rate index, stored as a security.
package com.melranex.financial.security.index;

import com.melranex.id.ExternalId;
import com.melranex.master.security.FieldBean;
import com.melranex.master.security.ManageableSecurity;

/**
 * An overnight index and the identifier of its convention.
 */
public class OvernightIndex extends ManageableSecurity {

  static {
    FieldBean.register(OvernightIndex.class);
  }

  private ExternalId _conventionId;

  /** For the builder. */
  protected OvernightIndex() {
    super("INDEX");
  }

  /**
   * @param name  the name
   * @param conventionId  the identifier of the index convention
   */
  public OvernightIndex(String name, ExternalId conventionId) {
    this();
    setName(name);
    _conventionId = conventionId;
  }

  /** @return the identifier of the index convention */
  public ExternalId getConventionId() {
    return _conventionId;
  }
}
