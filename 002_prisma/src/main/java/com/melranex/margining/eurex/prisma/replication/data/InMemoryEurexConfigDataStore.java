/*
 * Keeps Eurex margining configuration in memory, one entry per valuation or business date, as
 * twelve independent maps keyed by LocalDate. Each add or set method stores the date's data,
 * replacing whatever that date held before, and the matching get method returns it for the same
 * date. Reads differ on a missing date: the OTC and ETD maturity buckets, product definitions,
 * materiality parameters and hedge portfolios throw NoSuchElementException, while the other
 * getters return null. Hedge portfolios are the only data nested a second level, by base currency,
 * and they are added one currency at a time. All the maps are ConcurrentHashMap instances, so adds
 * and reads can come from different threads.
 */
package com.melranex.margining.eurex.prisma.replication.data;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.google.inject.Singleton;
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
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;
import com.melranex.util.tuple.Pair;

import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

import org.threeten.bp.LocalDate;

/**
 * This is a very simple in-memory store for parsed data, keyed by date.
 */
@Singleton
public class InMemoryEurexConfigDataStore implements EurexConfigDataStore {

  /**
   * The liquidity data by valuation date.
   */
  private final ConcurrentHashMap<LocalDate, EurexOtcLiquidityParameters> _liquidityData;
  /**
   * Etd Maturity buckets
   */
  private final ConcurrentHashMap<LocalDate, EurexEtdMaturityBuckets> _etdMaturityBuckets;
  /**
   * Otc Maturity buckets
   */
  private final ConcurrentHashMap<LocalDate, EurexOtcMaturityBuckets> _otcMaturityBuckets;
  /**
   * The VaR rates by valuation date.
   */
  private final ConcurrentHashMap<LocalDate, Multimap<EurexEtdIVaRKey, Double>> _etdInstrumentVaR;
  /**
   * The Additional VaR rates by valuation date.
   */
  private final ConcurrentHashMap<LocalDate, Multimap<EurexEtdIVaRKey, Double>> _etdAdditionalInstrumentVaR;
  /**
   * The mapping between instruments and risk buckets.
   */
  private final ConcurrentHashMap<LocalDate, Multimap<EurexEtdLiquidityBucketsKey, ExternalId>> _liqRiskBuckets;
  /**
   * The Market capacities
   */
  private final ConcurrentHashMap<LocalDate, Map<EurexEtdMarketCapacityKey, Pair<Double, Double>>> _etdMarketCapacities;
  /**
   * The ETD liquidity data, Prisma Parameters file.
   */
  private final ConcurrentHashMap<LocalDate, Map<String, InterpolatedDoublesCurve>> _etdLiquidityData;
  /**
   * The product definitions
   */
  private final ConcurrentHashMap<LocalDate, Map<ExternalId, EurexProductDefinition>> _productDefinitions;
  /**
   * The XM risk subgroup
   **/
  private final ConcurrentHashMap<LocalDate, RiskSubGroup> _xmRiskSubGroups;

  /**
   * The materiality parameters
   */
  private final Map<LocalDate, Map<Currency, EurexMaterialityParameters>> _materialityParameters;

  /**
   * The hedge portfolios
   */
  private final Map<LocalDate, Map<Currency, EurexHedgePortfolio>> _hedgePortfolios;

  /**
   * Build an empty {@link InMemoryEurexConfigDataStore}
   */
  public InMemoryEurexConfigDataStore() {
    // Every map starts empty, so any getter called before its add either returns null or throws,
    // depending on the getter. ConcurrentHashMap rejects null keys and values with
    // NullPointerException, including on get with a null date.
    _liquidityData = new ConcurrentHashMap<>();
    _etdMaturityBuckets = new ConcurrentHashMap<>();
    _otcMaturityBuckets = new ConcurrentHashMap<>();
    _etdInstrumentVaR = new ConcurrentHashMap<>();
    _etdAdditionalInstrumentVaR = new ConcurrentHashMap<>();
    _liqRiskBuckets = new ConcurrentHashMap<>();
    _etdMarketCapacities = new ConcurrentHashMap<>();
    _etdLiquidityData = new ConcurrentHashMap<>();
    _productDefinitions = new ConcurrentHashMap<>();
    _xmRiskSubGroups = new ConcurrentHashMap<>();
    _materialityParameters = new ConcurrentHashMap<>();
    _hedgePortfolios = new ConcurrentHashMap<>();
  }

  @Override
  public void addOtcLiquidityData(LocalDate valuationDate, EurexOtcLiquidityParameters liquidityData) {
    // Null checks run before the put, so a null date or payload fails here with the checker's
    // message rather than inside the map.
    ArgumentChecker.notNull(valuationDate, "valuation date");
    ArgumentChecker.notNull(liquidityData, "liquidityData");
    // The put replaces any parameters already stored for this date, so the last add for a date
    // wins.
    _liquidityData.put(valuationDate, liquidityData);
  }

  @Override
  public EurexOtcLiquidityParameters getOtcLiquidityData(LocalDate valuationDate) {
    // Returns null when nothing was added for the date, unlike the maturity-bucket getters below,
    // which throw.
    return _liquidityData.get(valuationDate);
  }


