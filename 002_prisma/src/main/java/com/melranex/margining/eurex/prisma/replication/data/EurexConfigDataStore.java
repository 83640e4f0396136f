package com.melranex.margining.eurex.prisma.replication.data;

import com.google.common.collect.Multimap;
import com.melranex.analytics.math.curve.InterpolatedDoublesCurve;
import com.melranex.id.ExternalId;
import com.melranex.margining.core.risk.RiskSubGroup;
import com.melranex.margining.eurex.prisma.replication.cross.EurexEtdMaturityBuckets;
import com.melranex.margining.eurex.prisma.replication.cross.EurexMaterialityParameters;
import com.melranex.margining.eurex.prisma.replication.cross.EurexMaterialityParametersGroup;
import com.melranex.margining.eurex.prisma.replication.cross.EurexOtcMaturityBuckets;
import com.melranex.margining.eurex.prisma.replication.hedge.EurexHedgePortfolio;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexEtdIVaRKey;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexEtdLiquidityBucketsKey;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexEtdMarketCapacityKey;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexOtcLiquidityParameters;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexProductDefinition;
import com.melranex.util.money.Currency;
import com.melranex.util.tuple.Pair;

import java.util.Map;

import org.threeten.bp.LocalDate;

/**
 * Interface for retrieval/storage of configuration data needed to calculate PRISMA margins.
 */
public interface EurexConfigDataStore {


  //-------------- RUNTIME CONFIGS --------------//

  /**
   * Adds runtime configuration for the definition of OTC liquidity groups to the store.
   * @param observationDate the date the configuration is valid for
   * @param liquidityParameters the OTC liquidity parameters
   */
  void addOtcLiquidityData(LocalDate observationDate, EurexOtcLiquidityParameters liquidityParameters);

  /**
   * Returns the OTC liquidity parameters stored for this date by addOtcLiquidityData.
   */
  EurexOtcLiquidityParameters getOtcLiquidityData(LocalDate observationDate);

  /**
   * Adds runtime configuration that describes the maturity buckets used for recalibrating the PRISMA Stress Matrix. This is a simple view that only contains OTC
   * buckets.
   * @param observationDate the date the configuration is valid for
   * @param maturityBuckets the OTC maturity buckets
   */
  void addOtcMaturityBucketsData(LocalDate observationDate, EurexOtcMaturityBuckets maturityBuckets);

  /**
   * Returns the OTC-only maturity buckets stored for this date by addOtcMaturityBucketsData.
   */
  EurexOtcMaturityBuckets getOtcMaturityBucketsData(LocalDate observationDate);

  /**
   * Adds runtime configuration that describes the maturity buckets used for recalibrating the PRISMA Stress Matrix. This is richer than {@link #addOtcMaturityBucketsData(LocalDate, EurexOtcMaturityBuckets)} in that it also
   * includes information on the ETD products.
   * @param observationDate the date the configuration is valid for
   * @param maturityBuckets the ETD maturity buckets
   */
  void addEtdMaturityBucketsData(LocalDate observationDate, EurexEtdMaturityBuckets maturityBuckets);

  /**
   * Returns the ETD maturity buckets stored for this date by addEtdMaturityBucketsData. These are
   * kept apart from the OTC-only view.
   */
  EurexEtdMaturityBuckets getEtdMaturityBucketsData(LocalDate observationDate);

  /**
   * Adds the instrument VaR data to the store.
   * @param observationDate the date the data is valid for
   * @param instrumentVaR the instrument VaR data
   */
  void addEtdInstrumentVaR(LocalDate observationDate, Multimap<EurexEtdIVaRKey, Double> instrumentVaR);

  /**
   * Returns the instrument VaR stored for this date. The multimap allows several values per key.
   */
  Multimap<EurexEtdIVaRKey, Double> getEtdInstrumentVaR(LocalDate observationDate);

  /**
   * Adds the additional instrument VaR data to the store.
   * @param observationDate the date the data is valid for
   * @param additionalInstrumentVaR the additional instrument VaR data
   */
  void addEtdAdditionalInstrumentVaR(LocalDate observationDate, Multimap<EurexEtdIVaRKey, Double> additionalInstrumentVaR);

