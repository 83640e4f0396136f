package com.melranex.margining.eurex.prisma.replication.cross;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.inject.Inject;
import com.melranex.id.ExternalId;
import com.melranex.margining.core.market.MarginMarketData;
import com.melranex.margining.core.market.MarketDataStore;
import com.melranex.margining.core.trade.ClearedEtdTrade;
import com.melranex.margining.core.trade.MarginPortfolio;
import com.melranex.margining.eurex.prisma.replication.data.EurexConfigDataStore;
import com.melranex.margining.eurex.prisma.replication.market.EurexIdUtils;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexProductDefinition;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequests;
import com.melranex.margining.financial.security.ClearedEtdSecurity;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.threeten.bp.LocalDate;

/**
 * Sorts trades into cross margining buckets
 */
public class EurexEtdMaturityBucketPortfolioFilter {

  /** Source of market data required to calculate threshold for cross margining eligibility */
  private final MarketDataStore _store;
  /** Source of configuration data for eligibility */
  private final EurexConfigDataStore _eurexConfigDataStore;

  /** Logger for reporting */
  private static final Logger s_logger = LoggerFactory.getLogger(EurexEtdMaturityBucketPortfolioFilter.class);

  /**
   * Constructs an instance.
   * @param store The market data on required for the valuation run
   * @param eurexConfigDataStore The config data required for the valuation run
   */
  @Inject
  public EurexEtdMaturityBucketPortfolioFilter(MarketDataStore store, EurexConfigDataStore eurexConfigDataStore) {
    // Both stores are required, so a missing one fails at construction rather than on the first
    // filterPortfolio call.
    _eurexConfigDataStore = ArgumentChecker.notNull(eurexConfigDataStore, "eurexConfigDataStore");
    _store = ArgumentChecker.notNull(store, "store");
  }
  /**
   * Filters and buckets the portfolio into the Eurex maturity buckets
   * @param portfolio The trades to be organised
   * @param valuationDate The date the portfolio was valued
   * @return a map of the OTC maturity buckets and their corresponding list of ETDs
   */
  public Map<EurexOtcMaturityBucket, List<ClearedEtdTrade>> filterPortfolio(MarginPortfolio portfolio,
                                                                            LocalDate valuationDate) {

    List<TradeWrapper<?>> portfolioTrades = portfolio.getTrades();
    // Only the base IM scenario is requested. Every ETD delta is read from its raw values, keyed
    // by a delta ID built from the security's external ID.
    MarginMarketData marketData = _store.getMarketData(
        valuationDate, ImmutableSet.of(EurexPrismaReplicationRequests.IM_BASE_SCENARIO));
    Map<ExternalId, Double> rawValues = marketData.get(EurexPrismaReplicationRequests.IM_BASE_SCENARIO).getRawValues();

    HashMap<EurexOtcMaturityBucket, List<ClearedEtdTrade>> sortedTrades = new HashMap<>();
    // Keys are ordered and told apart only by EtdBucketComparator, so two buckets equal on all six
    // compared fields share one entry.
    SortedMap<EurexEtdMaturityBucket, List<ClearedEtdTrade>> etdToTradeUnsorted =
        new TreeMap<>(new EtdBucketComparator());

    // ArrayListMultimap keeps trades in portfolio order within each bucket and lets the same trade
    // sit under several buckets.
    Multimap<EurexEtdMaturityBucket, ClearedEtdTrade> etdToTrade = ArrayListMultimap.create();

    EurexOtcMaturityBuckets otcBucketsData = _eurexConfigDataStore.getOtcMaturityBucketsData(valuationDate);
    EurexEtdMaturityBuckets etdBucketsData = _eurexConfigDataStore.getEtdMaturityBucketsData(valuationDate);
    Map<Currency, EurexMaterialityParameters> matParams =
        _eurexConfigDataStore.getMaterialityParameters(valuationDate);

    ImmutableMultimap<ExternalId, EurexEtdMaturityBucket> etdBuckets = etdBucketsData.getBuckets();
    Map<ExternalId, EurexProductDefinition> definitions =
        _eurexConfigDataStore.getProductDefinitions(valuationDate);
    // Trades that are not ClearedEtdTrade are ignored and never appear in the result.
    Iterable<ClearedEtdTrade> etds = Iterables.filter(portfolioTrades, ClearedEtdTrade.class);
    for (ClearedEtdTrade etd : etds) {
      ClearedEtdSecurity security = (ClearedEtdSecurity) etd.getSecurity();
      EurexProductDefinition definition = definitions.get(security.getExternalId());
      EurexMaterialityParameters params = matParams.get(security.getCurrency());

      // Trades with no product definition are dropped, with only a debug log.
      if (definition == null) {
        s_logger.debug("No EurexProductDefinition found for ETD {}", security.getExternalId());
        continue;
      }

      // Trades not eligible for cross margin are dropped without any log.
      if (definition.getSeriesDefinition().isIsEligibleForCrossMargin()) {

        ExternalId deltaId = EurexIdUtils.toEtdDeltaId(((ClearedEtdSecurity) etd.getSecurity()).getExternalId());
        // Checked before the unboxing below, which would otherwise throw. A missing delta drops
        // the trade and logs an error.
        if (rawValues.get(deltaId) == null) {
          s_logger.error("ETD {} delta was not found", security.getExternalId());
          continue;
        }

        double delta = rawValues.get(deltaId);
        // For example, delta 0.5, quantity 10 and contract size 100 give a cash delta of 500. The
        // sign follows the delta and the quantity.
        double cashDelta = delta * etd.getTrade().getQuantity().doubleValue() * security.getContractSize();

        // Thresholds come from the security's currency. Both tests use absolute values, so
        // negative deltas and short positions are filtered the same way, and a value exactly at a
        // threshold passes.
        if (params == null) {
          s_logger.error("No materiality parameters found for currency {} of ETD {}",
              security.getCurrency(), security.getExternalId());
          continue;
        }
        double minRelativeDeltaThreshold = params.getMinRelativeDelta();
        double minCashDeltaThreshold = params.getMinCashDelta();

        // Check delta threshold
        if (Math.abs(delta) < minRelativeDeltaThreshold) {
          s_logger.debug("ETD {} delta {} below threshold of {}",
              security.getExternalId(), delta, minRelativeDeltaThreshold);
          continue;
        }

        // Check cash delta
        if (Math.abs(cashDelta) < minCashDeltaThreshold) {
          s_logger.debug("ETD {} cash delta {} below threshold of {}",
              security.getExternalId(), cashDelta, minCashDeltaThreshold);
          continue;
        }

        // ETD buckets are keyed by the product ID under the EUREX scheme, not by the security's
        // own external ID.
        ExternalId id = ExternalId.of("EUREX", definition.getProductId());
        ImmutableCollection<EurexEtdMaturityBucket> matchingEtdBucket = etdBuckets.get(id);

        // With no matching bucket the loop below does nothing, so the trade is left out of the
        // result.
        if (matchingEtdBucket.isEmpty()) {
          s_logger.debug("No matching EurexEtdMaturityBucket found for ETD {}", security.getExternalId());
        }

        for (EurexEtdMaturityBucket etdBucket : matchingEtdBucket) {
          // Only buckets whose money market bucket equals the definition's XM maturity bucket ID
          // take the trade, and Objects.equals lets two nulls match. If several buckets match, the
          // trade is added to each.
          if (Objects.equals(definition.getXmMaturityBucketId(), etdBucket.getMoneyMarketBucket())) {
            etdToTrade.put(etdBucket, etd);
          } else {
            s_logger.debug("Definition bucket ID {} does not match bucket ID {} for ETD {}",
                definition.getXmMaturityBucketId(), etdBucket.getMoneyMarketBucket(), security.getExternalId());
          }
        }
      }
    }
    // Copy the buckets into a sorted map so that they are processed in bucket priority order
    for (Map.Entry<EurexEtdMaturityBucket, Collection<ClearedEtdTrade>> entry : etdToTrade.asMap().entrySet()) {
      // A mutable List copy is needed because this list is later sorted in place.
      List<ClearedEtdTrade> tradeList = Lists.newArrayList(entry.getValue());
      List<ClearedEtdTrade> sortTradeList = Lists.newArrayList();
      EurexEtdMaturityBucket key = entry.getKey();
      for (ClearedEtdTrade trade : tradeList) {
        sortTradeList.add(trade);
      }
      etdToTradeUnsorted.put(key, sortTradeList);
    }
    // Iteration follows EtdBucketComparator order, which fixes the order in which ETD bucket
    // groups are appended to each OTC bucket list.
    for (Map.Entry<EurexEtdMaturityBucket, List<ClearedEtdTrade>> entry : etdToTradeUnsorted.entrySet()) {
      EurexEtdMaturityBucket etdBucket = entry.getKey();
      int bucketId = etdBucket.getOtcBucketNumber();
      Currency currency = etdBucket.getCurrency();

      // The OTC bucket is found by the ETD bucket's currency and OTC bucket number, so several ETD
      // buckets can feed one OTC bucket.
      EurexOtcMaturityBucket otcBucket = otcBucketsData.getMaturityBuckets().row(currency).get(bucketId);
      TradeComparator tradeComparator = new TradeComparator(rawValues, definitions,
          etdBucket.getIntraProductPriority());

      // Each ETD bucket's trades are sorted by that bucket's own intra product priority before
      // appending. The combined list is never re-sorted, so it stays grouped by ETD bucket in
      // priority order.
      if (sortedTrades.containsKey(otcBucket)) {
        List<ClearedEtdTrade> newTrades = entry.getValue();
        Collections.sort(newTrades, tradeComparator);
        // if key already exists then append the sorted data
        List<ClearedEtdTrade> trades = sortedTrades.get(otcBucket);
        trades.addAll(entry.getValue());

      } else {
        // new entry, add to map
        List<ClearedEtdTrade> trades = new ArrayList<>();
        trades.addAll(entry.getValue());
        Collections.sort(trades, tradeComparator);
        sortedTrades.put(otcBucket, trades);
      }
    }
    // Only the per-bucket lists are ordered, since the HashMap gives no order of OTC buckets. A
    // portfolio with no qualifying ETDs yields an empty map.
    return sortedTrades;
  }

