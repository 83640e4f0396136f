/*
 * Prices a set of trades by running the calculation engine and returning the per-trade results.
 * The measures are copied into one list, the resolver turns that list into view execution
 * requests, and the engine runs those requests over a portfolio built from the trades with a
 * single portfolio group. Only the trade-level table is read from the engine's result.
 */
package com.melranex.margining.eurex.prisma.replication.pricing;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Table;
import com.google.inject.Inject;
import com.melranex.margining.core.engine.EngineInvoker;
import com.melranex.margining.core.engine.EngineInvokerResult;
import com.melranex.margining.core.engine.ViewExecutionRequest;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.request.filter.PortfolioGroup;
import com.melranex.margining.core.request.filter.PortfolioGroups;
import com.melranex.margining.core.trade.ImmutableMarginPortfolio;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaViewExecutionRequestResolver;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.money.Currency;
import com.melranex.util.result.Result;

/**
 * Calculates valuations and sensitivities for Eurex trades.
 */
public class DefaultEurexPrismaTradeMeasurePricer implements EurexPrismaTradeMeasurePricer{

  /** Engine to control the calculation of trade pnls. */
  private final EngineInvoker _engineInvoker;
  /** Used to resolve {@link com.melranex.margining.core.engine.ViewExecutionRequest} objects. */
  private final EurexPrismaViewExecutionRequestResolver _viewRequestResolver;

  /**
   * Creates an instance.
   *
   * @param engineInvoker  the engine that will calculate the pnl
   * @param viewRequestResolver  resolves the filters to view execution requests
   */

  @Inject
  DefaultEurexPrismaTradeMeasurePricer(EngineInvoker engineInvoker, EurexPrismaViewExecutionRequestResolver viewRequestResolver) {
    // Both collaborators are stored without null checks, so a null here fails only later, when
    // calculate is called.
    _engineInvoker = engineInvoker;
    _viewRequestResolver = viewRequestResolver;
  }

  @Override
  public Table<TradeWrapper<?>, TradeMeasure, Result<?>> calculate(Iterable<? extends TradeWrapper<?>> trades,
      Iterable<TradeMeasure> tradeMeasures,
      Currency baseCurrency) {

    // The copy lets the same fixed list go to both the resolver and the engine, even if the
    // caller's Iterable can be walked only once.
    ImmutableList<TradeMeasure> measureList = ImmutableList.copyOf(tradeMeasures);
    Iterable<ViewExecutionRequest> viewExecutionRequests = _viewRequestResolver.resolveExecutionRequests(measureList);

    // Single portfolio group covering all trades
    ImmutableMap<String, PortfolioGroup> portfolioGroups = ImmutableMap.of("Total", PortfolioGroups.alwaysTrue());
    // The group map has one key, "Total", and an empty set is passed for the argument that comes
    // before the base currency.
    EngineInvokerResult results = _engineInvoker.executeRequests(
        ImmutableMarginPortfolio.ofTrades(trades),
        viewExecutionRequests,
        measureList,
        ImmutableSet.of(),
        baseCurrency, portfolioGroups);

    // Any other results in the EngineInvokerResult are dropped.
    return results.getTradeResults().getResults();
  }

}
