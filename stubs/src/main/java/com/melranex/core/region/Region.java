// Stand-in for the missing platform: a geographic or financial region.
package com.melranex.core.region;

import com.melranex.id.ExternalIdBundle;
import com.melranex.util.ArgumentChecker;

/**
 * A region, known by its identifiers, e.g. a financial region id.
 */
public final class Region {

  private final ExternalIdBundle _externalIdBundle;

  public Region(ExternalIdBundle externalIdBundle) {
    _externalIdBundle = ArgumentChecker.notNull(externalIdBundle, "externalIdBundle");
  }

  public ExternalIdBundle getExternalIdBundle() {
    return _externalIdBundle;
  }

  @Override
  public String toString() {
    return "Region" + _externalIdBundle;
  }
}
