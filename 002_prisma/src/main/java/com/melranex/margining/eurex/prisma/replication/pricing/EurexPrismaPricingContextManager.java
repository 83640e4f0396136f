/*
 * Computes Eurex PRISMA initial margin for a portfolio and, when cross-margining is requested,
 * searches greedily for ETD contract allocations that offset OTC DV01 and lower the IM. price
 * splits trades into OTC and ETD, runs the IM runner on the OTC side alone and then on the
 * complete portfolio as a baseline, and returns early when there are no ETDs, cross-margining is
 * off or there are no OTCs. Otherwise it buckets eligible trades by currency and maturity,
 * precomputes per-trade and ineligible-trade pricer results, and walks the buckets re-running IM
 * for each candidate allocation, keeping a candidate only if IM magnitude falls. The optimised
 * result is returned only if both the cash and the relative reduction meet the materiality minima;
 * otherwise the baseline is returned.
 */
package com.melranex.margining.eurex.prisma.replication.pricing;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;
import com.google.inject.Inject;
import com.melranex.id.ExternalId;
import com.melranex.margining.core.market.MarginMarketData;
import com.melranex.margining.core.market.MarginMarketDataBundle;
import com.melranex.margining.core.request.PortfolioMeasure;
import com.melranex.margining.core.result.ImmutableMarginResults;
import com.melranex.margining.core.result.MarginResults;
import com.melranex.margining.core.risk.RiskMethodology;
import com.melranex.margining.core.trade.ClearedEtdTrade;
import com.melranex.margining.core.trade.ImmutableMarginPortfolio;
import com.melranex.margining.core.trade.MarginPortfolio;
import com.melranex.margining.eurex.prisma.replication.EurexPrismaReplication;
import com.melranex.margining.eurex.prisma.replication.cross.EurexEtdMaturityBucketPortfolioFilter;
import com.melranex.margining.eurex.prisma.replication.cross.EurexMaterialityParameters;
import com.melranex.margining.eurex.prisma.replication.cross.EurexOtcMaturityBucket;
import com.melranex.margining.eurex.prisma.replication.cross.EurexOtcMaturityBucketPortfolioFilter;
import com.melranex.margining.eurex.prisma.replication.data.EurexConfigDataStore;
import com.melranex.margining.eurex.prisma.replication.hedge.EurexHedgePortfolio;
import com.melranex.margining.eurex.prisma.replication.im.EurexImRunner;
import com.melranex.margining.eurex.prisma.replication.im.EurexMarginResults;
import com.melranex.margining.eurex.prisma.replication.im.EurexPricerResults;
import com.melranex.margining.eurex.prisma.replication.market.EurexIdUtils;
import com.melranex.margining.eurex.prisma.replication.market.EurexMarketDataBootstrapper;
import com.melranex.margining.eurex.prisma.replication.pricing.dv01.EurexPrismaDv01Pricer;
import com.melranex.margining.eurex.prisma.replication.pricing.dv01.EurexPrismaDv01PricerInitializer;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequest;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequests;
import com.melranex.margining.eurex.prisma.replication.util.RiskGroupUtils;
import com.melranex.margining.financial.security.ClearedEtdSecurity;
import com.melranex.sesame.trade.ImmutableTradeBundle;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.Result;
import com.melranex.util.tuple.Pair;
import com.melranex.util.tuple.Pairs;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;

/**
 * Prices a portfolio for Eurex PRISMA IM, optionally applying cross-margining between ETD and OTC trades.
 */
public class EurexPrismaPricingContextManager {

  /** Trade attribute key marking ETD positions allocated as cross-margining offsets. */
  public static final String CROSS_MARGINING_FLAG = "XM";
  private static final Logger s_logger = LoggerFactory.getLogger(EurexPrismaPricingContextManager.class);


