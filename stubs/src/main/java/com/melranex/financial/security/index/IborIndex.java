// Stand-in for the missing platform: a term (ibor) rate index, stored as a security.
package com.melranex.financial.security.index;

import com.melranex.id.ExternalId;
import com.melranex.master.security.FieldBean;
import com.melranex.master.security.ManageableSecurity;
import com.melranex.util.time.Tenor;

/**
 * An ibor index: its tenor and the identifier of its convention.
 */
public class IborIndex extends ManageableSecurity {

  static {
    FieldBean.register(IborIndex.class);
  }

  private Tenor _tenor;
  private ExternalId _conventionId;

  /** For the builder. */
  protected IborIndex() {
    super("INDEX");
  }

  /**
   * @param name  the name
   * @param tenor  the tenor
   * @param conventionId  the identifier of the index convention
   */
  public IborIndex(String name, Tenor tenor, ExternalId conventionId) {
    this();
    setName(name);
    _tenor = tenor;
    _conventionId = conventionId;
  }

  /** @return the tenor */
  public Tenor getTenor() {
    return _tenor;
  }

  /** @return the identifier of the index convention */
  public ExternalId getConventionId() {
    return _conventionId;
  }
}
