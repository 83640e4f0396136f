// Stand-in for the missing platform: read access to conventions.
package com.melranex.core.convention;

import com.melranex.id.ExternalId;

/**
 * Source of conventions, used to resolve {@code ConventionLink}s.
 */
public interface ConventionSource {

  /**
   * Finds the single convention of a type whose bundle holds an identifier.
   *
   * @param id  the identifier
   * @param type  the convention type
   * @return the convention
   * @throws com.melranex.DataNotFoundException if there is none
   */
  <T extends Convention> T getSingle(ExternalId id, Class<T> type);
}
