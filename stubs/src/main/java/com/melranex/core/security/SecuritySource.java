// Stand-in for the missing platform: read access to securities.
package com.melranex.core.security;

import com.melranex.id.ExternalId;

/**
 * Source of securities, used to resolve {@code SecurityLink}s.
 */
public interface SecuritySource {

  /**
   * Finds the single security of a type whose external id bundle holds an identifier.
   *
   * @param <T> the security type
   * @param id  the identifier
   * @param type  the security type
   * @return the security
   * @throws com.melranex.DataNotFoundException if there is none
   */
  <T extends Security> T getSingle(ExternalId id, Class<T> type);
}
