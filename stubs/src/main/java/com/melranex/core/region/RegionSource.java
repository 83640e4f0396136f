// Stand-in for the missing platform: read access to regions.
package com.melranex.core.region;

import java.util.Collection;

import com.melranex.id.ExternalIdBundle;

/**
 * Source of regions.
 */
public interface RegionSource {

  /**
   * @param bundle  the identifiers
   * @return the regions having any of the identifiers, not null
   */
  Collection<Region> get(ExternalIdBundle bundle);
}