  private final EurexMarketDataBootstrapper _marketDataBootstrapper;
  private final EurexImRunner _imRunner;
  /**
   * Holds an initializer rather than a pricer; create builds a DV01 pricer for one valuation date
   * on each cross-margining run.
   */
  private final EurexPrismaDv01PricerInitializer _dv01Pricer;
  private final EurexConfigDataStore _eurexConfigDataStore;
  /**
   * The two bucket filters group the cross-margining-eligible ETD and OTC trades by maturity
   * bucket for a valuation date.
   */
  private final EurexEtdMaturityBucketPortfolioFilter _etdBucketFilter;
  private final EurexOtcMaturityBucketPortfolioFilter _otcBucketFilter;

  @Inject
  public EurexPrismaPricingContextManager(EurexMarketDataBootstrapper marketDataBootstrapper,
                                          EurexImRunner imRunner,
                                          EurexPrismaDv01PricerInitializer dv01Pricer,
                                          EurexConfigDataStore eurexConfigDataStore,
                                          EurexEtdMaturityBucketPortfolioFilter etdBucketFilter,
                                          EurexOtcMaturityBucketPortfolioFilter otcBucketFilter) {
    _marketDataBootstrapper = marketDataBootstrapper;
    _imRunner = imRunner;
    _dv01Pricer = dv01Pricer;
    _eurexConfigDataStore = ArgumentChecker.notNull(eurexConfigDataStore, "eurexConfigDataStore");
    _etdBucketFilter = etdBucketFilter;
    _otcBucketFilter = otcBucketFilter;
  }

