// Stand-in for the missing platform: the other party of a trade.
package com.melranex.core.position;

import com.melranex.id.ExternalId;
import com.melranex.id.ExternalScheme;

/**
 * The counterparty of a trade.
 */
public interface Counterparty {

  /** The scheme of counterparty identifiers when no other applies. */
  ExternalScheme DEFAULT_SCHEME = ExternalScheme.of("Cpty");

  /** @return the identifier */
  ExternalId getExternalId();
}
