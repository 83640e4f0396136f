package com.melranex.margining.eurex.prisma.replication.im;

import com.melranex.margining.core.market.MarginMarketData;
import com.melranex.margining.core.risk.RiskMethodology;
import com.melranex.margining.core.trade.ClearedEtdTrade;
import com.melranex.margining.core.trade.MarginPortfolio;
import com.melranex.margining.eurex.prisma.replication.hedge.EurexHedgePortfolio;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequest;

import java.util.Map;
import java.util.Set;

/**
 * The IM runner
 *
 */
public interface EurexImRunner {

  /**
   * Runs a Im call for the given portfolio. Pre-computed pnls are passed in to avoid performing some portfolio calculations
   * when only one group is causing a repricing
   *
   * @param portfolio the portfolio with all instruments
   * @param request The request defining the calculation
   * @param riskMethodology The methodology we are using
   * @param hedgePortfolio The set of hedge products
   * @param allMarketData All required market data, including quotes, historical vol series and previously computed pnls
   * @param etdOffsets An additional set of trades that should be included in the OTC initial margin
   * @param preComputedResults Results of previously calculated pnls
   * @return The results of calculations described in {@code request}
   */
  EurexMarginResults runIm(MarginPortfolio portfolio,
      EurexPrismaReplicationRequest request,
      RiskMethodology riskMethodology,
      EurexHedgePortfolio hedgePortfolio,
      MarginMarketData allMarketData,
      Set<ClearedEtdTrade> etdOffsets,
      Map<String, EurexPricerResults> preComputedResults);

  /**
   * Runs a Im call for the given portfolio.
   *
   * @param portfolio the portfolio with all instruments
   * @param request The request defining the calculation
   * @param riskMethodology The methodology we are using
   * @param hedgePortfolio The set of hedge products
   * @param allMarketData All required market data, including quotes, historical vol series and previously computed pnls
   * @param etdOffsets An additional set of trades that should be included in the OTC initial margin
   * @param cacheUnitPnls Whether the results of unit scaling should be stored in the result object
   * @return The results of calculations described in {@code request}
   */
  EurexMarginResults runIm(MarginPortfolio portfolio,
      EurexPrismaReplicationRequest request,
      RiskMethodology riskMethodology,
      EurexHedgePortfolio hedgePortfolio,
      MarginMarketData allMarketData,
      Set<ClearedEtdTrade> etdOffsets,
      boolean cacheUnitPnls);

}