  /**
   * Sorts the ETD buckets in a portfolio
   */
  private class EtdBucketComparator implements Comparator<EurexEtdMaturityBucket> {

    @Override
    public int compare(EurexEtdMaturityBucket o1, EurexEtdMaturityBucket o2) {
      // Each field is ascending. Currency priority and product priority decide first, and the
      // remaining fields give buckets tied on priority a fixed order.
      return ComparisonChain.start()
          .compare(o1.getCurrencyPriority(), o2.getCurrencyPriority())
          .compare(o1.getProductPriorityNumber(), o2.getProductPriorityNumber())
          .compare(o1.getCurrency(), o2.getCurrency())
          .compare(o1.getOtcBucketNumber(), o2.getOtcBucketNumber())
          .compare(o1.getProductId(), o2.getProductId())
          .compare(o1.getIntraProductPriority(), o2.getIntraProductPriority())
          .result();
    }
  }

  /**
   * Sorts ETDs into intra day order
   */
  private class TradeComparator implements Comparator<ClearedEtdTrade> {
    /** Current raw values for MC shocked and un shocked values */
    private Map<ExternalId, Double> _rawValues;
    /** Maps security identifier -> {@link EurexProductDefinition} */
    private Map<ExternalId, EurexProductDefinition> _definitions;
    /** The sorting to perform within a product */
    private EurexEtdMaturityBucket.IntraProductPriority _intraProductPriority;

