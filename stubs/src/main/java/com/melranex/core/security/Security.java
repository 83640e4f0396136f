// Stand-in for the missing platform: a security, the thing a trade is in.
package com.melranex.core.security;

import com.melranex.id.ExternalIdBundle;
import com.melranex.id.UniqueIdentifiable;

/**
 * A security.
 */
public interface Security extends UniqueIdentifiable {

  /** @return the name */
  String getName();

  /** @return the security type */
  String getSecurityType();

  /** @return the external identifiers */
  ExternalIdBundle getExternalIdBundle();
}