  /**
   * The risk methodology, hedge portfolio and one shared market data set are passed unchanged to
   * every IM run made here, so all runs price against the same market state.
   */
  public MarginResults price(MarginPortfolio completePortfolio,
                             EurexPrismaReplicationRequest request,
                             RiskMethodology riskMethodology,
                             EurexHedgePortfolio hedgePortfolio) {

    // The pair is ordered (OTC, ETD), matching what splitPortfolio returns.
    Pair<MarginPortfolio, MarginPortfolio> portfolios = splitPortfolio(completePortfolio);
    MarginPortfolio otcPortfolio = portfolios.getFirst();
    MarginPortfolio etdPortfolio = portfolios.getSecond();

    // Build the market data once and share it between the OTC and ETD runs.
    MarginMarketData allMarketData = getMarketData(request, _marketDataBootstrapper);

    EurexMarginResults otcBaseResult;
    // An empty OTC side gets empty results instead of an IM run, so the getPricerResults call
    // below still has something to read.
    if (otcPortfolio.isEmpty()) {
      otcBaseResult = EurexMarginResults.empty();
    } else {
      otcBaseResult = _imRunner.runIm(otcPortfolio, request, riskMethodology, hedgePortfolio, allMarketData, ImmutableSet.of(), false);
    }

    if (etdPortfolio.isEmpty()) {
      // With no ETDs the complete portfolio is exactly the OTC portfolio, so the OTC-only result
      // is already the full answer.
      return buildMarginResults(request, otcBaseResult);
    }

    // The OTC pricer results are passed in so that the OTC side is not recomputed.
    EurexMarginResults baselineResult = _imRunner.runIm(completePortfolio, request, riskMethodology, hedgePortfolio, allMarketData, ImmutableSet.of(), otcBaseResult.getPricerResults());

    // If cross-margining is not enabled or if there are no OTC trades to hedge against, no need to perform cross margining optimisation.
    if (!request.isCrossMarginingEnabled() || otcPortfolio.isEmpty()) {
      // The baseline covers every trade with no offsets, so it is the correct answer whenever no
      // optimisation is attempted.
      return buildMarginResults(request, baselineResult);
    }

    // Starting from the baseline means that if no candidate ever lowers IM, the returned cross
    // result is the baseline and the measured reduction is zero.
    EurexMarginResults crossMarginResult = baselineResult;

    // Both values start equal; imBaseline stays fixed for the final materiality checks while
    // imWithCross tracks the lowest IM accepted so far.
    double imBaseline = extractTotalIm(request, crossMarginResult);
    double imWithCross = extractTotalIm(request, crossMarginResult);

    Map<EurexOtcMaturityBucket, List<ClearedEtdTrade>> etdTrades = _etdBucketFilter.filterPortfolio(completePortfolio, request.getBaseValuationDate());
    Multimap<EurexOtcMaturityBucket, TradeWrapper<?>> otcTrades = _otcBucketFilter.filterPortfolio(completePortfolio, request.getBaseValuationDate());
    Map<Currency, EurexMaterialityParameters> matParams = _eurexConfigDataStore.getMaterialityParameters(request.getBaseValuationDate());
    EurexPrismaDv01Pricer dv01Pricer = _dv01Pricer.create(request.getBaseValuationDate());

    // One DV01 per OTC bucket, priced in that bucket's currency; only buckets holding OTC trades
    // get an entry, so only these buckets are visited below.
    Map<EurexOtcMaturityBucket, Double> otcDv01s = calcOtcDv01s(dv01Pricer, otcTrades);

    Map<Integer, ClearedEtdTrade> residualEtds = new HashMap<>();
    // Ids run from 0 upward in hash-set order; the set drops an ETD listed in several buckets so
    // each distinct trade gets exactly one id.
    int internalTradeIdCounter = 0;
    for (ClearedEtdTrade trade : Sets.newHashSet(Iterables.concat(etdTrades.values()))) {
      // Residual ETDs map an internal integer id to an ETD trade whose quantity is changed
      // throughout the cross-margining process.
      residualEtds.put(internalTradeIdCounter++, trade);
    }
    // Trades that are neither eligible ETDs nor eligible OTCs for cross margining.
    Set<TradeWrapper<?>> ineligibleTrades = getIneligibleTrades(completePortfolio.getTrades(), residualEtds.values(), otcTrades.values());

    // DV01s are held per id rather than per trade because a trade's quantity, and so its DV01, is
    // replaced as allocations are accepted.
    Map<Integer, Double> etdDv01s = calcEtdDv01s(allMarketData, residualEtds);
    // Raw base-scenario values, from which the per-contract DV01 and delta of each ETD are read by
    // identifiers derived from its security id.
    Map<ExternalId, Double> etdSensis = allMarketData.get(EurexPrismaReplicationRequests.IM_BASE_SCENARIO).getRawValues();

    s_logger.info("Running cross margin allocation algorithm for {} OTCs and {} ETDs.",
        ImmutableSet.copyOf(otcTrades.values()).size(),
        etdDv01s.size());
    s_logger.info("Baseline IM: " + MultipleCurrencyAmount.of(request.getBaseCurrency(), imBaseline));

    Set<ClearedEtdTrade> etdOffsets = Sets.newHashSet();
    // Maps each original ETD trade to its id; inversion needs distinct values, which the
    // deduplicating set above provides.
    Map<ClearedEtdTrade, Integer> etdIdMap = ImmutableBiMap.copyOf(residualEtds).inverse();
    // Sorting then reversing gives descending currency and, within a currency, descending maximum
    // maturity; for example EUR 0-2, EUR 2-10 and USD 0-2 are visited as USD 0-2, EUR 2-10, EUR
    // 0-2.
    List<EurexOtcMaturityBucket> otcBuckets = Lists.newArrayList(otcDv01s.keySet());

    // Loop over buckets in reverse order of currency, and within a currency from longest maturity to shortest.
    Collections.sort(otcBuckets, Ordering.from(new OtcBucketComparator()).reverse());

    s_logger.info("Precomputing trade-level 2 day and 5 day PnLs for {} XM-eligible trades.", Iterables.size(etdIdMap.keySet()));
    // Every eligible ETD is passed both as the portfolio and as the offset set, with the flag set;
    // its pricer results supply the unit PnLs and measures merged in buildPreComputedResult.
    EurexMarginResults xmPnlResult = _imRunner.runIm(ImmutableMarginPortfolio.ofTrades(etdIdMap.keySet()), request, riskMethodology, hedgePortfolio, allMarketData, etdIdMap.keySet(), true);

    // Only the ETD trades among the ineligible ones, so their aggregate can be priced once and
    // reused for every candidate.
    Iterable<ClearedEtdTrade> ineligibleEtds = Iterables.filter(ineligibleTrades, ClearedEtdTrade.class);

    s_logger.info("Precomputing aggregated PnLs for {} XM-ineligible etd trades", Iterables.size(ineligibleEtds));
    EurexMarginResults nonXmEtdPrecomputed = _imRunner.runIm(ImmutableMarginPortfolio.ofTrades(ineligibleEtds), request, riskMethodology, hedgePortfolio, allMarketData, ImmutableSet.of(), false);

    Map<String, EurexPricerResults> preComputedResults = buildPreComputedResult(riskMethodology, xmPnlResult, baselineResult, nonXmEtdPrecomputed);

    for (EurexOtcMaturityBucket otcBucket : otcBuckets) {
      // A local copy of the bucket's DV01, reduced only when an allocation in this bucket is
      // accepted.
      Double otcDv01 = otcDv01s.get(otcBucket);

      // Buckets with OTC exposure but no eligible ETDs are skipped.
      if (!etdTrades.containsKey(otcBucket)) {
        s_logger.info("No ETD trades eligible for bucket " + otcBucket);
        continue;
      }

      // Materiality thresholds here come from the bucket's currency, unlike the final checks,
      // which use the base currency.
      EurexMaterialityParameters matParam = matParams.get(otcBucket.getCurrency());
      List<ClearedEtdTrade> etdTradeList = etdTrades.get(otcBucket);

      s_logger.info("Starting cross-margining allocation for bucket {} with {} trades", otcBucket, etdTradeList.size());

      for (ClearedEtdTrade etdTrade : etdTradeList) {
        // Checked before each ETD, so once enough of the bucket's DV01 has been hedged the
        // remaining ETDs of the bucket are left unallocated.
        if (Math.abs(otcDv01) < matParam.getMinDV01IRSTargetSplit()) {
          s_logger.info("Remaining OTC DV01 {} is below threshold {}, bucket {}",
              otcDv01,
              matParam.getMinDV01IRSTargetSplit(),
              bucketStr(otcBucket));
          break; // Allow trades to net themselves off.
        }

        Integer internalTradeId = etdIdMap.get(etdTrade);

        // A missing id means an earlier accepted allocation used up the whole position, since no
        // residual was put back for it.
        if (!etdDv01s.containsKey(internalTradeId)) {
          continue;
        }

        // Pull out ETD data required for DV01 adjustments
        ExternalId etdId = ((ClearedEtdSecurity) etdTrade.getSecurity()).getExternalId();
        Double contractDv01 = etdSensis.get(EurexIdUtils.toEtdDv01Id(etdId));
        Double contractDelta = etdSensis.get(EurexIdUtils.toEtdDeltaId(etdId));
        // The current residual DV01 of the position, which is smaller than the original if part of
        // it was allocated in an earlier bucket.
        Double etdDv01 = etdDv01s.get(internalTradeId);

        // The product must be strictly negative, so a zero DV01 on either side never counts as an
        // offset.
        if (!doublesOffset(otcDv01, etdDv01)) {
          // Only offset with opposite signed DV01.
          continue;
        }

        s_logger.info("DV01 ({}) for {} offsets outstanding DV01 ({}) in bucket {}. Considering for reallocation.", etdDv01, etdStr(etdTrade), otcDv01, bucketStr(otcBucket));

        // Copy the DV01s, positions and etd offsets so that they can be modified if the bucket is optimal to reallocate.
        Map<Integer, Double> newEtdDv01s = Maps.newHashMap(etdDv01s);
        Map<Integer, ClearedEtdTrade> newResidualEtds = Maps.newHashMap(residualEtds);
        Set<ClearedEtdTrade> newEtdOffsets = Sets.newHashSet(etdOffsets);

        newResidualEtds.remove(internalTradeId);
        newEtdDv01s.remove(internalTradeId);

        // Number of contracts that would neutralise the bucket's DV01, with the sign of otcDv01
        // over the per-contract DV01 times delta.
        double hedgingRatio = otcDv01 / (contractDv01 * contractDelta);

        // Current position expressed in contracts, rounded to the nearest whole contract.
        long outstandingContracts = Math.round(etdDv01 / (contractDv01 * contractDelta));


        // Example: otcDv01 1000, per-contract DV01 times delta 50 and etdDv01 -1500 give a ratio
        // of 20 and -30 outstanding; 20 is smaller, so -20 is allocated. Negating the ratio gives
        // it the sign of the position, as the DV01 signs differ.
        double allocatedFractionalContracts = Math.abs(hedgingRatio) < Math.abs(outstandingContracts)
            ? hedgingRatio * -1
            : outstandingContracts; // Cannot hedge more than 100%.

        // Truncation keeps the allocation within the fractional target, for example -20.7 becomes
        // -20 and 3.9 becomes 3.
        long allocatedContracts = roundTowardsZero(allocatedFractionalContracts);

        // In the example the residual is -30 - (-20) = -10 contracts and the allocated DV01 is -20
        // * 50 = -1000.
        long residualContracts = outstandingContracts - allocatedContracts;
        double allocatedDv01 = allocatedContracts * contractDv01 * contractDelta;

        if (allocatedContracts != 0) {
          // The offset copy carries the allocated quantity and the cross-margining attribute, and
          // is passed to the runner separately from the portfolio.
          newEtdOffsets.add(updatePosition(etdTrade, allocatedContracts, true));
        }

        if (residualContracts != 0) {
          // if there are no residual contracts then the entire ETD position will net against the OTC position and no DV01 remains.
          ClearedEtdTrade residualEtd = updatePosition(etdTrade, residualContracts, false);
          // The residual keeps the same id, and its DV01 becomes -1500 - (-1000) = -500 in the
          // example.
          newResidualEtds.put(internalTradeId, residualEtd);
          newEtdDv01s.put(internalTradeId, etdDv01 - allocatedDv01);
        }

        // The candidate portfolio holds every OTC, the residual ETDs and the ineligible trades;
        // allocated offsets are excluded here.
        Iterable<TradeWrapper<?>> allNewTrades = Iterables.concat(otcTrades.values(), newResidualEtds.values(), ineligibleTrades);

        // The precomputed results let each candidate run reuse the OTC, per-trade ETD and
        // ineligible-ETD figures instead of repricing them.
        EurexMarginResults newImResults = _imRunner.runIm(ImmutableMarginPortfolio.ofTrades(allNewTrades), request, riskMethodology, hedgePortfolio, allMarketData, newEtdOffsets, preComputedResults);

        double newIm = extractTotalIm(request, newImResults);

        MultipleCurrencyAmount oldImMca = MultipleCurrencyAmount.of(request.getBaseCurrency(), imWithCross);
        MultipleCurrencyAmount newImMca = MultipleCurrencyAmount.of(request.getBaseCurrency(), newIm);

        // Compare IM magnitudes, as the signs of the IM results may differ.
        if (Math.abs(newIm) < Math.abs(imWithCross)) {

          // If the new IM is lower, set the new state as "best".
          s_logger.info("Found optimisation in {} bucket. Old IM: {} ---> New IM: {}", otcBucket, oldImMca, newImMca);

          etdDv01s = newEtdDv01s;
          residualEtds = newResidualEtds;
          etdOffsets = newEtdOffsets;

          imWithCross = newIm;
          crossMarginResult = newImResults;

          // This line is responsible for DV01 adjustments
          otcDv01 = otcDv01 + allocatedDv01;

        } else {

          // If the new IM is not lower, don't update any of the variables.
          // This leaves us to test the next ETD trade.
          s_logger.info("Reallocation in {} led to an increased total IM. Old IM: {} ---> New IM: {}.", otcBucket, oldImMca, newImMca);

        }
      }
    }

    // The overall materiality thresholds are taken from the request's base currency.
    EurexMaterialityParameters matParam = matParams.get(request.getBaseCurrency());

    double cashImReductionMagnitude = Math.abs(imBaseline - imWithCross);
    // Example: baseline 10000 and best 9000 give a cash reduction of 1000.
    boolean meetsMinimumCashReduction = cashImReductionMagnitude >= matParam.getMinCashReduction();
    if (!meetsMinimumCashReduction) {
      s_logger.info("Cash IM reduction of " + cashImReductionMagnitude + " does not meet the minimum cash reduction of " + matParam.getMinCashReduction());
    }

    // Continuing the example, 1000 / 10000 gives a relative reduction of 0.1.
    double relativeImReductionMagnitude = cashImReductionMagnitude / Math.abs(imBaseline);
    boolean meetsMinimumRelativeReduction = relativeImReductionMagnitude >= matParam.getMinRelativeReduction();
    if (!meetsMinimumRelativeReduction) {
      s_logger.info("Relative IM reduction of " + relativeImReductionMagnitude + " does not meet the minimum relative reduction of " + matParam.getMinRelativeReduction());
    }

    // If the cash reduction and relative reduction guards are met, use the cross-optimised trades.
    if (meetsMinimumCashReduction && meetsMinimumRelativeReduction) {

      s_logger.info("Reduction meets required minima. Using cross-margining optimisations.");
      // Both minima must hold; otherwise every accepted allocation is discarded and the baseline
      // below is returned.
      return buildMarginResults(request, crossMarginResult);

    } else {

      s_logger.info("Reduction does not meet required minima. Reversing changes.");
      return buildMarginResults(request, baselineResult);

    }
  }

