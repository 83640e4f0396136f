// Stand-in for the missing platform: the role of a curve in a curve group.
package com.melranex.financial.analytics.curve;

import java.io.Serializable;

/**
 * The role a curve plays: discounting, or forward curve of an ibor or overnight index.
 */
public abstract class CurveTypeConfiguration implements Serializable {

  private static final long serialVersionUID = 1L;
}