    /**
     * Creates an instance of the trade comparator
     *
     * @param rawValues market data needed to calculate un shocked scenario
     * @param definitions configuration data to obtain eurex specific reporting data
     * @param intraProductPriority the sorting required on this portfolio of trades
     */
    TradeComparator(Map<ExternalId, Double> rawValues,
                    Map<ExternalId, EurexProductDefinition> definitions,
                    EurexEtdMaturityBucket.IntraProductPriority intraProductPriority) {
      // A null priority is rejected here, so compare only throws for non-null values other than
      // DELTA and EXPIRY.
      _intraProductPriority = ArgumentChecker.notNull(intraProductPriority, "intraProductPriority");
      _rawValues = ArgumentChecker.notNull(rawValues, "rawValues");
      _definitions = ArgumentChecker.notNull(definitions, "definitions");
    }

    /**
     * Selects the delta of an ETD
     * @param etd the trade to select the delta of
     * @return The delta for this trade
     */
    Double getAbsoluteDelta(ClearedEtdTrade etd) {
      // Every trade sorted here passed the delta null check in filterPortfolio, so the stored
      // delta is non-null.
      ExternalId deltaId = EurexIdUtils.toEtdDeltaId(((ClearedEtdSecurity) etd.getSecurity()).getExternalId());
      return Math.abs(_rawValues.get(deltaId));
    }

    /**
     * Gets the maturity of an ETD.
     * Here maturity is an integer denoting calendar days to expiry
     * @param etd the trade which final trade date is requested
     * @return the number of calendar days to expiry
     */
    private Integer getMaturity(ClearedEtdTrade etd) {
      // Uses the same key as the definition lookup in filterPortfolio. Trades without a definition
      // were dropped there, so definition is non-null.
      EurexProductDefinition definition = _definitions.get(((ClearedEtdSecurity) etd.getSecurity()).getExternalId());
      return definition.getDaysToExpiry();
    }

    /**
     * Compares two trades by delta and expiry, in the order given by the intra product priority.
     * Note that the ordering is inconsistent with {@code equals}.
     *
     * @param o1 the first {@link ClearedEtdTrade}
     * @param o2 the second {@link ClearedEtdTrade}
     * @return negative if o1 sorts before o2, 0 if equivalent and positive if o1 sorts after o2
     */
    @Override
    public int compare(ClearedEtdTrade o1, ClearedEtdTrade o2) {
      if (_intraProductPriority == EurexEtdMaturityBucket.IntraProductPriority.DELTA) {
        // Comparing o2 before o1 makes absolute delta descending, with ties going to fewer days to
        // expiry first. For example, deltas -0.9, 0.8 and 0.3 sort in that order.
        return ComparisonChain.start()
            .compare(getAbsoluteDelta(o2), getAbsoluteDelta(o1))
            .compare(getMaturity(o1), getMaturity(o2))
            .result();
      } else if (_intraProductPriority == EurexEtdMaturityBucket.IntraProductPriority.EXPIRY) {
        // Fewest days to expiry comes first, with ties broken by ascending absolute delta, the
        // opposite delta direction to the DELTA branch.
        return ComparisonChain.start()
            .compare(getMaturity(o1), getMaturity(o2))
            .compare(getAbsoluteDelta(o1), getAbsoluteDelta(o2))
            .result();
      } else {
        // This is thrown from inside Collections.sort in filterPortfolio, so it aborts the whole
        // filter.
        throw new UnsupportedOperationException(
            "Unknown intra day priority, got " + _intraProductPriority + " bit expected DELTA OR EXPIRY");
      }
    }
  }
}
