package com.melranex.margining.eurex.prisma.cli.engine;

import com.melranex.margining.core.calculation.PnlCalculatorMethodology;
import com.melranex.margining.core.request.PortfolioMeasure;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequest;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequests;
import com.melranex.util.money.Currency;

import org.threeten.bp.LocalDate;

/**
 * Factory methods for common business functions
 *
 */
public final class FunctionRequests {

  /**
   * Get the request for full revaluation - calculating IM and PV without cross margining; with PV in the trade currency.
   *
   * @return the request provider
   */
  public static RequestProvider getImAndPvFullRevalNoCrossInTradeCcy() {
    // This variant requests PV with pv(), in trade currency. getImAndPvFullRevalNoCross uses
    // pvBaseCcy() instead.
    return new RequestProvider() {

      @Override
      public EurexPrismaReplicationRequest getRequest(LocalDate valuationDate, Currency baseCurrency) {
        // Every provider here requests both im and baseIm, calling portfolioMeasures once per
        // measure.
        PortfolioMeasure im = EurexPrismaReplicationRequests.portfolioMeasures().im();
        PortfolioMeasure baseIm = EurexPrismaReplicationRequests.portfolioMeasures().baseIm();
        TradeMeasure pv = EurexPrismaReplicationRequests.tradeMeasures().pv().build();
        // Cross margining is disabled explicitly. Only getImOnlyFullRevalWithCross sets it to
        // true.
        return EurexPrismaReplicationRequests.request(valuationDate).baseCurrency(baseCurrency)
                                             .crossMarginingEnabled(false).portfolioMeasures(im).portfolioMeasures(baseIm)
                                             .tradeMeasures(pv).build();
      }
    };
  }

  /**
   * Get the request for full revaluation - calculating IM and PV without cross margining.
   *
   * @return the request provider
   */
  public static RequestProvider getImAndPvFullRevalNoCross() {
    return new RequestProvider() {

      @Override
      public EurexPrismaReplicationRequest getRequest(LocalDate valuationDate, Currency baseCurrency) {
        PortfolioMeasure im = EurexPrismaReplicationRequests.portfolioMeasures().im();
        PortfolioMeasure baseIm = EurexPrismaReplicationRequests.portfolioMeasures().baseIm();
        // PV here is requested in base currency, unlike the trade-currency variant above.
        TradeMeasure pv = EurexPrismaReplicationRequests.tradeMeasures().pvBaseCcy().build();
        return EurexPrismaReplicationRequests.request(valuationDate).baseCurrency(baseCurrency)
                                             .crossMarginingEnabled(false).portfolioMeasures(im).portfolioMeasures(baseIm)
                                             .tradeMeasures(pv).build();
      }
    };
  }

  /**
   * Get the request for delta approximation - calculating IM without cross margining.
   *
   * @return the request provider
   */
  public static RequestProvider getImOnlyDeltaApproxNoCross() {
    return new RequestProvider() {

      @Override
      public EurexPrismaReplicationRequest getRequest(LocalDate valuationDate, Currency baseCurrency) {
        PortfolioMeasure im = EurexPrismaReplicationRequests.portfolioMeasures().im();
        PortfolioMeasure baseIm = EurexPrismaReplicationRequests.portfolioMeasures().baseIm();
        // This is the only provider that sets a PnL methodology (DELTA). The others leave the
        // builder's default, which full revaluation relies on.
        return EurexPrismaReplicationRequests.request(valuationDate).baseCurrency(baseCurrency)
                                             .crossMarginingEnabled(false).portfolioMeasures(im).portfolioMeasures(baseIm)
                                             .pnlCalculatorMethodology(PnlCalculatorMethodology.DELTA)
                                             .build();
      }
    };
  }

  /**
   * Get the request for full revaluation - calculating IM without cross margining.
   *
   * @return the request provider
   */
  public static RequestProvider getImOnlyFullRevalNoCross() {
    return new RequestProvider() {

      @Override
      public EurexPrismaReplicationRequest getRequest(LocalDate valuationDate, Currency baseCurrency) {
        PortfolioMeasure im = EurexPrismaReplicationRequests.portfolioMeasures().im();
        PortfolioMeasure baseIm = EurexPrismaReplicationRequests.portfolioMeasures().baseIm();
        // This matches getImAndPvFullRevalNoCross without the trade PV measure, so only
        // portfolio-level IM is produced.
        return EurexPrismaReplicationRequests.request(valuationDate).baseCurrency(baseCurrency)
                                             .crossMarginingEnabled(false).portfolioMeasures(im).portfolioMeasures(baseIm)
                                             .build();
      }
    };
  }

  /**
   * Get the request for full revaluation - calculating IM with cross margining.
   *
   * @return the request provider
   */
  public static RequestProvider getImOnlyFullRevalWithCross() {
    return new RequestProvider() {

      @Override
      public EurexPrismaReplicationRequest getRequest(LocalDate valuationDate, Currency baseCurrency) {
        PortfolioMeasure im = EurexPrismaReplicationRequests.portfolioMeasures().im();
        PortfolioMeasure baseIm = EurexPrismaReplicationRequests.portfolioMeasures().baseIm();
        // This is the only request with cross margining enabled. BusinessFunctionTemplates pairs
        // it with MarketDataLoaders.LOAD_CROSS.
        return EurexPrismaReplicationRequests.request(valuationDate).baseCurrency(baseCurrency)
                                             .crossMarginingEnabled(true).portfolioMeasures(im).portfolioMeasures(baseIm)
                                             .build();
      }
    };
  }
  // Don't allow construction
  private FunctionRequests() {
  }
}
