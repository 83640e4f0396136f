// Stand-in for the missing platform: a curve node quoted as a discount factor.
package com.melranex.financial.analytics.ircurve.strips;

import com.melranex.util.ArgumentChecker;
import com.melranex.util.time.Tenor;

/**
 * A curve node whose market data is a discount factor at a tenor.
 */
public class DiscountFactorNode extends CurveNode {

  private static final long serialVersionUID = 1L;

  private final Tenor _tenor;

  public DiscountFactorNode(String curveNodeIdMapperName, Tenor tenor, String name) {
    super(curveNodeIdMapperName, name);
    _tenor = ArgumentChecker.notNull(tenor, "tenor");
  }

  @Override
  public Tenor getResolvedMaturity() {
    return _tenor;
  }
}
