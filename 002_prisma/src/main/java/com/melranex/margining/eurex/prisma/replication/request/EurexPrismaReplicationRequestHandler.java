/*
 * Handles a Eurex Prisma replication margin request by fetching the risk methodology in force on
 * the request's base valuation date, choosing a hedge portfolio for that date and base currency,
 * and passing both, with the portfolio and request, to the pricing context manager, whose result
 * is returned unchanged. The three injected collaborators are only read, so the handler keeps no
 * per-request state.
 */
package com.melranex.margining.eurex.prisma.replication.request;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.melranex.margining.core.request.MarginRequestHandler;
import com.melranex.margining.core.result.MarginResults;
import com.melranex.margining.core.risk.RiskMethodology;
import com.melranex.margining.core.risk.RiskMethodologyCatalogue;
import com.melranex.margining.core.trade.MarginPortfolio;
import com.melranex.margining.eurex.prisma.replication.EurexPrismaReplication;
import com.melranex.margining.eurex.prisma.replication.data.EurexConfigDataStore;
import com.melranex.margining.eurex.prisma.replication.hedge.EurexHedgePortfolio;
import com.melranex.margining.eurex.prisma.replication.pricing.EurexPrismaPricingContextManager;

/**
 * Request handler for Eurex Prisma requests.
 */
@Singleton
public class EurexPrismaReplicationRequestHandler implements MarginRequestHandler<EurexPrismaReplicationRequest> {

  private final EurexPrismaPricingContextManager _pricingContextManager;
  private final RiskMethodologyCatalogue _riskMethodologyCatalogue;
  private final EurexConfigDataStore _eurexConfigDataStore;

  /**
   * Creates an instance
   * @param pricingContextManager The pricing context manager
   * @param riskMethodologyCatalogue The catalogue of risk methodology configuration data
   * @param eurexConfigDataStore The Eurex config data store for hedge portfolios
   */
  @Inject
  public EurexPrismaReplicationRequestHandler(
      EurexPrismaPricingContextManager pricingContextManager,
      RiskMethodologyCatalogue riskMethodologyCatalogue,
      EurexConfigDataStore eurexConfigDataStore) {
    _pricingContextManager = pricingContextManager;
    _riskMethodologyCatalogue = riskMethodologyCatalogue;
    _eurexConfigDataStore = eurexConfigDataStore;
  }

  @Override
  public Class<EurexPrismaReplicationRequest> getRequestType() {
    return EurexPrismaReplicationRequest.class;
  }

  @Override
  public MarginResults handle(MarginPortfolio portfolio, EurexPrismaReplicationRequest request) {
    // The lookup is keyed by the base valuation date plus the fixed Prisma methodology id, so the
    // configuration valid on that date is used.
    RiskMethodology riskMethodology = _riskMethodologyCatalogue.get(
        request.getBaseValuationDate(),
        EurexPrismaReplication.METHODOLOGY_ID);

    EurexHedgePortfolio hedgePortfolio;

    // Hedge portfolios are only fetched when the store holds any for the date; otherwise an empty
    // hedge portfolio is used. A date with entries but none for the base currency still goes
    // through getHedgePortfolio.
    if (_eurexConfigDataStore.containsHedgePortfoliosForDate(request.getBaseValuationDate())) {
      hedgePortfolio = _eurexConfigDataStore.getHedgePortfolio(request.getBaseValuationDate(), request.getBaseCurrency());
    } else {
      hedgePortfolio = EurexHedgePortfolio.empty();
    }

    // All pricing is delegated here; the handler adds nothing to the result.
    return _pricingContextManager.price(portfolio, request, riskMethodology, hedgePortfolio);
  }

}
