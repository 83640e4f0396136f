/*
 * Computes the ETD liquidity add-on for one risk sub group from the base-currency PnL vector of an
 * aggregation bucket. The constructor replaces the injected sub group with a copy that keeps only
 * its HVAR components, each rebuilt with its LRA confidence, robustness scaling 1 and CBA
 * sub-window 0. getRequiredTradeMeasures asks only for that copy's HVAR scenarios. calculate runs
 * the shared IM routine on those losses to get a sub-group VaR. It then builds a liquidity risk
 * adjustment for each ETD position from its bucket's net/gross ratio, IVaR, market capacity,
 * liquidity-factor curve and premium, scales the total by VaR over the summed AIVaR terms and
 * reports it as a negative amount.
 */
package com.melranex.margining.eurex.prisma.replication.calc;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.google.inject.Inject;
import com.melranex.MelraNexRuntimeException;
import com.melranex.analytics.math.curve.InterpolatedDoublesCurve;
import com.melranex.id.ExternalId;
import com.melranex.margining.core.calculation.PnlMeasureCalculator;
import com.melranex.margining.core.market.MarginMarketData;
import com.melranex.margining.core.measure.AggregationResultBucket;
import com.melranex.margining.core.measure.PortfolioMeasureCalculator;
import com.melranex.margining.core.request.DefaultTradeMeasure;
import com.melranex.margining.core.request.MarginCurrency;
import com.melranex.margining.core.request.MarginValuationDate;
import com.melranex.margining.core.request.MeasureType;
import com.melranex.margining.core.request.PortfolioMeasure;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.risk.RiskAggregation;
import com.melranex.margining.core.risk.RiskMeasure;
import com.melranex.margining.core.risk.RiskSubGroup;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.margining.core.scenario.MarginScenarioTypeImpl;
import com.melranex.margining.core.trade.ClearedEtdTrade;
import com.melranex.margining.core.trade.MarginPortfolio;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexEtdLiquidityBucketsKey;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexEtdMarketCapacityKey;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexProductDefinition;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexScenarioPriceDefinition;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexScenarioPricePointKey;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequest;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequests;
import com.melranex.util.money.Currency;
import com.melranex.util.money.CurrencyAmount;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;
import com.melranex.util.tuple.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class EurexPrismaEtdLiquidityCalculator implements PortfolioMeasureCalculator {

  private final Currency _baseCurrency;
  private final PnlMeasureCalculator _pnlCalculator;
  /**
   * Holds the HVAR-only copy built by getSubGroup, not the injected sub group; both the requested
   * scenarios and the IM run depend on this copy.
   */
  private final RiskSubGroup _riskSubGroup;
  private final MarginPortfolio _portfolio;
  private final MarginMarketData _marketData;
  /**
   * Copied into an immutable multimap so that inverse() is available for looking up a product's
   * bucket key in calculate.
   */
  private final ImmutableMultimap<EurexEtdLiquidityBucketsKey, ExternalId> _riskBucketMappings;
  /**
   * Keyed by market capacity key; first is the market capacity, compared directly with position
   * sizes, and second is a liquidity premium in basis points, divided by 10000 in calculate.
   */
  private final Map<EurexEtdMarketCapacityKey, Pair<Double, Double>> _marketCapacities;
  /**
   * Keyed by liquidity class; each curve maps a position's size, in percent of market capacity, to
   * a liquidity factor.
   */
  private final Map<String, InterpolatedDoublesCurve> _liquidityFactors;
  /**
   * Product definitions keyed by product id, read for the HVAR scenario price definition that
   * supplies IVaR and AIVaR.
   */
  private final Map<ExternalId, EurexProductDefinition> _definitions;
  private final EurexPrismaReplicationRequest _request;


  @Inject
  public EurexPrismaEtdLiquidityCalculator(
      Currency baseCurrency,
      PnlMeasureCalculator pnlCalculator,
      RiskSubGroup riskSubGroup,
      MarginPortfolio portfolio,
      MarginMarketData marketData,
      Multimap<EurexEtdLiquidityBucketsKey, ExternalId> riskBucketMappings,
      Map<EurexEtdMarketCapacityKey, Pair<Double, Double>> marketCapacities,
      Map<String, InterpolatedDoublesCurve> liquidityFactors,
      Map<ExternalId, EurexProductDefinition> definitions,
      EurexPrismaReplicationRequest request) {
    _baseCurrency = baseCurrency;
    _pnlCalculator = pnlCalculator;
    _riskSubGroup = getSubGroup(riskSubGroup);
    _portfolio = portfolio;
    _marketData = marketData;
    _riskBucketMappings = ImmutableMultimap.copyOf(riskBucketMappings);
    _marketCapacities = marketCapacities;
    _liquidityFactors = liquidityFactors;
    _definitions = definitions;
    _request = request;
  }

  /**
   * Builds one base-currency PnL measure at the current valuation date per scenario; the set drops
   * duplicates and the returned copy is immutable.
   */
  private Set<TradeMeasure> getRequiredTradeMeasures(Set<MarginScenarioId> scenarioIds) {
    Set<TradeMeasure> tradeMeasures = Sets.newHashSet();
    for (MarginScenarioId scenario : scenarioIds) {
      tradeMeasures.add(DefaultTradeMeasure.builder()
          .currency(MarginCurrency.BASE)
          .scenario(scenario)
          .type(MeasureType.PNL)
          .valuationDate(MarginValuationDate.CURRENT)
          .build());
    }
    return ImmutableSet.copyOf(tradeMeasures);
  }

  @Override
  public Map<PortfolioMeasure, Result<MultipleCurrencyAmount>> calculate(AggregationResultBucket resultBucket) {

    // The single measure this calculator emits, named after the sub group; it is also the key used
    // when the VaR step fails.
    final PortfolioMeasure liquidityPortfolioMeasure = EurexPrismaReplicationRequests.portfolioMeasures().liquidityAddonEtd(_riskSubGroup.getName());

    // Only cleared ETD trades count; with none the result is an empty map, so no liquidity measure
    // is produced at all rather than a zero one.
    List<ClearedEtdTrade> etdTrades = Lists.newArrayList(Iterables.filter(_portfolio.getTrades(), ClearedEtdTrade.class));
    if (etdTrades.isEmpty()) {
      return ImmutableMap.of();
    }

    ImmutableMap<TradeMeasure, MultipleCurrencyAmount> pnlVector = resultBucket.getPnls();

    Map<MarginScenarioId, Double> pnlByScenarioId = new HashMap<>();
    for (Map.Entry<TradeMeasure, MultipleCurrencyAmount> entry : pnlVector.entrySet()) {
      // Keyed by scenario alone, so if several trade measures share a scenario the last one
      // iterated wins.
      pnlByScenarioId.put(entry.getKey().getScenario(), entry.getValue().getAmount(_baseCurrency));
    }
    // Base scenarios are dropped, and the TreeMap orders the rest by scenario id before VaR is
    // computed.
    SortedMap<MarginScenarioId, Double> rawLosses = new TreeMap<>(Maps.filterKeys(pnlByScenarioId, Predicates.in(_riskSubGroup.getScenariosExcludingBase())));

    // Uses the overload without a CMA calculator, which builds one on no definitions and no
    // trades; the sub group's own measure in the returned map is the VaR that scales the
    // adjustments below.
    Map<PortfolioMeasure, Result<MultipleCurrencyAmount>> results = new HashMap<>(EurexPrismaImUtils.calculateIm(rawLosses, _riskSubGroup, _baseCurrency, _request.isCrossMarginingEnabled()));
    Result<MultipleCurrencyAmount> lgsHVar = results.get(_riskSubGroup.getMeasure());
    // A failed VaR is passed through as the failure of the liquidity measure instead of computing
    // a partial add-on.
    if (!lgsHVar.isSuccess()) {
      return error(liquidityPortfolioMeasure, lgsHVar);
    }

    Multimap<String, ExternalId> riskBuckets = EurexAddonUtils.getRiskBuckets(_riskBucketMappings);
    Map<String, Pair<Double, Double>> positionsByRiskBucket = new HashMap<>();
    Map<ExternalId, Double> positionSizes = new HashMap<>();
    Map<ExternalId, Double> contractSizes = new HashMap<>();

    // Fills the three maps from the trades: per bucket a pair read below as net and gross
    // position, and per product its position size and contract size.
    EurexAddonUtils.processPortfolio(positionsByRiskBucket, positionSizes, contractSizes, etdTrades, _riskBucketMappings);

    List<Double> positionsLra = new ArrayList<>();
    List<Double> positionAiVars = new ArrayList<>();
    // Buckets with no position in this portfolio, and products in a bucket that have no position,
    // are skipped.
    for (String riskBucket : riskBuckets.keySet()) {
      if (!positionsByRiskBucket.containsKey(riskBucket)) {
        continue;
      }
      Pair<Double, Double> riskBucketPosition = positionsByRiskBucket.get(riskBucket);
      double netBucketPosition = riskBucketPosition.getFirst();
      double absBucketPosition = riskBucketPosition.getSecond();
      // A zero gross position would divide by zero in the ratio below, so the bucket is skipped.
      if (absBucketPosition == 0) {
        continue;
      }
      // For example net 40 and gross 100 give 0.4; a position of -30 then has a net-effective size
      // of 12, so offsetting positions in a bucket shrink each product's liquidity exposure.
      double netGrossRatio = Math.abs(netBucketPosition/absBucketPosition);
      for (ExternalId id : riskBuckets.get(riskBucket)) {
        if (!positionSizes.containsKey(id)) {
          continue;
        }
        double positionSize = positionSizes.get(id);
        double netEffectivePositionSize = Math.abs(positionSize * netGrossRatio);
        // A zero position counts as long when choosing the IVaR and AIVaR side.
        boolean longOrShort = positionSize >= 0;

        EurexScenarioPriceDefinition definition = getFilteredHistoricalDefinition(id);
        double ivar = getIVaR(definition, longOrShort);
        double aivar = getAIVaR(definition, longOrShort);
        Double tuv = contractSizes.get(id);

        // Market risk in base currency: IVaR per unit times net-effective size times contract
        // size.
        double marketRiskMeasure = ivar * netEffectivePositionSize * tuv;
        // A product may map to several bucket keys; only the first key listed by the inverse view
        // is used for capacity, liquidity class and currency.
        EurexEtdLiquidityBucketsKey liquidityBucketsKey = _riskBucketMappings.inverse().get(id).asList().get(0);
        Pair<Double, Double> capacityPair = _marketCapacities.get(EurexAddonUtils.getMarketCapacityKey(liquidityBucketsKey));

        double marketCapacity = capacityPair.getFirst();
        double liquidityPremium = capacityPair.getSecond();

        // relative position size
        double positionRelativeSize = Math.abs(netEffectivePositionSize/marketCapacity * 100.0); // in percent of market capacity
        double liquidityFactor = _liquidityFactors.get(liquidityBucketsKey.getLiquidityClass()).getYValue(positionRelativeSize);

        CurrencyAmount priceInBaseCcy = EurexAddonUtils.getPriceBaseCcy(id, liquidityBucketsKey.getCcy(), _baseCurrency, _marketData, _riskSubGroup);
        // Liquidity factor times absolute market risk, plus the premium applied to the
        // net-effective notional; a 5 bp premium on a notional of 200000 adds 100.
        double lra = Math.abs(marketRiskMeasure)* liquidityFactor +
                liquidityPremium/10000 * Math.abs(netEffectivePositionSize * tuv * priceInBaseCcy.getAmount()); // convert from basis points;

        positionsLra.add(lra);
        // The AIVaR term uses the full absolute position, not the net-effective size, so it grows
        // with gross exposure.
        positionAiVars.add(aivar * Math.abs(positionSize) * tuv);
      }
    }

    double lra;
    // With no contributing positions the add-on is zero.
    if (positionAiVars.isEmpty()) {
      lra = 0;
    } else {
      double sumAiVars = RiskAggregation.SUM.apply(positionAiVars);
      double alpha = 0;
      // Alpha rescales the adjustments to the sub-group VaR: a VaR of -900 and AIVaR terms
      // totalling 300 give alpha 3, so adjustments totalling 50 become 150. A zero AIVaR total
      // leaves alpha, and so the add-on, at 0.
      if (sumAiVars != 0) {
        alpha = Math.abs(lgsHVar.getValue().getAmount(_baseCurrency)) / sumAiVars;
      }
      lra = alpha * RiskAggregation.SUM.apply(positionsLra);
    }

    return ImmutableMap
        .<PortfolioMeasure, Result<MultipleCurrencyAmount>>builder()
        .put(liquidityPortfolioMeasure, Result.success(MultipleCurrencyAmount.of(_baseCurrency, -lra)))
        .build();
  }

  private ImmutableMap<PortfolioMeasure, Result<MultipleCurrencyAmount>> error(PortfolioMeasure liquidityPortfolioMeasure, final Result<?> errorResult) {
    return ImmutableMap.of(liquidityPortfolioMeasure, Result.<MultipleCurrencyAmount>failure(errorResult));
  }

  /**
   * Returns the first HVAR scenario price definition whose liquidation group split equals the sub
   * group name; with several matches the map's iteration order decides, and with none it throws.
   */
  private EurexScenarioPriceDefinition getFilteredHistoricalDefinition(ExternalId id) {
    Map<EurexScenarioPricePointKey, EurexScenarioPriceDefinition> scenarioPrices = _definitions.get(id).getScenarioPrices();
    for (Map.Entry<EurexScenarioPricePointKey, EurexScenarioPriceDefinition> entry : scenarioPrices.entrySet()) {
      if (entry.getValue().getScenarioType() == MarginScenarioTypeImpl.HVAR && entry.getKey().getLiquidationGroupSplit().equals(_riskSubGroup.getName())) {
        return entry.getValue();
      }
    }
    throw new MelraNexRuntimeException("Couldn't get FILTERED HISTORICAL price definition for " + id);
  }

  /**
   * Selects the long or short IVaR map by side and reads its base-currency entry.
   */
  private Double getIVaR(EurexScenarioPriceDefinition priceDefinition, boolean isLong) {
    if (isLong) {
      return priceDefinition.getIvarLong().get(_baseCurrency);
    }

    return priceDefinition.getIvarShort().get(_baseCurrency);
  }

  private Double getAIVaR(EurexScenarioPriceDefinition priceDefinition, boolean isLong) {
    if (isLong) {
      return priceDefinition.getAivarLong().get(_baseCurrency);
    }

    return priceDefinition.getAivarShort().get(_baseCurrency);
  }

  /**
   * Keeps only HVAR components and rebuilds each with its LRA confidence as the confidence level,
   * robustness scaling 1 so the robust VaR equals the anchor VaR, and CBA sub-window 0; all other
   * components are dropped.
   */
  private static RiskSubGroup getSubGroup(RiskSubGroup originalSubGroup) {
    Set<RiskMeasure> measures = new HashSet<>();
    for (RiskMeasure measure : originalSubGroup.getComponents()) {
      if (measure.getScenarioSet().getType() == MarginScenarioTypeImpl.HVAR) {
        double robustScalingDisabled = 1;
        int cbaSubWindowDisabled = 0;
        measures.add(measure.toBuilder()
                            .confidenceLevel(measure.getLraConfidence())
                            .robustnessScaling(robustScalingDisabled)
                            .cbaSubWindow(cbaSubWindowDisabled)
                            .build());
      }
    }
    return originalSubGroup.toBuilder().components(measures).build();
  }

  @Override
  public Set<TradeMeasure> getRequiredTradeMeasures() {
    // Only HVAR-type scenarios of the adjusted sub group are requested, matching the components
    // kept by getSubGroup.
    return getRequiredTradeMeasures(Sets.filter(_riskSubGroup.getAllScenarioIds(), new Predicate<MarginScenarioId>() {
      @Override
      public boolean apply(MarginScenarioId input) {
        return input.getType() == MarginScenarioTypeImpl.HVAR;
      }
    }));
  }
}
