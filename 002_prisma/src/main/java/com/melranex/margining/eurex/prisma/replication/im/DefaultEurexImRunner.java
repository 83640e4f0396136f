package com.melranex.margining.eurex.prisma.replication.im;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;
import com.google.inject.Guice;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.melranex.margining.core.market.MarginMarketData;
import com.melranex.margining.core.request.PortfolioMeasure;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.result.ImmutableMarginPortfolioResults;
import com.melranex.margining.core.result.ImmutableMarginTradeResults;
import com.melranex.margining.core.risk.RiskAggregation;
import com.melranex.margining.core.risk.RiskMethodology;
import com.melranex.margining.core.risk.RiskNode;
import com.melranex.margining.core.risk.RiskSubGroup;
import com.melranex.margining.core.trade.ClearedEtdTrade;
import com.melranex.margining.core.trade.ImmutableMarginPortfolio;
import com.melranex.margining.core.trade.MarginPortfolio;
import com.melranex.margining.eurex.prisma.replication.calc.EurexLOCCalculator;
import com.melranex.margining.eurex.prisma.replication.data.EurexConfigDataStore;
import com.melranex.margining.eurex.prisma.replication.hedge.EurexHedgePortfolio;
import com.melranex.margining.eurex.prisma.replication.pricing.EurexPrismaPricer;
import com.melranex.margining.eurex.prisma.replication.pricing.EurexPrismaPricingComponentModule;
import com.melranex.margining.eurex.prisma.replication.pricing.EurexPrismaPricingRequestModule;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequest;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequests;
import com.melranex.margining.eurex.prisma.replication.util.RiskGroupUtils;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;
import com.melranex.util.money.CurrencyAmount;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Function2;
import com.melranex.util.result.Result;
import com.melranex.util.tuple.Pair;
import com.melranex.util.tuple.Pairs;

