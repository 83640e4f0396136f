// Stand-in for the missing platform: supplies the version-correction at which data is read.
package com.melranex.service;

import com.melranex.id.VersionCorrection;

/**
 * Supplies the {@link VersionCorrection} at which configuration and other stored data is read.
 */
public interface VersionCorrectionProvider {

  VersionCorrection getVersionCorrection();
}
