// Stand-in for the missing platform: a source of legacy convention bundles.
package com.melranex.financial.convention;

import com.melranex.id.ExternalId;
import com.melranex.id.ExternalIdBundle;
import com.melranex.id.UniqueId;

/**
 * Source of legacy convention bundles, looked up by identifier.
 */
public interface ConventionBundleSource {

  ConventionBundle getConventionBundle(ExternalId identifier);

  ConventionBundle getConventionBundle(ExternalIdBundle identifiers);

  ConventionBundle getConventionBundle(UniqueId identifier);
}