import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs an IM calculation.
 * <p>
 * This code works by first allocating the portfolio to the correct risk groups and adding the cross margined ETD trades to the OTC group.
 * This means that the ETDs are priced in the OTC group and the cross margining impact is properly taken into account.
 * <p>
 * Once the risk groups have been allocated suitable pricing contexts are built for each of the risk subgroups using
 * {@link EurexPrismaPricingRequestModule}
 * <p>
 * Finally recursive pricing of the subgroups, and the aggregations into the parent node of the risk tree in {@link #doPrice(ImmutableMap, RiskNode, EurexPrismaReplicationRequest, EurexLOCCalculator, Map, boolean)}
 */
public class DefaultEurexImRunner implements EurexImRunner {
  /** Logger */
  private static final Logger LOGGER = LoggerFactory.getLogger(DefaultEurexImRunner.class);
  /** Stores required configuration data */
  private final EurexConfigDataStore _eurexConfigDataStore;
  /** Calculates requested pricing components */
  private final EurexPrismaPricingComponentModule _pricingComponentModule;

  /**
   * Creates a runner.
   *
   * @param eurexConfigDataStore Store for configuration data
   * @param pricingComponentModule The pricing component module
   */
  @Inject
  public DefaultEurexImRunner(EurexConfigDataStore eurexConfigDataStore, EurexPrismaPricingComponentModule pricingComponentModule) {
    _eurexConfigDataStore = eurexConfigDataStore;
    _pricingComponentModule = pricingComponentModule;
  }

  @Override
  public EurexMarginResults runIm(MarginPortfolio portfolio, EurexPrismaReplicationRequest request, RiskMethodology riskMethodology,
      EurexHedgePortfolio hedgePortfolio, MarginMarketData allMarketData, Set<ClearedEtdTrade> etdOffsets,
      Map<String, EurexPricerResults> preComputedResults) {
    // Without precomputed results, unit pnls are never returned on this path.
    return  runIm(portfolio, request, riskMethodology, hedgePortfolio, allMarketData, etdOffsets, preComputedResults, false);
  }

  private EurexMarginResults runIm(MarginPortfolio portfolio, EurexPrismaReplicationRequest request, RiskMethodology riskMethodology,
                                   EurexHedgePortfolio hedgePortfolio, MarginMarketData allMarketData, Set<ClearedEtdTrade> etdOffsets,
                                   Map<String, EurexPricerResults> preComputedResults, boolean returnUnitPnls) {
    // divide the portfolio into risk groups
    Map<RiskSubGroup, MarginPortfolio> portfolioBySubGroups = Maps.newHashMap(RiskGroupUtils.allocateToSubGroups(riskMethodology, portfolio));
    // add any ETD offsets that should be used to the OTC portfolio
    if (!etdOffsets.isEmpty()) {
      RiskSubGroup otcSubGroup = RiskGroupUtils.getOtcRiskSubGroup(riskMethodology);
      // If no trades were allocated to the OTC subgroup, the offsets alone form its portfolio. The
      // subgroup is then still priced.
      MarginPortfolio otcPortfolio = portfolioBySubGroups.containsKey(otcSubGroup) ?
          portfolioBySubGroups.get(otcSubGroup) : ImmutableMarginPortfolio.empty();
      MarginPortfolio xmPortfolio =  otcPortfolio.mergedWith(ImmutableMarginPortfolio.ofTrades(etdOffsets));
      portfolioBySubGroups.put(otcSubGroup, xmPortfolio);
    }

    //Set up pricing contexts. This is needed in order to price portfolios for individual risk subgroups.
    ImmutableMap.Builder<RiskNode, Injector> injectorsBuilder = ImmutableMap.builder();
    // One pricing context is built per subgroup that has trades, keyed by the subgroup as a
    // RiskNode. Subgroups without trades get no context.
    for (Map.Entry<RiskSubGroup, MarginPortfolio> entry : portfolioBySubGroups.entrySet()) {
      final RiskSubGroup subGroup = entry.getKey();
      final MarginPortfolio filteredPortfolio = entry.getValue();

      // Create the bindings for the portfolio module
      Module pricingModule = new EurexPrismaPricingRequestModule(request, allMarketData, subGroup, hedgePortfolio, _eurexConfigDataStore, filteredPortfolio, false);
      injectorsBuilder.put(subGroup, Guice.createInjector(pricingModule, _pricingComponentModule));
    }

    ImmutableMap<RiskNode, Injector> injectors = injectorsBuilder.build();

    // pricing will be done by traversing down the risk groups/trees
    EurexLOCCalculator locCalculator = new EurexLOCCalculator(request.getBaseCurrency(),
        _eurexConfigDataStore.getProductDefinitions(request.getBaseValuationDate()), portfolio, allMarketData);
    // The methodology itself is the root of the risk tree. Leaves are priced with their subgroup
    // injector, and inner nodes aggregate their children. Unit pnls are only requested when the
    // caller asks for them.
    PricingResult result = doPrice(injectors, riskMethodology, request, locCalculator, preComputedResults, returnUnitPnls);

    return EurexMarginResults.of(ImmutableMarginTradeResults.create(result.tradeResults),
        ImmutableMarginPortfolioResults.create(result.portfolioResults, result.invalidTradeFailures), result.pricerResults);
  }

  /**
   * Prices the portfolio corresponding to the given risk node.
   *
   * Pricing will be done via the pricing context. This is only needed for the sub portfolio at the
   * sub group risk level. At other risk levels aggregation of results occurs.
   *
   * @param pricingContexts Pricing context for each risk node
   * @param riskNode The risk node to be priced
   * @param request The pricing request
   * @param locCalculator The calculator for Loss On Close
   * @param preComputedResults Existing calculation results for one or more subgroups
   * @param returnUnitPnls Whether the unit pnls should be returned by the pricer
   * @return A result containing pricing results for this sub portfolio
   */
  private PricingResult doPrice(ImmutableMap<RiskNode, Injector> pricingContexts, RiskNode riskNode,
      EurexPrismaReplicationRequest request, EurexLOCCalculator locCalculator,
      Map<String, EurexPricerResults> preComputedResults, boolean returnUnitPnls) {

    PricingResult result = new PricingResult();
    // A node with no children is treated as a risk subgroup. The casts below assume every leaf is
    // a RiskSubGroup.
    if (riskNode.getNodes().isEmpty()) {
      // base case - is this a sub group with trades?
      if (!pricingContexts.containsKey(riskNode)) {
        // A subgroup with no trades and no ETD offsets has no injector, so it contributes an empty
        // result. Because of this, parent nodes may find no measure for it.
        return result; // nothing to do
      }
      EurexPrismaPricer pricer = pricingContexts.get(riskNode).getInstance(EurexPrismaPricer.class);
      // Precomputed results are looked up by subgroup name, so one group can be repriced while the
      // others reuse earlier results. When a precomputed result is found, the returnUnitPnls flag
      // is not passed to the pricer.
      EurexPricerResults eurexMarginResults = preComputedResults.get(((RiskSubGroup) riskNode).getName());

      if (eurexMarginResults != null) {
        eurexMarginResults = pricer.price(eurexMarginResults);
      } else {
        eurexMarginResults = pricer.price(returnUnitPnls);
      }

      result.tradeResults.putAll(eurexMarginResults.getTradeResults().getResults());
      result.portfolioResults.putAll(eurexMarginResults.getPortfolioResults().getValues());
      result.invalidTradeFailures.putAll(eurexMarginResults.getPortfolioResults().getTradeErrors());
      result.pricerResults.put(((RiskSubGroup) riskNode).getName(), eurexMarginResults);

      return result;
    }
    // Every portfolio result in the tree is stored under the single row "Total". Nodes are told
    // apart only by their measure column.
    String groupName = "Total";
    for (RiskNode subNode : riskNode.getNodes()) {
      PricingResult groupResult = doPrice(pricingContexts, subNode, request, locCalculator, preComputedResults, returnUnitPnls);
      result.add(groupResult);
      Map<PortfolioMeasure, PortfolioMeasure> measures = expectedMeasures(riskNode, subNode);
      for (Map.Entry<PortfolioMeasure, PortfolioMeasure> entry : measures.entrySet()) {
        PortfolioMeasure thisMeasure = entry.getKey();
        PortfolioMeasure subMeasure = entry.getValue();
        // A parent only aggregates measures its child actually produced. An unpriced subgroup
        // therefore adds nothing, not even a zero.
        if (groupResult.portfolioResults.contains(groupName, subMeasure)) {
          if (subNode instanceof  RiskSubGroup) {
            RiskSubGroup subGroup = (RiskSubGroup) subNode;
            PortfolioMeasure lossMeasure = EurexPrismaReplicationRequests.portfolioMeasures().worstLosses(subGroup.getName());
            Pair<PortfolioMeasure, Result<MultipleCurrencyAmount>> locResult =
                locCalculator.calculate(subGroup, groupResult.portfolioResults.get(groupName, subMeasure),
                                        groupResult.portfolioResults.get(groupName, lossMeasure));
            // The child's group IM is already in the result through result.add. This call folds
            // the Loss On Close into that same cell, using the parent's aggregation.
            result.addResult(groupName, subMeasure, locResult.getSecond(), riskNode.getAggregation());

            // Also add the result under the measure returned by the LOC calculator
            result.addResult(groupName, locResult.getFirst(), locResult.getSecond(), riskNode.getAggregation());
          }
          // This read must come after the Loss On Close step, so that the parent's IM includes it.
          Result<MultipleCurrencyAmount> thisGroupMCA = result.portfolioResults.get(groupName, subMeasure);
          // The first child creates the parent's cell. Each later child is merged into it with the
          // parent node's aggregation.
          result.addResult(groupName, thisMeasure, thisGroupMCA, riskNode.getAggregation());
        }
      }
    }
    return result;
  }

  /**
   * Policy for which measures are needed at which node in the tree.
   *
   * @param riskNode A node in the calc tree
   * @param subNode The sub node of tha risk node
   * @return The measures required for the node
   */
  private Map<PortfolioMeasure, PortfolioMeasure> expectedMeasures(RiskNode riskNode, RiskNode subNode) {
    ImmutableMap.Builder<PortfolioMeasure, PortfolioMeasure> measureMap = ImmutableMap.builder();
    String thisName = riskNode.getMeasure().getName();
    String subName = subNode.getMeasure().getName();
    // Only one rule is applied: the parent's group IM is built from the child's group IM. For
    // example, nodes with measures named A and B give groupIm(A) built from groupIm(B).
    measureMap.put(groupIm(thisName), groupIm(subName));
    return measureMap.build();
  }

  private PortfolioMeasure groupIm(String subName) {
    return EurexPrismaReplicationRequests.portfolioMeasures().groupIm(subName);
  }

  private static class PricingResult {
    final Table<TradeWrapper<?>, TradeMeasure, Result<?>> tradeResults = HashBasedTable.create();
    final Table<String, PortfolioMeasure, Result<MultipleCurrencyAmount>> portfolioResults = HashBasedTable.create();
    final Table<TradeWrapper<?>, TradeMeasure, Result<?>> invalidTradeFailures = HashBasedTable.create();
    final Map<String, EurexPricerResults> pricerResults = Maps.newHashMap();

    public void add(PricingResult other) {
      tradeResults.putAll(other.tradeResults);
      // Children are expected to write disjoint (group, measure) cells. On overlap, the later
      // child's value replaces the earlier one, and only an error is logged.
      final Sets.SetView<Pair<String, PortfolioMeasure>> intersection = Sets.intersection(cellKeySet(portfolioResults), cellKeySet(other.portfolioResults));
      if (!intersection.isEmpty()) {
        LOGGER.error("Overlapping portfolio results found. Some will be overwritten. " + intersection);
      }
      portfolioResults.putAll(other.portfolioResults);
      invalidTradeFailures.putAll(other.invalidTradeFailures);
      pricerResults.putAll(other.pricerResults);
    }

    private Set<Pair<String, PortfolioMeasure>> cellKeySet(Table<String, PortfolioMeasure, Result<MultipleCurrencyAmount>> portfolioResults) {
      Set<Pair<String, PortfolioMeasure>> pairs = Sets.newHashSet();
      for (Table.Cell<String, PortfolioMeasure, Result<MultipleCurrencyAmount>> cell : portfolioResults.cellSet()) {
        pairs.add(Pairs.of(cell.getRowKey(), cell.getColumnKey()));
      }
      return pairs;
    }

    public void addResult(String groupName, PortfolioMeasure measure, Result<MultipleCurrencyAmount> result, RiskAggregation aggregation) {
      // The first value for a cell is stored as is. A later value is combined with it rather than
      // replacing it.
      if (!portfolioResults.contains(groupName, measure)) {
        portfolioResults.put(groupName, measure, result);
      } else {
        Result<MultipleCurrencyAmount> existingResult = portfolioResults.get(groupName, measure);
        // The combiner only sees the amounts inside the two Results. How a failed Result
        // propagates is up to combineWith.
        Result<MultipleCurrencyAmount> aggregatedResult = existingResult.combineWith(result, new ResultMCACombiner(aggregation));
        portfolioResults.put(groupName, measure, aggregatedResult);
      }
    }
  }

  /**
   * Combines 2 Result<MultipleCurrencyAmount> objects.
   *
   * This is used when combining results of a child calculation into a parent.
   *
   * Both values must be single currency amounts in the same currency, which are aggregated using the
   * given aggregation. An empty amount on either side is replaced by the other value.
   *
   * This is used as a function during the combining. The assumption is that both sides of the combination are totally
   * acceptable. Any unacceptable values or exceptions should be pushed up in the result.
   */
  public static class ResultMCACombiner implements Function2<MultipleCurrencyAmount, MultipleCurrencyAmount, Result<MultipleCurrencyAmount>> {

    /** The function needed to apply during the aggregation. */
    private final RiskAggregation _aggregator;

    /**
     * @param aggregation The function needed to apply for the aggregation
     */
    public ResultMCACombiner(RiskAggregation aggregation) {
      ArgumentChecker.notNull(aggregation, "aggregator");
      _aggregator = aggregation;
    }

    @Override
    public Result<MultipleCurrencyAmount> apply(MultipleCurrencyAmount mca1, MultipleCurrencyAmount mca2) {
      // an empty MCA is considered to be a default so is just overwritten
      if (mca1.size() == 0) {
        return Result.success(mca2);
      }
      if (mca2.size() == 0) {
        return Result.success(mca1);
      }
      // Anything other than a single currency is rejected with an argument exception. For example,
      // EUR 5 combined with USD 3 fails on the currency check.
      ArgumentChecker.isTrue(mca1.size() == 1, "Result must be a single currency");
      ArgumentChecker.isTrue(mca2.size() == 1, "Result must be a single currency");
      Currency ccy = mca1.iterator().next().getCurrency();
      ArgumentChecker.isTrue(mca2.getCurrencyAmountMap().containsKey(ccy), "Amounts must be in the same currency");
      // For example, with an aggregation that sums, EUR 5 and EUR 3 give EUR 8.
      return Result.success(MultipleCurrencyAmount.of(ccy, _aggregator.apply(mca1.getAmount(ccy), mca2.getAmount(ccy))));
    }
  }

  @Override
  public EurexMarginResults runIm(MarginPortfolio portfolio, EurexPrismaReplicationRequest request,
      RiskMethodology riskMethodology, EurexHedgePortfolio hedgePortfolio, MarginMarketData allMarketData,
      Set<ClearedEtdTrade> etdOffsets, boolean cacheUnitPnls) {
    // No precomputed results are supplied, so every subgroup that has trades is priced afresh.
    return runIm(portfolio, request, riskMethodology, hedgePortfolio, allMarketData, etdOffsets, ImmutableMap.of(), cacheUnitPnls);
  }
}
