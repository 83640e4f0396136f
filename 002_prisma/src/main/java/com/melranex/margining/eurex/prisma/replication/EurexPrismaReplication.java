/*
 * Identifies the Eurex IM replication methodology by a name and version read once from a resource
 * bundle when the class loads, and supplies one Guice module that installs its bindings.
 */
package com.melranex.margining.eurex.prisma.replication;

import com.google.common.collect.ImmutableSet;
import com.google.inject.Module;
import com.melranex.margining.core.MarginMethodology;
import com.melranex.margining.core.MarginMethodologyId;
import com.melranex.margining.core.MethodologyModule;

import java.util.ResourceBundle;
import java.util.Set;

/**
 * Defines the methodology for the Eurex IM replication calculation
 */
public class EurexPrismaReplication implements MarginMethodology {

  /** The id of this methodology */
  public static final MarginMethodologyId METHODOLOGY_ID;

  static {
    // If the bundle cannot be found, getBundle throws MissingResourceException, which fails class
    // initialisation.
    ResourceBundle resBundle = ResourceBundle.getBundle("com.melranex.margining.eurex.prisma.replication.methodology");

    // A missing key falls back to "UNKNOWN" instead of failing, so both parts of the id are never
    // null.
    String name = resBundle.containsKey("name") ? resBundle.getString("name") : "UNKNOWN";
    String version = resBundle.containsKey("version") ? resBundle.getString("version") : "UNKNOWN";

    METHODOLOGY_ID = MarginMethodologyId.of(name, version);
  }

  /** The modules required to run IM replications */
  private final ImmutableSet<Module> _modules = ImmutableSet.of(new MethodologyModule(new EurexPrismaReplicationBindings()));

  @Override
  public Set<Module> getRequiredModules() {
    // Each call returns the same immutable set built once per instance.
    return _modules;
  }

  @Override
  public MarginMethodologyId getId() {
    return METHODOLOGY_ID;
  }
}