  @Override
  public void addOtcMaturityBucketsData(LocalDate valuationDate, EurexOtcMaturityBuckets maturityBuckets) {
    ArgumentChecker.notNull(valuationDate, "valuation date");
    ArgumentChecker.notNull(maturityBuckets, "maturityBuckets");
    _otcMaturityBuckets.put(valuationDate, maturityBuckets);
  }

  @Override
  public EurexOtcMaturityBuckets getOtcMaturityBucketsData(LocalDate valuationDate) {
    // A lookup that finds nothing is turned into an exception instead of a null return, so callers
    // can use the result without a null check.
    EurexOtcMaturityBuckets eurexOtcMaturityBuckets = _otcMaturityBuckets.get(valuationDate);

    if(eurexOtcMaturityBuckets == null) {
      // The message is only the date's ISO text, for example 2020-03-16, with no wording saying
      // which data was missing.
      throw new NoSuchElementException(valuationDate.toString());
    }

    return eurexOtcMaturityBuckets;
  }

  @Override
  public void addEtdMaturityBucketsData(LocalDate valuationDate, EurexEtdMaturityBuckets maturityBuckets) {
    ArgumentChecker.notNull(valuationDate, "valuation date");
    ArgumentChecker.notNull(maturityBuckets, "maturityBuckets");
    _etdMaturityBuckets.put(valuationDate, maturityBuckets);
  }

  @Override
  public EurexEtdMaturityBuckets getEtdMaturityBucketsData(LocalDate valuationDate) {
    EurexEtdMaturityBuckets eurexEtdMaturityBuckets = _etdMaturityBuckets.get(valuationDate);

    if(eurexEtdMaturityBuckets == null) {
      throw new NoSuchElementException(valuationDate.toString());
    }

    return eurexEtdMaturityBuckets;
  }

  @Override
  public void addEtdInstrumentVaR(LocalDate valuationDate, Multimap<EurexEtdIVaRKey, Double> series) {
    ArgumentChecker.notNull(valuationDate, "valuation date");
    ArgumentChecker.notNull(series, "series");
    // ImmutableMultimap.copyOf takes a snapshot, so later changes to the caller's multimap do not
    // reach the store, and readers get a multimap they cannot modify.
    _etdInstrumentVaR.put(valuationDate, ImmutableMultimap.copyOf(series));
  }

  @Override
  public Multimap<EurexEtdIVaRKey, Double> getEtdInstrumentVaR(LocalDate valuationDate) {
    return _etdInstrumentVaR.get(valuationDate);
  }

  @Override
  public void addEtdAdditionalInstrumentVaR(LocalDate valuationDate, Multimap<EurexEtdIVaRKey, Double> series) {
    ArgumentChecker.notNull(valuationDate, "valuation date");
    ArgumentChecker.notNull(series, "series");
    // Kept in a separate map from the instrument VaR above, so adding one kind of VaR for a date
    // never replaces the other.
    _etdAdditionalInstrumentVaR.put(valuationDate, ImmutableMultimap.copyOf(series));
  }

  @Override
  public Multimap<EurexEtdIVaRKey, Double> getEtdAdditionalInstrumentVaR(LocalDate valuationDate) {
    return _etdAdditionalInstrumentVaR.get(valuationDate);
  }

  @Override
  public void addEtdRiskBucketMapping(LocalDate valuationDate, Multimap<EurexEtdLiquidityBucketsKey, ExternalId> bucketMappings) {
    ArgumentChecker.notNull(valuationDate, "valuation date");
    ArgumentChecker.notNull(bucketMappings, "bucketMappings");
    // Copied into an immutable multimap like the VaR series, so one bucket key can still map to
    // several instrument ids.
    _liqRiskBuckets.put(valuationDate, ImmutableMultimap.copyOf(bucketMappings));
  }

  @Override
  public Multimap<EurexEtdLiquidityBucketsKey, ExternalId> getEtdRiskBucketMappings(LocalDate valuationDate) {
    return _liqRiskBuckets.get(valuationDate);
  }

  @Override
  public void addEtdMarketCapacity(LocalDate valuationDate, Map<EurexEtdMarketCapacityKey, Pair<Double, Double>> capacities) {
    ArgumentChecker.notNull(valuationDate, "valuation date");
    ArgumentChecker.notNull(capacities, "capacities");
    // ImmutableMap.copyOf copies the capacities and rejects null keys or values, so a null pair in
    // the input throws here.
    _etdMarketCapacities.put(valuationDate, ImmutableMap.copyOf(capacities));
  }

  @Override
  public Map<EurexEtdMarketCapacityKey, Pair<Double, Double>> getEtdMarketCapacity(LocalDate valuationDate) {
    return _etdMarketCapacities.get(valuationDate);
  }