  /**
   * Returns the additional instrument VaR stored for this date, held apart from the values added
   * by addEtdInstrumentVaR.
   */
  Multimap<EurexEtdIVaRKey, Double> getEtdAdditionalInstrumentVaR(LocalDate observationDate);

  /**
   * Adds the mapping of ids to ETD liquidity buckets required for the calculation of liquidation add-ons.
   * @param observationDate the date the data is valid for
   * @param riskBucketMapping the risk bucket mapping data
   */
  void addEtdRiskBucketMapping(LocalDate observationDate, Multimap<EurexEtdLiquidityBucketsKey, ExternalId> riskBucketMapping);

  /**
   * Retrieves the ETD liquidity buckets which contain the ExternalIds for each currency/product group/bucket number combination.
   * @param observationDate the date the data is valid for
   * @return the mapping between ETD keys and ExternalIds
   */
  Multimap<EurexEtdLiquidityBucketsKey, ExternalId> getEtdRiskBucketMappings(LocalDate observationDate);

  /**
   * Adds market capacity per key for the date. Each key maps to a pair of doubles.
   */
  void addEtdMarketCapacity(LocalDate observationDate, Map<EurexEtdMarketCapacityKey, Pair<Double, Double>> marketCapacity);

  /**
   * Returns the market capacity map stored for this date by addEtdMarketCapacity.
   */
  Map<EurexEtdMarketCapacityKey, Pair<Double, Double>> getEtdMarketCapacity(LocalDate observationDate);

  /**
   * Adds ETD liquidity curves for the date, keyed by a string name.
   */
  void addEtdLiquidityData(LocalDate observationDate, Map<String, InterpolatedDoublesCurve> etdLiquidityData);

  /**
   * Returns the ETD liquidity curves stored for this date by addEtdLiquidityData.
   */
  Map<String, InterpolatedDoublesCurve> getEtdLiquidityData(LocalDate observationDate);

  /**
   * Adds the list of products to the store. The key is the ExternalId mapped to the EurexProductDefinition
   * @param observationDate the date the data is valid for
   * @param productDefinitions the ExternalId to EurexProductDefinition map
   */
  void addProductDefinitions(LocalDate observationDate, Map<ExternalId, EurexProductDefinition> productDefinitions);

  /**
   * Returns the product definitions stored for this date, keyed by ExternalId.
   */
  Map<ExternalId, EurexProductDefinition> getProductDefinitions(LocalDate observationDate);

  /**
   * Adds the materiality parameters for the date as one group. They are read back per currency by
   * getMaterialityParameters.
   */
  void addMaterialityParameters(LocalDate observationDate, EurexMaterialityParametersGroup materialityParameters);

  /**
   * Returns the materiality parameters for this date as a map from currency, not as the group that
   * was added.
   */
  Map<Currency, EurexMaterialityParameters> getMaterialityParameters(LocalDate observationDate);

  /**
   * Adds the hedge portfolio for a given currency to the store
   * @param observationDate the date the hedge portfolio is valid for
   * @param currency the currency for which the hedge portfolio is used
   * @param hedgePortfolio the hedge portfolio
   */
  void addHedgePortfolio(LocalDate observationDate, Currency currency, EurexHedgePortfolio hedgePortfolio);

  /**
   * Hedge portfolios are keyed by both date and currency, so one date can hold one portfolio per
   * currency.
   */
  EurexHedgePortfolio getHedgePortfolio(LocalDate observationDate, Currency currency);

  /**
   * Tells whether any hedge portfolio has been added for this date, whatever its currency.
   */
  boolean containsHedgePortfoliosForDate(LocalDate observationDate);


  //-------------- STATE --------------//

  void setCrossMarginingRiskSubGroup(LocalDate observationDate, RiskSubGroup riskSubGroup);

  /**
   * Returns the risk sub-group recorded for this date by setCrossMarginingRiskSubGroup.
   */
  RiskSubGroup getCrossMarginingRiskSubGroup(LocalDate observationDate);
}
