// Stand-in for the missing platform: a version-correction fixed at one instant.
package com.melranex.sesame.engine;

import com.melranex.id.VersionCorrection;
import com.melranex.service.VersionCorrectionProvider;
import com.melranex.util.ArgumentChecker;

import org.threeten.bp.Instant;

/**
 * Supplies a version-correction with both the version and the correction fixed at one instant.
 */
public final class FixedInstantVersionCorrectionProvider implements VersionCorrectionProvider {

  private final VersionCorrection _versionCorrection;

  /**
   * @param instant  the instant
   */
  public FixedInstantVersionCorrectionProvider(Instant instant) {
    ArgumentChecker.notNull(instant, "instant");
    _versionCorrection = VersionCorrection.of(instant, instant);
  }

  @Override
  public VersionCorrection getVersionCorrection() {
    return _versionCorrection;
  }
}
