// Stand-in for the missing platform: a curve node quoted as a swap rate.
package com.melranex.financial.analytics.ircurve.strips;

import com.melranex.id.ExternalId;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.time.Tenor;

/**
 * A curve node whose market data is the par rate of a swap from a start tenor to a maturity tenor, with the ids of
 * its pay and receive leg conventions. Its name is the maturity without the "P", e.g. "10Y".
 */
public class SwapNode extends CurveNode {

  private static final long serialVersionUID = 1L;

  private final Tenor _startTenor;
  private final Tenor _maturityTenor;
  private final ExternalId _payLegConvention;
  private final ExternalId _receiveLegConvention;

  public SwapNode(Tenor startTenor, Tenor maturityTenor, ExternalId payLegConvention, ExternalId receiveLegConvention,
      String curveNodeIdMapperName) {
    super(curveNodeIdMapperName, maturityTenor.toFormattedString().substring(1));
    _startTenor = ArgumentChecker.notNull(startTenor, "startTenor");
    _maturityTenor = maturityTenor;
    _payLegConvention = ArgumentChecker.notNull(payLegConvention, "payLegConvention");
    _receiveLegConvention = ArgumentChecker.notNull(receiveLegConvention, "receiveLegConvention");
  }

  @Override
  public Tenor getResolvedMaturity() {
    return Tenor.of(_startTenor.getPeriod().plus(_maturityTenor.getPeriod()));
  }
}
