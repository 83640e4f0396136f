// Stand-in for the missing platform: a curve node quoted as a continuously compounded zero rate.
package com.melranex.financial.analytics.ircurve.strips;

import com.melranex.util.ArgumentChecker;
import com.melranex.util.time.Tenor;

/**
 * A curve node whose market data is a continuously compounded zero rate at a tenor.
 */
public class ContinuouslyCompoundedRateNode extends CurveNode {

  private static final long serialVersionUID = 1L;

  private final Tenor _tenor;

  public ContinuouslyCompoundedRateNode(String curveNodeIdMapperName, Tenor tenor, String name) {
    super(curveNodeIdMapperName, name);
    _tenor = ArgumentChecker.notNull(tenor, "tenor");
  }

  @Override
  public Tenor getResolvedMaturity() {
    return _tenor;
  }
}
