// Stand-in for the missing platform: a legacy bundle of conventions.
package com.melranex.financial.convention;

/**
 * A legacy bundle of conventions. Only named by {@link ConventionBundleSource}, which the margining code never queries.
 */
public interface ConventionBundle {
}