  @Override
  public void addEtdLiquidityData(LocalDate valuationDate, Map<String, InterpolatedDoublesCurve> factors) {
    ArgumentChecker.notNull(valuationDate, "valuation date");
    ArgumentChecker.notNull(factors, "factors");
    // Unlike the multimap and capacity adds, the caller's map is stored as given with no copy, so
    // later changes the caller makes to it show through getEtdLiquidityData.
    _etdLiquidityData.put(valuationDate, factors);
  }

  @Override
  public Map<String, InterpolatedDoublesCurve> getEtdLiquidityData(LocalDate valuationDate) {
    return _etdLiquidityData.get(valuationDate);
  }

  @Override
  public void addProductDefinitions(LocalDate valuationDate, Map<ExternalId, EurexProductDefinition> definitions) {
    ArgumentChecker.notNull(valuationDate, "valuation date");
    ArgumentChecker.notNull(definitions, "definitions");
    // Stored without copying, so the returned map is the same instance the caller added.
    _productDefinitions.put(valuationDate, definitions);
  }

  @Override
  public Map<ExternalId, EurexProductDefinition> getProductDefinitions(LocalDate valuationDate) {
    Map<ExternalId, EurexProductDefinition> definitions = _productDefinitions.get(valuationDate);
    if (definitions == null) {
      // The message joins "for" directly to the date, giving text such as "No product definitions
      // found for2020-03-16".
      throw new NoSuchElementException("No product definitions found for" + valuationDate.toString());
    }
    return definitions;
  }

  @Override
  public void addMaterialityParameters(LocalDate businessDate, EurexMaterialityParametersGroup matParams) {
    // Only the currency map from the group is stored. There are no argument checks, so a null
    // group throws NullPointerException from the getParameters call, and a null date throws from
    // the ConcurrentHashMap put.
    _materialityParameters.put(businessDate, matParams.getParameters());
  }

  @Override
  public Map<Currency, EurexMaterialityParameters> getMaterialityParameters(LocalDate businessDate) {
    // The field is declared as Map but built as a ConcurrentHashMap, so a null date throws
    // NullPointerException here before the missing-date check is reached.
    Map<Currency, EurexMaterialityParameters> params = _materialityParameters.get(businessDate);
    if (params == null) {
      throw new NoSuchElementException("No Materiality Parameters found for date: " + businessDate.toString());
    }
    return params;
  }

  @Override
  public boolean containsHedgePortfoliosForDate(LocalDate businessDate) {
    // This is true as soon as addHedgePortfolio has created the date's inner map, which can be
    // just before that call has put its first currency into it.
    return _hedgePortfolios.containsKey(businessDate);
  }

  @Override
  public void addHedgePortfolio(LocalDate businessDate, Currency baseCurrency, EurexHedgePortfolio hedgePortfolio) {
    Map<Currency, EurexHedgePortfolio> hedgePortfolios;
    // The lock makes the get-then-create step atomic. Without it, two threads adding the first
    // currencies for one date could each create an inner map, and the later put would discard the
    // other thread's portfolio.
    synchronized (_hedgePortfolios) {
      hedgePortfolios = _hedgePortfolios.get(businessDate);
      if (hedgePortfolios == null) {
        hedgePortfolios = new ConcurrentHashMap<>();
        // The new inner map is registered while the lock is still held, so every later caller for
        // this date finds and shares it.
        _hedgePortfolios.put(businessDate, hedgePortfolios);
      }
    }

    // The put runs outside the lock because the inner map is itself a ConcurrentHashMap. Adding
    // EUR and then USD for the same date leaves one inner map with two entries, and adding EUR
    // again replaces the first EUR portfolio.
    hedgePortfolios.put(baseCurrency, hedgePortfolio);
  }

  @Override
  public EurexHedgePortfolio getHedgePortfolio(LocalDate businessDate, Currency baseCurrency) {
    // The lookup takes two steps, so a missing date and a missing currency produce different
    // exception messages.
    Map<Currency, EurexHedgePortfolio> hedgePortfolios = _hedgePortfolios.get(businessDate);
    if (hedgePortfolios == null) {
      throw new NoSuchElementException("No Hedge Portfolio found for date: " + businessDate.toString());
    }
    // This can miss when the date exists only for other currencies, for example when EUR was added
    // but USD is requested.
    EurexHedgePortfolio hedgePortfolio = hedgePortfolios.get(baseCurrency);
    if (hedgePortfolio == null) {
      throw new NoSuchElementException("No Hedge Portfolio found for currency " + baseCurrency + " on date: " + businessDate.toString());
    }

    return hedgePortfolio;
  }

  @Override
  public void setCrossMarginingRiskSubGroup(LocalDate businessDate, RiskSubGroup xmRiskSubGroup) {
    // There are no argument checks here, and ConcurrentHashMap rejects a null subgroup or date
    // with NullPointerException. A second set for the same date replaces the first.
    _xmRiskSubGroups.put(businessDate, xmRiskSubGroup);
  }

  @Override
  public RiskSubGroup getCrossMarginingRiskSubGroup(LocalDate businessDate) {
    // Returns null for a date that was never set, so callers must handle the absent case
    // themselves.
    return _xmRiskSubGroups.get(businessDate);
  }
}
