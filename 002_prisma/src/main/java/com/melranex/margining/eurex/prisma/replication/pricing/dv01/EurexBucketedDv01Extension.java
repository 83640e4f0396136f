package com.melranex.margining.eurex.prisma.replication.pricing.dv01;

import com.google.inject.Injector;
import com.melranex.margining.extension.MarginExtension;

/**
 * Extension to provide access to bucketed delta on a set of trades in an instance of Eurex PRISMA. The extension is
 * made available by calling initialise and passing in the injector used to provide base configuration for the margin
 * engine.
 */
public final class EurexBucketedDv01Extension implements MarginExtension<EurexBucketedDv01Pricer> {

  @Override
  public EurexBucketedDv01Pricer initialise(final Injector coreInjector) {
    // The pricer comes from the core injector, so the base configuration must be able to supply
    // its initializer dependency.
    return coreInjector.getInstance(EurexBucketedDv01Pricer.class);
  }
}