  /**
   * Builds per-subgroup pricer results in three passes: the OTC subgroup first, then other
   * subgroups that hold eligible ETDs, then subgroups holding only ineligible ETDs. Later passes
   * skip keys already filled, so earlier passes take precedence.
   */
  private Map<String, EurexPricerResults> buildPreComputedResult(RiskMethodology riskMethodology,
                                                                 EurexMarginResults xmPnlResult,
                                                                 EurexMarginResults baselineResult,
                                                                 EurexMarginResults nonXmEtdPrecomputed) {
    Map<String, EurexPricerResults> pricerResults = Maps.newHashMap();

    String xmSubGroupName = RiskGroupUtils.getOtcRiskSubGroup(riskMethodology).getName();
    // The OTC subgroup combines the baseline's results for that subgroup with the unit PnLs and
    // measures of the eligible-ETD run.
    EurexPricerResults otcPrecomputed = baselineResult.getPricerResults().get(xmSubGroupName);
    EurexPricerResults etd5dPrecomputed = xmPnlResult.getPricerResults().get(xmSubGroupName);

    EurexPricerResults xmPrecomputed = otcPrecomputed.toBuilder()
        .unitPnls(etd5dPrecomputed.getUnitPnls())
        .unitMeasures(etd5dPrecomputed.getUnitMeasures())
        .build();

    pricerResults.put(xmSubGroupName, xmPrecomputed);

    // Add results for the remaining subgroups that contain XM-eligible trades
    ImmutableSet<String> groupsWithXmTrades = Sets.difference(xmPnlResult.getPricerResults().keySet(), pricerResults.keySet()).immutableCopy();

    for (String subGroup : groupsWithXmTrades) {

      EurexPricerResults baseRiskSubGroupResult;

      if (nonXmEtdPrecomputed.getPricerResults().containsKey(subGroup)) {

        // Combine ineligible trades with the XM-eligible trades to calculate a net PnL.
        baseRiskSubGroupResult = nonXmEtdPrecomputed.getPricerResults().get(subGroup);

      } else {

        // If there are no ineligible trades, the net PnL is just the XM-eligible trades.
        baseRiskSubGroupResult = EurexPricerResults.empty();

      }

      EurexPricerResults xmSubGroupResult = xmPnlResult.getPricerResults().get(subGroup);

      // Ineligible-ETD results for the subgroup, or empty ones, with unit PnLs and measures
      // swapped in from the eligible-ETD run.
      EurexPricerResults subGroupResult = baseRiskSubGroupResult.toBuilder()
          .unitPnls(xmSubGroupResult.getUnitPnls())
          .unitMeasures(xmSubGroupResult.getUnitMeasures())
          .build();

      pricerResults.put(subGroup, subGroupResult);
    }

    // Add in the ineligible trades for any remaining sub groups

    Set<String> remainingNonXmSubGroups = Sets.difference(nonXmEtdPrecomputed.getPricerResults().keySet(), pricerResults.keySet()).immutableCopy();

    for (String subGroup : remainingNonXmSubGroups) {

      pricerResults.put(subGroup, nonXmEtdPrecomputed.getPricerResults().get(subGroup));

    }

    return pricerResults;
  }

