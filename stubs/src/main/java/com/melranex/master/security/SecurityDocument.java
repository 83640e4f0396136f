// Stand-in for the missing platform: the envelope of a security stored in a security master.
package com.melranex.master.security;

import com.melranex.util.ArgumentChecker;

/**
 * A security as stored in a {@link SecurityMaster}.
 */
public class SecurityDocument {

  private final ManageableSecurity _security;

  /**
   * @param security  the security
   */
  public SecurityDocument(ManageableSecurity security) {
    _security = ArgumentChecker.notNull(security, "security");
  }

  /** @return the security */
  public ManageableSecurity getSecurity() {
    return _security;
  }
}
