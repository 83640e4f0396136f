// Stand-in for the missing platform: a price (inflation) index, stored as a security.
package com.melranex.financial.security.index;

import com.melranex.id.ExternalId;
import com.melranex.master.security.FieldBean;
import com.melranex.master.security.ManageableSecurity;

/**
 * A price index and the identifier of its convention.
 */
public class PriceIndex extends ManageableSecurity {

  static {
    FieldBean.register(PriceIndex.class);
  }

  private ExternalId _conventionId;

  /** For the builder. */
  protected PriceIndex() {
    super("INDEX");
  }

  /**
   * @param name  the name
   * @param conventionId  the identifier of the index convention
   */
  public PriceIndex(String name, ExternalId conventionId) {
    this();
    setName(name);
    _conventionId = conventionId;
  }
}