  private ImmutableMarginResults buildMarginResults(EurexPrismaReplicationRequest request, EurexMarginResults eurexResult) {
    // The result is stamped with the current instant when it is built, not when pricing started.
    return ImmutableMarginResults.create(
        EurexPrismaReplication.METHODOLOGY_ID,
        request,
        Instant.now(),
        eurexResult.getTradeResults(),
        eurexResult.getPortfolioResults());
  }

  private Pair<MarginPortfolio, MarginPortfolio> splitPortfolio(MarginPortfolio portfolio) {
    // Split into the cleared ETD trades and all other trades, which are treated as OTC.
    List<TradeWrapper<?>> allTrades = portfolio.getTrades();
    // Every trade that is not a cleared ETD counts as OTC; the linked sets keep the portfolio's
    // original trade order.
    Set<TradeWrapper<?>> etds = Sets.newLinkedHashSet(Iterables.filter(allTrades, Predicates.instanceOf(ClearedEtdTrade.class)));
    Set<TradeWrapper<?>> otcs = Sets.newLinkedHashSet(Iterables.filter(allTrades, Predicates.not(Predicates.in(etds))));

    MarginPortfolio etdPortfolio = ImmutableMarginPortfolio.ofTrades(etds);
    MarginPortfolio otcPortfolio = ImmutableMarginPortfolio.ofTrades(otcs);
    return Pairs.of(otcPortfolio, etdPortfolio);
  }

