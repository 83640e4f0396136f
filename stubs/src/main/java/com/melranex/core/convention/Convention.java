// Stand-in for the missing platform: a market convention.
package com.melranex.core.convention;

import com.melranex.id.ExternalIdBundle;
import com.melranex.id.UniqueIdentifiable;

/**
 * A market convention, found by the identifiers in its bundle.
 */
public interface Convention extends UniqueIdentifiable {

  ExternalIdBundle getExternalIdBundle();
}
