/*
 * Stands in wherever a ConventionBundleSource is required but no conventions are available: all
 * three lookup overloads, by single external id, by id bundle or by unique id, fail at once
 * instead of returning a bundle.
 */
package com.melranex.margining.core.storage;

import com.melranex.financial.convention.ConventionBundle;
import com.melranex.financial.convention.ConventionBundleSource;
import com.melranex.id.ExternalId;
import com.melranex.id.ExternalIdBundle;
import com.melranex.id.UniqueId;

/**
 * A convention bundle source that supports no lookups; every method throws {@link UnsupportedOperationException}.
 */
class NoOpConventionBundleSource implements ConventionBundleSource {

    /**
     * Callers get an exception, never null, so a lookup made through this source cannot pass
     * unnoticed.
     */
    @Override
    public ConventionBundle getConventionBundle(ExternalId identifier) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public ConventionBundle getConventionBundle(ExternalIdBundle identifiers) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public ConventionBundle getConventionBundle(UniqueId identifier) {
        throw new UnsupportedOperationException("Not implemented");
    }
}