  private Object bucketStr(EurexOtcMaturityBucket otcBucket) {
    return String.format("Bucket[%sY-%sY]", otcBucket.getMinimumMaturity(), otcBucket.getMaximumMaturity());
  }

  private String etdStr(ClearedEtdTrade etdTrade) {
    // Used only in log messages; shows the security name and the current bundle quantity.
    return String.format("ETD[%s:%s]", ((ClearedEtdSecurity) etdTrade.getSecurity()).getName(), etdTrade.getTradeBundle().getQuantity());
  }

  private Set<TradeWrapper<?>> getIneligibleTrades(Iterable<TradeWrapper<?>> completePortfolio, Iterable<ClearedEtdTrade> eligibleEtds, Iterable<TradeWrapper<?>> eligibleOtcs) {
    // Trades in the portfolio that are neither an eligible ETD nor an eligible OTC, compared by
    // equality; the ETDs passed in are still the originals at that point.
    return Sets.difference(set(completePortfolio), Sets.union(set(eligibleEtds), set(eligibleOtcs))).immutableCopy();
  }

  private static <T> Set<T> set(Iterable<T> iterable) {
    return ImmutableSet.copyOf(iterable);
  }

  private double extractTotalIm(EurexPrismaReplicationRequest request, EurexMarginResults baseline) {
    // The table's rows are keyed by string and its columns by measure; the IM column must hold
    // exactly one result.
    Table<String, PortfolioMeasure, Result<MultipleCurrencyAmount>> portfolioResults = baseline.getPortfolioResults().getValues();

    final PortfolioMeasure imMeasure = EurexPrismaReplicationRequests.portfolioMeasures().im();
    // Fails with an IllegalStateException when the IM measure is absent, and getOnlyElement fails
    // if the column holds more than one row.
    Preconditions.checkState(portfolioResults.containsColumn(imMeasure),
        "No Total IM result found. Check log for errors.");

    Result<MultipleCurrencyAmount> imResult = Iterables.getOnlyElement(portfolioResults.column(imMeasure).values());
    // The IM is read in the request's base currency.
    double totalIm = imResult.getValue().getAmount(request.getBaseCurrency());

    return totalIm;
  }

