// Stand-in for the missing platform: helpers for writing securities.
package com.melranex.master.security;

/**
 * Helpers for the {@link SecurityMaster}.
 */
public final class SecurityMasterUtils {

  private SecurityMasterUtils() {
  }

  /**
   * Adds a security, or replaces the stored one with the same external ids if it differs.
   *
   * @param master  the master
   * @param security  the security
   * @return the stored security, with its unique id
   */
  public static ManageableSecurity addOrUpdateSecurity(SecurityMaster master, ManageableSecurity security) {
    return master.addOrUpdate(security);
  }
}
