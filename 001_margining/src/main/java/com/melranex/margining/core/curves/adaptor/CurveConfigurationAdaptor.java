package com.melranex.margining.core.curves.adaptor;

import com.melranex.id.ExternalId;

/**
 * Interface definition for a curve configuration adaptor, which provides
 * hooks to allow different npv calculation libraries that require different
 * configuration to be configured when curves are built from the core library.
 */
public interface CurveConfigurationAdaptor {

  /**
   * Registers a configuration.
   * @param canonicalName      The canonical name of the configuration.
   * @param config             The configuration.
   */
  void registerConfig(String canonicalName, Object config);


  /**
   * Registers the par rate for a curve node
   * @param externalId the ID of the instrument that comprises the node
   * @param parRate the par rate
   */
  void registerParRate(ExternalId externalId, double parRate);

}