  private ClearedEtdTrade updatePosition(ClearedEtdTrade etdTrade, double allocatedContracts, boolean isOffset) {
    // Change the position size of the ETD.
    ImmutableTradeBundle existingTradeBundle = etdTrade.getTradeBundle();
    ImmutableTradeBundle.Builder newBundleBuilder = existingTradeBundle.toBuilder();
    // The quantity is replaced, not adjusted; callers always pass whole contract counts from long
    // values, so the BigDecimal is exact.
    newBundleBuilder.quantity(new BigDecimal(allocatedContracts));
    if (isOffset) {
      // Only offset trades get the cross-margining attribute; residual positions keep their
      // existing bundle attributes.
      newBundleBuilder.attributes(ImmutableMap.of(CROSS_MARGINING_FLAG, "TRUE"));
    }
    ImmutableTradeBundle newBundle = newBundleBuilder.build();
    ClearedEtdTrade updatedTrade = etdTrade.updateBundle(newBundle);
    return updatedTrade;
  }

  private long roundTowardsZero(double d) {
    // Ceiling for negatives and floor otherwise both move toward zero, so the result never exceeds
    // the input in magnitude.
    if (d<0) {
      return Math.round(Math.ceil(d));
    } else {
      return Math.round(Math.floor(d));
    }
  }

