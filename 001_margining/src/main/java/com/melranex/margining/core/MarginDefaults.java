package com.melranex.margining.core;

import com.melranex.core.id.ExternalSchemes;
import com.melranex.id.ExternalScheme;

/**
 * Defaults used within the margin engine.
 */
public final class MarginDefaults {

  /**
   * Holds constants only and is never instantiated.
   */
  private MarginDefaults() {
  }

  /**
   * The default external scheme.
   */
  public static final ExternalScheme ISDA_SCHEME = ExternalSchemes.ISDA;
}
