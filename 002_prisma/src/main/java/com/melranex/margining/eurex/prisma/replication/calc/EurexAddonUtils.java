/*
 * Stateless helpers shared by the ETD add-on calculators. They aggregate trade quantities per risk
 * bucket and per series, and regroup liquidity bucket mappings by risk bucket. They also value
 * prices in the base currency using the FX matrix of a risk sub group's base scenario, and derive
 * market capacity keys from liquidity bucket keys. processPortfolio only adds to the maps it is
 * given, so repeated calls accumulate across trade sets.
 */
package com.melranex.margining.eurex.prisma.replication.calc;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.melranex.id.ExternalId;
import com.melranex.id.ExternalScheme;
import com.melranex.margining.core.market.MarginMarketData;
import com.melranex.margining.core.market.MarginMarketDataBundle;
import com.melranex.margining.core.risk.RiskSubGroup;
import com.melranex.margining.core.trade.ClearedEtdTrade;
import com.melranex.margining.eurex.prisma.replication.market.EurexIdUtils;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexEtdLiquidityBucketsKey;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexEtdMarketCapacityKey;
import com.melranex.margining.financial.security.ClearedEtdSecurity;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.money.Currency;
import com.melranex.util.money.CurrencyAmount;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.tuple.Pair;
import com.melranex.util.tuple.Pairs;

import java.util.Map;

/**
 * Utilities for ETD add-ons.
 */
public class EurexAddonUtils {
  // Utility class for add-ons, one not calculator

  private EurexAddonUtils() {
  }

  /**
   * Accumulates, per risk bucket, the net and absolute positions, and updates the
   * contract sizes and total position sizes of the series, based on a portfolio of trades.
   *
   * @param positionsByRiskBucket  map from risk bucket to pair of net position and absolute position
   * @param positionSizes  map from the series to the total position sizes
   * @param contractSizes  map from the series to its contract sizes
   * @param etdTrades  the trades to process
   * @param riskBucketMappings  mappings from liquidity bucket keys to the series
   */
  public static void processPortfolio(
      Map<String, Pair<Double, Double>> positionsByRiskBucket,
      Map<ExternalId, Double> positionSizes,
      Map<ExternalId, Double> contractSizes,
      Iterable<ClearedEtdTrade> etdTrades,
      ImmutableMultimap<EurexEtdLiquidityBucketsKey, ExternalId> riskBucketMappings) {

    // Inverting lets each series id find the liquidity bucket keys it belongs to.
    ImmutableMultimap<ExternalId, EurexEtdLiquidityBucketsKey> riskBucketMappingsInverse = riskBucketMappings.inverse();

    for (TradeWrapper<?> trade : etdTrades) {
      ExternalScheme scheme = ExternalScheme.of("EUREX");
      // Series are identified by their id under the EUREX scheme, which must match the ids used in
      // riskBucketMappings.
      ExternalId id = trade.getSecurity().getExternalIdBundle().getExternalId(scheme);
      // Only the first mapped key's risk bucket is used; a series with no mapping yields an empty
      // list and get(0) throws IndexOutOfBoundsException.
      String riskBucket = riskBucketMappingsInverse.get(id).asList().get(0).getRiskBucket();
      Pair<Double, Double> position = positionsByRiskBucket.get(riskBucket);
      if (position == null) {
        position = Pairs.of(0.0, 0.0);
      }
      double tradeQuantity = trade.getTrade().getQuantity().doubleValue();
      // The pair holds net and gross quantity: an existing (5.0, 5.0) with a trade of -3 becomes
      // (2.0, 8.0).
      positionsByRiskBucket.put(
          riskBucket,
          Pairs.of(position.getFirst() + tradeQuantity, position.getSecond() + Math.abs(tradeQuantity)));

      Double positionSize = positionSizes.get(id);
      if (positionSize == null) {
        positionSize = 0.0;
      }
      // Net quantity per series, summed over all its trades.
      positionSizes.put(id, positionSize + tradeQuantity);
      // The contract size is overwritten by each trade of the series, so the last trade's value is
      // kept; the cast assumes a ClearedEtdSecurity.
      contractSizes.put(id, ((ClearedEtdSecurity) trade.getSecurity()).getContractSize());
    }
  }

  /**
   * Regroups series ids by risk bucket; the HashMultimap drops repeated bucket and id pairs, so a
   * series listed under several keys of one bucket appears once.
   */
  public static Multimap<String, ExternalId> getRiskBuckets(
      ImmutableMultimap<EurexEtdLiquidityBucketsKey, ExternalId> riskBucketMappings) {

    Multimap<String, ExternalId> riskBuckets = HashMultimap.create();
    for (Map.Entry<EurexEtdLiquidityBucketsKey, ExternalId> entry : riskBucketMappings.entries()) {
      riskBuckets.put(entry.getKey().getRiskBucket(), entry.getValue());
    }
    return riskBuckets;
  }

  /**
   * Reads the neutral-price ticker of the series from the sub group's base scenario, labels it in
   * the trade currency and converts it to the base currency.
   */
  public static CurrencyAmount getPriceBaseCcy(
      ExternalId id,
      Currency tradeCurrency,
      Currency baseCurrency,
      MarginMarketData marketData,
      RiskSubGroup riskSubGroup) {

    MarginMarketDataBundle baseScenario = marketData.get(riskSubGroup.getBaseScenario());
    Double price = baseScenario.getTickerValue(EurexIdUtils.toNeutralPrice(id));
    MultipleCurrencyAmount currentPrice = MultipleCurrencyAmount.of(tradeCurrency, price);
    return baseScenario.buildFxMatrix().convert(currentPrice, baseCurrency);
  }

  /**
   * Same conversion as getPriceBaseCcy, but starting from the settlement-price ticker.
   */
  public static CurrencyAmount getSettlementPriceBaseCcy(
      ExternalId id,
      Currency tradeCurrency,
      Currency baseCurrency,
      MarginMarketData marketData,
      RiskSubGroup riskSubGroup) {

    MarginMarketDataBundle baseScenario = marketData.get(riskSubGroup.getBaseScenario());
    Double price = baseScenario.getTickerValue(EurexIdUtils.toSettlementPrice(id));
    MultipleCurrencyAmount currentPrice = MultipleCurrencyAmount.of(tradeCurrency, price);
    return baseScenario.buildFxMatrix().convert(currentPrice, baseCurrency);
  }

  /**
   * The price is supplied by the caller; only the FX matrix comes from the base scenario.
   */
  public static CurrencyAmount getNeutralPriceBaseCcy(
      Double price,
      Currency tradeCurrency,
      Currency baseCurrency,
      MarginMarketData marketData,
      RiskSubGroup riskSubGroup) {

    MultipleCurrencyAmount currentPrice = MultipleCurrencyAmount.of(tradeCurrency, price);
    return marketData.get(riskSubGroup.getBaseScenario()).buildFxMatrix().convert(currentPrice, baseCurrency);
  }

  /**
   * Copies product id, call/put flag, moneyness bucket and tte bucket; no other field of the
   * liquidity key is carried over.
   */
  public static EurexEtdMarketCapacityKey getMarketCapacityKey(EurexEtdLiquidityBucketsKey liquidityBucketsKey) {
    return EurexEtdMarketCapacityKey.builder()
        .productId(liquidityBucketsKey.getProductId())
        .callPutFlag(liquidityBucketsKey.getCallPutFlag())
        .moneynessBucket(liquidityBucketsKey.getMoneynessBucket())
        .tteBucket(liquidityBucketsKey.getTteBucket())
        .build();
  }
}