  private boolean doublesOffset(Double dbl1, Double dbl2) {
    // True only when the signs strictly differ.
    return dbl1 * dbl2 < 0;
  }

  private Map<Integer, Double> calcEtdDv01s(MarginMarketData marketData, Map<Integer, ClearedEtdTrade> etdTrades) {
    // Each trade's DV01 is calculated from base-scenario raw values and read in the trade's
    // security currency, keyed by its internal id.
    MarginMarketDataBundle marketDataBundle = marketData.get(EurexPrismaReplicationRequests.IM_BASE_SCENARIO);
    Map<ExternalId, Double> rawValues = marketDataBundle.getRawValues();
    Map<Integer, Double> result = Maps.newHashMap();
    for (Map.Entry<Integer, ClearedEtdTrade> etdTradeEntry : etdTrades.entrySet()) {
      Integer internalTradeId = etdTradeEntry.getKey();
      ClearedEtdTrade etdTrade = etdTradeEntry.getValue();
      Currency securityCcy = ((ClearedEtdSecurity) etdTrade.getSecurity()).getCurrency();
      Result<MultipleCurrencyAmount> dv01 = EurexEtdCalculator.calculateDv01(etdTrade, rawValues);
      result.put(internalTradeId, dv01.getValue().getAmount(securityCcy));
    }
    return result;
  }

  private Map<EurexOtcMaturityBucket, Double> calcOtcDv01s(EurexPrismaDv01Pricer dv01Pricer, Multimap<EurexOtcMaturityBucket, TradeWrapper<?>> otcTrades) {
    Map<EurexOtcMaturityBucket, Double> dv01s = Maps.newHashMap();
    // Each bucket's OTC trades are priced together as one portfolio, so the bucket DV01 is a net
    // figure in the bucket's currency.
    for (Map.Entry<EurexOtcMaturityBucket, Collection<TradeWrapper<?>>> entry : otcTrades.asMap().entrySet()) {
      Currency otcCurrency = entry.getKey().getCurrency();
      Result<MultipleCurrencyAmount> result = dv01Pricer.calculate(ImmutableMarginPortfolio.ofTrades(entry.getValue()), EurexPrismaReplicationRequests.IM_BASE_SCENARIO, otcCurrency);
      double amount = result.getValue().getAmount(otcCurrency);
      dv01s.put(entry.getKey(), amount);
    }
    return dv01s;
  }

  /**
   * Builds end-of-day market data for the request's base valuation date only.
   */
  static MarginMarketData getMarketData(EurexPrismaReplicationRequest request, EurexMarketDataBootstrapper bootstrapper) {
    LocalDate valuationDate = request.getBaseValuationDate();
    return bootstrapper.buildEodMarketData(valuationDate);
  }

  private static class OtcBucketComparator implements Comparator<EurexOtcMaturityBucket> {
    @Override
    public int compare(EurexOtcMaturityBucket b1, EurexOtcMaturityBucket b2) {
      return ComparisonChain
          .start()
          .compare(b1.getCurrency(), b2.getCurrency())
          .compare(b1.getMaximumMaturity(), b2.getMaximumMaturity())
          .result();
    }
  }
}
