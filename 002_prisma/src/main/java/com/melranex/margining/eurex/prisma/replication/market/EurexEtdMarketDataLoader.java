/*
 * Turns the Eurex ETD input files for one business date into stored scenario market data and a
 * risk group tree for a PRISMA replication run. handle parses the product and theoretical price
 * file, the settlement prices, the FX rates and the risk measure configuration. It then calls
 * addScenarioPricesToDataStore, which derives price maps and passes them to buildScenarioPrices.
 * That method groups products into scenario sets keyed by scenario key and liquidation horizon,
 * and writes one market data set per group plus shared IM and VM base sets into the in-memory
 * store. It also records product and bucket data in the config store. The returned risk groups
 * come from buildMethodology, which links each liquidation group split to the scenario set ids
 * created earlier and to portfolio groups of the securities seen.
 */
package com.melranex.margining.eurex.prisma.replication.market;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Multimap;
import com.google.common.collect.SetMultimap;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;
import com.google.common.util.concurrent.AtomicLongMap;
import com.google.inject.Inject;
import com.melranex.financial.currency.CurrencyPair;
import com.melranex.financial.security.option.OptionType;
import com.melranex.id.ExternalId;
import com.melranex.margining.core.market.InMemoryMarketDataStore;
import com.melranex.margining.core.market.ScenarioSetMarketData;
import com.melranex.margining.core.market.ScenarioSetMarketDataBuilder;
import com.melranex.margining.core.measure.PortfolioMeasureCalculator;
import com.melranex.margining.core.request.filter.PortfolioGroup;
import com.melranex.margining.core.request.filter.PortfolioGroups;
import com.melranex.margining.core.risk.RiskAggregation;
import com.melranex.margining.core.risk.RiskGroup;
import com.melranex.margining.core.risk.RiskMeasure;
import com.melranex.margining.core.risk.RiskSubGroup;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.margining.core.scenario.MarginScenarioIdImpl;
import com.melranex.margining.core.scenario.MarginScenarioType;
import com.melranex.margining.core.scenario.MarginScenarioTypeImpl;
import com.melranex.margining.core.scenario.ScenarioSetId;
import com.melranex.margining.core.scenario.ScenarioSetIdImpl;
import com.melranex.margining.eurex.prisma.replication.EurexPrismaReplication;
import com.melranex.margining.eurex.prisma.replication.EurexPrismaReplicationDefaults;
import com.melranex.margining.eurex.prisma.replication.calc.EurexPrismaEtdLiquidityCalculator;
import com.melranex.margining.eurex.prisma.replication.calc.EurexPrismaImCalculator;
import com.melranex.margining.eurex.prisma.replication.calc.EurexPrismaLiquidityCalculator;
import com.melranex.margining.eurex.prisma.replication.data.EurexConfigDataStore;
import com.melranex.margining.eurex.prisma.replication.data.EurexEtdMarketDataLoadRequest;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexEtdLiquidityBucketsKey;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexEtdLiquidityFactorsParser;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexEtdMarketCapacityParser;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexFxKey;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexFxParser;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexLiquidityGroupDefinition;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexLiquidityGroupSplitDefinition;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexProductDefinition;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexRiskMeasureAggregationConfigParser;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexRiskMeasureDefinition;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexRiskMeasureSetDefinition;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexScenarioPriceDefinition;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexScenarioPricePointKey;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexScenarioPricesParser;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexSeriesDefinition;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexSettlementPriceDefinition;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexSettlementPricesParser;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequests;
import com.melranex.margining.eurex.prisma.replication.trade.parsers.EurexEtdTradeFileReader;
import com.melranex.margining.financial.security.ClearedEtdSecurity;
import com.melranex.margining.var.VarCalculator;
import com.melranex.master.security.SecurityMaster;
import com.melranex.master.security.SecurityMasterUtils;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.money.Currency;
import com.melranex.util.tuple.Pair;
import com.melranex.util.tuple.Pairs;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.threeten.bp.LocalDate;

/**
 * Loads the ETD market data required to do a Prisma Replication Run
 */
public final class EurexEtdMarketDataLoader {

  /**
   * Liquidation group split name that marks the cross-margining split; buildPortfolioGroups gives
   * it the OTC portfolio group and buildMethodology gives it an extra liquidity calculator and the
   * plain VaR calculator.
   */
  private static final String X_MARGIN_LGS_NAME = "PFI01_HP5_T0-99999";

  private static final Logger LOGGER = LoggerFactory.getLogger(EurexEtdMarketDataLoader.class);
  /**
   * Portfolio group that matches no trade; buildMethodology gives it to any liquidation group
   * split with no securities, so the split's sub group still exists but covers nothing.
   */
  private static final PortfolioGroup EMPTY_PORTFOLIO_GROUP = new PortfolioGroup() {
    @Override
    public boolean contains(TradeWrapper<?> trade) {
      return false;
    }

    @Override
    public String toString() {
      return "EmptyPortfolioGroup";
    }
  };

  /**
   * Receives one scenario set per scenario set key plus the IM and VM base sets, all stored under
   * the valuation date.
   */
  private final InMemoryMarketDataStore _marketDataStore;
  private final EurexSettlementPricesParser _settlementPricesParser;
  private final EurexFxParser _fxRatesParser;
  private final SecurityMaster _securityMaster;
  private final EurexRiskMeasureAggregationConfigParser _riskMeasureConfigParser;
  /**
   * Gets the product definitions, the risk bucket mapping, the market capacity and the liquidity
   * factors for the business date.
   */
  private final EurexConfigDataStore _eurexConfigDataStore;
  private final ExecutorService _executor;

  
  /**
   * Create a new loader
   * @param marketDataStore the store the scenario market data is added to
   * @param settlementPricesParser the parser of the settlement prices
   * @param fxRatesParser the parser of the FX rates
   * @param securityMaster security master for loading securities
   * @param riskMeasureConfigParser parser of the liquidity groups
   * @param eurexConfigDataStore the data store for the Eurex configuration
   * @param executor the executor
   */
  @Inject
  public EurexEtdMarketDataLoader(final InMemoryMarketDataStore marketDataStore,
                                  final EurexSettlementPricesParser settlementPricesParser,
                                  final EurexFxParser fxRatesParser,
                                  final SecurityMaster securityMaster,
                                  final EurexRiskMeasureAggregationConfigParser riskMeasureConfigParser,
                                  final EurexConfigDataStore eurexConfigDataStore,
                                  final ExecutorService executor) {
    _settlementPricesParser = settlementPricesParser;
    _fxRatesParser = fxRatesParser;
    _securityMaster = securityMaster;
    _riskMeasureConfigParser = riskMeasureConfigParser;
    _eurexConfigDataStore = eurexConfigDataStore;
    _executor = executor;
    _marketDataStore = marketDataStore;
  }

  /**
   * Load the settlement prices and the theoretical scenario prices
   * @param businessDate a business date to use
   * @param etdRequest a request, describing which files and where to load
   * @param filterFxRates whether FX rates are filtered out of some scenario sets and the base scenario
   * @return set of risk groups for to calculate PRISMA requirements
   */
  public Set<RiskGroup> handle(final LocalDate businessDate, EurexEtdMarketDataLoadRequest etdRequest, final boolean filterFxRates) {
    // Any IOException from a parser is rethrown unchecked by Throwables.propagate, so callers see
    // a RuntimeException that wraps it.
    try {

      LOGGER.debug("Loading EurexProductDefinitions from {}", etdRequest.getTheoreticalPricesAndInstrumentConfiguration());
      // Load the theoretical prices and the instrument configuration.
      // They are in the same file.
      final List<EurexProductDefinition> products = EurexScenarioPricesParser.parse(_executor, etdRequest.getTheoreticalPricesAndInstrumentConfiguration());

      LOGGER.debug("Loading EurexSettlementPriceDefinitions from {}", etdRequest.getSettlementPrices());
      // Load settlement prices. Aka PV price
      final List<EurexSettlementPriceDefinition> settlementPriceDefinitions = _settlementPricesParser.parse(etdRequest.getSettlementPrices());

      LOGGER.debug("Loading the table of FX rates from {}", etdRequest.getFxRatesConfiguration());
      final Table<EurexFxKey, CurrencyPair, Double> fxRates = _fxRatesParser.parse(etdRequest.getFxRatesConfiguration());
      LOGGER.debug("Loading EurexLiquidityGroupDefinitions from {} and {}", etdRequest.getRiskMeasureAggregationConfig(), etdRequest.getRiskMeasureConfig());

      // Load the risk measure aggregation config and the risk measure config
      final Map<String, EurexLiquidityGroupDefinition> liquidityGroups = _riskMeasureConfigParser.parse(etdRequest.getRiskMeasureAggregationConfig(),
                                                                                                       etdRequest.getRiskMeasureConfig());

      LOGGER.debug("Building data bundle");
      // Scenario data is stored before market capacity and liquidity factors, so if building it
      // fails, those two are never added for the date.
      final Set<RiskGroup> result = addScenarioPricesToDataStore(products, fxRates, settlementPriceDefinitions, liquidityGroups, businessDate, filterFxRates);

      LOGGER.debug("Adding ETD market capacity");
      // Market capacity and liquidity factors are parsed here and only stored; they play no part
      // in the returned risk groups.
      _eurexConfigDataStore.addEtdMarketCapacity(businessDate, EurexEtdMarketCapacityParser.parse(etdRequest.getMarketCapacity()));

      LOGGER.debug("Adding ETD liquidity data");
      _eurexConfigDataStore.addEtdLiquidityData(businessDate, EurexEtdLiquidityFactorsParser.loadLiquidityFactors(etdRequest.getLiquidityFactors()));
      return result;
    } catch (final IOException e) {
      throw Throwables.propagate(e);
    }
  }

  /**
   * Runs in two passes. The first walks every product to register its security, fill the lookup
   * maps and group it under each scenario set key it is priced in. The second builds and stores
   * one market data set per key while filling a single shared base builder. The id of each built
   * set is recorded by split name plus risk measure set name, so buildMethodology can attach it to
   * risk measures.
   */
  private Set<RiskGroup> buildScenarioPrices(final List<EurexProductDefinition> products,
                                          final Map<String, EurexLiquidityGroupDefinition> liquidityGroups,
                                          final Map<ExternalId, Double> referencePrices,
                                          final Map<ExternalId, Double> neutralPrices,
                                          final Map<ExternalId, Double> settlementPrices,
                                          final Map<ExternalId, Double> baseSensitivities,
                                          final Table<EurexFxKey, CurrencyPair, Double> fxRates,
                                          final LocalDate valDate,
                                          final boolean filterFxRates) {
    // A map from the liquidity bucket key to the security ids.
    final Multimap<EurexEtdLiquidityBucketsKey, ExternalId> liquidityBuckets = HashMultimap.create();
    // A map from the scenario set key (scenario key and liquidation horizon)
    // to the products priced in that scenario set.
    final ArrayListMultimap<ScenarioSetKey, EurexProductDefinition> scenarioSetProducts = ArrayListMultimap.create();
    // Largest scenario count per key, without the base entry: if two products under one key report
    // 251 and 501 prices, the set gets 500 scenarios.
    final AtomicLongMap<ScenarioSetKey> scenarioSizes = AtomicLongMap.create();
    final Map<ExternalId, EurexProductDefinition> definitions = new HashMap<>();
    // Keyed by object identity, so lookups work only with the very definition instances held in
    // scenarioSetProducts, whatever the definitions' equals method does.
    final Map<EurexProductDefinition, ClearedEtdSecurity> securitiesByDefinition = new IdentityHashMap<>();

    // Security ids per liquidation group split, for PRISMA-only margined scenarios.
    final SetMultimap<String, ExternalId> liquiditySplitIds = HashMultimap.create();


    LOGGER.debug("Building product data for {} product definitions", products.size());
    for (final EurexProductDefinition productDefinition : products) {
      final ClearedEtdSecurity security = buildSecurity(productDefinition);
      securitiesByDefinition.put(productDefinition, security);
      // If two definitions map to the same external id, the later one replaces the earlier one
      // here.
      definitions.put(security.externalId().get(), productDefinition);
      // A blank moneyness bucket id becomes null and then an absent Optional in the key, so blank
      // and missing ids fall into the same bucket.
      final String moneynessBucket = StringUtils.trimToNull(productDefinition.getSeriesDefinition().getMoneynessBucketId());
      final EurexEtdLiquidityBucketsKey liquidityBucketsKey = EurexEtdLiquidityBucketsKey.builder()
          .liquidityClass(productDefinition.getLiquidityClass())
          .riskBucket(productDefinition.getSeriesDefinition().getRiskBucket())
          .moneynessBucket(Optional.fromNullable(moneynessBucket))
          .tteBucket(productDefinition.getSeriesDefinition().getTimeToExpiryBucketId())
          .callPutFlag(productDefinition.getSeriesDefinition().getCallPutFlag())
          .productId(productDefinition.getProductId())
          .ccy(security.getCurrency())
          .build();
      // HashMultimap keeps each id once per bucket key, so a repeated security under the same key
      // adds nothing.
      liquidityBuckets.put(liquidityBucketsKey, security.getExternalId());

      final Map<EurexScenarioPricePointKey, EurexScenarioPriceDefinition> scenarioPrices = productDefinition.getScenarioPrices();
      for (Map.Entry<EurexScenarioPricePointKey, EurexScenarioPriceDefinition> scenario : scenarioPrices.entrySet()) {
        final EurexScenarioPricePointKey scenarioKey = scenario.getKey();
        final EurexScenarioPriceDefinition scenarioDefinition = scenario.getValue();
        final int liquidationHorizon = scenarioDefinition.getLiquidationHorizon();
        final ScenarioSetKey scenarioSetKey = new ScenarioSetKey(scenarioKey, liquidationHorizon);
        scenarioSetProducts.put(scenarioSetKey, productDefinition);
        // One is taken off because index 0 of the price array is the base value, which goes to the
        // base set rather than to the scenarios.
        final long scenarioCount = Math.max(scenarioSizes.get(scenarioSetKey), scenarioDefinition.getScenarioCount() - 1);
        scenarioSizes.put(scenarioSetKey, scenarioCount);
        // Securities are assigned to a split only through keys flagged prisma-only; these ids
        // later become the split's portfolio group.
        if (scenarioKey.isPrismaOnlyMargining()) {
          liquiditySplitIds.put(scenarioKey.getLiquidationGroupSplit(), security.getExternalId());
        }
      }
    }

    LOGGER.debug("Building scenario data for {} scenario sets", scenarioSetProducts.keySet().size());
    final ImmutableSet.Builder<Pair<LocalDate, MarginScenarioId>> addedBundles = ImmutableSet.builder();
    final Map<String, ScenarioSetId> lgsIds = new HashMap<>();
    // Single-scenario builder shared by every scenario set. It collects base prices, neutral and
    // settlement prices, base FX rates and the sensitivities, and is stored only once the loop
    // ends.
    final ScenarioSetMarketDataBuilder baseBuilder = ScenarioSetMarketData.builder(1, EurexPrismaReplicationDefaults.BASE_CURRENCY);


    for (final Map.Entry<ScenarioSetKey, Collection<EurexProductDefinition>> entry : scenarioSetProducts.asMap().entrySet()) {
      final ScenarioSetKey scenarioSetKey = entry.getKey();
      final Collection<EurexProductDefinition> productDefinitions = entry.getValue();
      final EurexScenarioPricePointKey scenarioKey = scenarioSetKey._scenarioKey;
      // Narrowed from long to int; the value is the maximum count recorded in the first pass.
      final int scenarioCount = (int) scenarioSizes.get(scenarioSetKey);
      final ScenarioSetMarketDataBuilder scenarioBuilder = ScenarioSetMarketData.builder(scenarioCount, EurexPrismaReplicationDefaults.BASE_CURRENCY);
      LOGGER.debug("Building scenario data for {} products, {} scenarios, scenario set {}", productDefinitions.size(), scenarioCount, scenarioSetKey);
      final ImmutableList.Builder<MarginScenarioId> scenarioIds = ImmutableList.builder();
      // Scenario ids are numbered from 1, leaving 0 for the base entry, so a set of 3 scenarios
      // gets names ending _0001 to _0003.
      for (int scenarioIndex = 0; scenarioIndex < scenarioCount; ++scenarioIndex) {
        final MarginScenarioId scenarioId = buildScenarioId(scenarioKey.getRiskMeasureSet(),
                                                            scenarioSetKey._liquidationHorizon,
                                                            scenarioIndex + 1);
        scenarioIds.add(scenarioId);
        addedBundles.add(Pairs.of(valDate, scenarioId));
      }
      final ScenarioSetIdImpl scenarioSetId = ScenarioSetIdImpl.of(scenarioKey.getRiskMeasureSet(), scenarioIds.build());
      // The key is the split name directly followed by the risk measure set name, with no
      // separator; buildMethodology looks sets up with the same concatenation, so both must change
      // together.
      lgsIds.put(scenarioKey.getLiquidationGroupSplit() + scenarioKey.getRiskMeasureSet(), scenarioSetId);


      // FX rates for the whole set come from the first product's FX set; see addFxRates.
      addFxRates(scenarioBuilder, baseBuilder, scenarioKey, filterFxRates, fxRates, productDefinitions, scenarioSetId, scenarioCount);
      addScenarioPrices(scenarioBuilder, baseBuilder, scenarioKey, referencePrices, neutralPrices, settlementPrices, securitiesByDefinition, productDefinitions);


      // Only this set's scenario arrays go in here; base values stay in baseBuilder until all sets
      // are done.
      _marketDataStore.add(valDate, scenarioSetId, scenarioBuilder.build());

    }

    // DV01 and delta values are stored as raw single values on the base set, not as tickers, after
    // every scenario set has been built.
    for (Map.Entry<ExternalId, Double> entry : baseSensitivities.entrySet()) {
      baseBuilder.addRawValues(entry.getKey(), new double[]{entry.getValue()});
    }

    // The same base builder is built twice, so the IM and VM base sets have identical contents.
    _marketDataStore.add(valDate, EurexPrismaReplicationRequests.IM_BASE_SCENARIO_SET, baseBuilder.build());
    _marketDataStore.add(valDate, EurexPrismaReplicationRequests.VM_BASE_SCENARIO_SET, baseBuilder.build());

    // Product definitions are stored by security id, next to the bucket key to security id mapping
    // built in the first pass.
    _eurexConfigDataStore.addProductDefinitions(valDate, definitions);
    _eurexConfigDataStore.addEtdRiskBucketMapping(valDate, liquidityBuckets);

    // Must run after the product loop, since the split to security map is only complete then.
    final Map<String, PortfolioGroup> portfolioGroups = buildPortfolioGroups(liquiditySplitIds.asMap());
    final Set<RiskGroup> riskGroups = buildMethodology(liquidityGroups.values(), portfolioGroups, lgsIds);
    return riskGroups;
  }

  /**
   * For each product in a scenario set, splits its price array into the base value at index 0 and
   * the scenario values after it, shifting both by the reference price for VM payable securities.
   * Scenario values go into the set's builder; base, neutral and settlement prices go into the
   * base builder under the security id and ids derived from it. A missing neutral or settlement
   * price, or a missing reference price for a VM payable security, throws
   * IllegalArgumentException.
   */
  private void addScenarioPrices(final ScenarioSetMarketDataBuilder scenarioBuilder, final ScenarioSetMarketDataBuilder baseBuilder, final EurexScenarioPricePointKey scenarioKey, final Map<ExternalId, Double> referencePrices, final Map<ExternalId, Double> neutralPrices, final Map<ExternalId, Double> settlementPrices, final Map<EurexProductDefinition, ClearedEtdSecurity> securitiesByDefinition, final Collection<EurexProductDefinition> productDefinitions) {
    for (final EurexProductDefinition productDefinition : productDefinitions) {
      final ClearedEtdSecurity security = securitiesByDefinition.get(productDefinition);
      final EurexScenarioPriceDefinition priceDefinition = productDefinition.getScenarioPrices().get(scenarioKey);

      final double[] scenarioPrices = priceDefinition.getPrices();
      // Emptying the array means each product's prices for a scenario key can be read only once; a
      // second read would throw when copying from index 1 of an empty array.
      priceDefinition.setPrices(new double[0]); // once the prices are read, let's discard it to save memory
      final double[] scenarioPricesWithoutBase = Arrays.copyOfRange(scenarioPrices, 1, scenarioPrices.length);
      double basePrice = scenarioPrices[0];
      final ExternalId securityId = security.getExternalId();
      // VM payable securities are priced as a difference from the reference price: a base of 101.5
      // with reference 100.0 stores 1.5, and every scenario price is shifted the same way.
      if (security.isVmPayable()) {
        final Double referencePrice = referencePrices.get(securityId);
        if (referencePrice == null) {
          throw new IllegalArgumentException("No reference price found for security " + securityId);
        }
        for (int i = 0; i < scenarioPricesWithoutBase.length; i++) {
          scenarioPricesWithoutBase[i] -= referencePrice;
        }
        basePrice -= referencePrice;
      }
      scenarioBuilder.addTickers(securityId, scenarioPricesWithoutBase);
      // A security that belongs to several scenario sets is added to the base builder once per
      // set.
      baseBuilder.addTickers(securityId, new double[]{basePrice});
      final Double neutralPrice = neutralPrices.get(securityId);
      if (neutralPrice == null) {
        throw new IllegalArgumentException("No neutral price found for security " + securityId);
      }
      baseBuilder.addTickers(EurexIdUtils.toNeutralPrice(securityId), new double[]{neutralPrice});
      final Double settlementPrice = settlementPrices.get(securityId);
      if (settlementPrice == null) {
        throw new IllegalArgumentException("No settlement price found for security " + securityId);
      }
      baseBuilder.addTickers(EurexIdUtils.toSettlementPrice(securityId), new double[]{settlementPrice});
    }
  }

  /**
   * Adds, for each currency pair in the FX table, the rates of the set's FX set and risk measure
   * set to the scenario builder, and the base rate to the base builder when filterFxRates is
   * false. Nothing is added when the set has no products, or when filtering is on and
   * discardFxRates matches the set.
   */
  private void addFxRates(final ScenarioSetMarketDataBuilder scenarioBuilder, final ScenarioSetMarketDataBuilder baseBuilder, final EurexScenarioPricePointKey scenarioKey, final boolean filterFxRates, final Table<EurexFxKey, CurrencyPair, Double> fxRates, final Collection<EurexProductDefinition> productDefinitions, final ScenarioSetIdImpl scenarioSetId, final int scenarioCount) {
    final boolean skipFxRates = productDefinitions.isEmpty() || (filterFxRates && discardFxRates(scenarioSetId));
    if (!skipFxRates) {
      final Map<CurrencyPair, Map<EurexFxKey, Double>> fxRatesMap = fxRates.columnMap();
      for (Map.Entry<CurrencyPair, Map<EurexFxKey, Double>> currencyEntry : fxRatesMap.entrySet()) {
        final CurrencyPair currencyPair = currencyEntry.getKey();
        final Map<EurexFxKey, Double> pairRateMap = currencyEntry.getValue();

        // Only the first product's FX set is used for the whole scenario set.
        final EurexProductDefinition firstDefinition = productDefinitions.iterator().next();
        final EurexScenarioPriceDefinition priceDefinition = firstDefinition.getScenarioPrices().get(scenarioKey);

        final String fxSet = priceDefinition.getFxSet();
        final String riskMeasureSet = scenarioKey.getRiskMeasureSet();
        final Optional<double[]> optionalRates = buildFxRateArray(pairRateMap, fxSet, riskMeasureSet, scenarioCount);
        // A pair missing any index from 0 to scenarioCount is left out of the set altogether, with
        // no log or error.
        if (optionalRates.isPresent()) {
          final double[] rates = optionalRates.get();
          // Index 0 is the base rate and is dropped from the scenario array, matching how prices
          // are split.
          final double[] ratesWithoutBase = Arrays.copyOfRange(rates, 1, rates.length);
          scenarioBuilder.addFxRates(currencyPair, ratesWithoutBase);
          // With filtering on, no base FX rates are added for any set, not only for the sets that
          // discardFxRates matches.
          if (!filterFxRates) {
            baseBuilder.addFxRates(currencyPair, new double[]{rates[0]});
          }
        }
      }
    }
  }

  /**
   * Looks up scenarioCount + 1 rates keyed by FX set, risk measure set and index. With
   * scenarioCount 2 it needs indexes 0, 1 and 2, and it returns absent as soon as one is missing.
   */
  private static Optional<double[]> buildFxRateArray(final Map<EurexFxKey, Double> ratesMap,
                                                     final String fxSet,
                                                     final String riskMeasureSet,
                                                     final int scenarioCount) {
    // +1 because the first value is the base value.
    final int countIncludingBase = scenarioCount + 1;
    final double[] rates = new double[countIncludingBase];
    for (int i = 0; i < countIncludingBase; ++i) {
      final EurexFxKey fxKey = EurexFxKey.of(fxSet, riskMeasureSet, i);
      final Double rate = ratesMap.get(fxKey);
      if (rate == null) {
        return Optional.absent();
      }
      rates[i] = rate;
    }
    return Optional.of(rates);
  }

  /**
   * Matches the base and liquidity scenario set ids by equality, and any other set by a substring
   * of its name.
   */
  private boolean discardFxRates(final ScenarioSetIdImpl scenarioSetId) {
    final String name = scenarioSetId.getName();
    return scenarioSetId.equals(EurexPrismaReplicationRequests.IM_BASE_SCENARIO_SET) ||
        scenarioSetId.equals(EurexPrismaReplicationRequests.VM_BASE_SCENARIO_SET) ||
        scenarioSetId.equals(EurexPrismaReplicationRequests.LIQUIDITY_SCENARIO_SET) ||
        name.contains("FILTERED_HISTORICAL_VAR_5") ||
        name.contains("SIMPLE_STRESS_VAR_5");
  }

  // Builds a portfolio group per liquidation group split name, plus the
  // OTC portfolio group for the cross-margining split.
  private Map<String, PortfolioGroup> buildPortfolioGroups(final Map<String, Collection<ExternalId>> ids) {
    final ImmutableMap.Builder<String, PortfolioGroup> result = ImmutableMap.builder();
    // Divide positions to portfolio groups.
    for (Map.Entry<String, Collection<ExternalId>> entry : ids.entrySet()) {
      // Each split name maps to a group of exactly the security ids seen under it, copied into an
      // immutable set.
      result.put(entry.getKey(),
                 PortfolioGroups.ofExternalIds(ImmutableSet.copyOf(entry.getValue())));
    }
    // Add OTC portfolio group.
    result.put(X_MARGIN_LGS_NAME, new EurexMarketDataLoader.OtcPortfolioGroup());
    // ImmutableMap.builder rejects duplicate keys on build, so if a split among the ids already
    // has the cross-margining name, this throws IllegalArgumentException.
    return result.build();
  }

  /**
   * Builds one risk group per liquidity group, summing its sub groups. Each split becomes a sub
   * group whose components are VaR measures for those of its risk measure sets that got a scenario
   * set. A split gets the portfolio group of its securities, or the empty group.
   */
  private Set<RiskGroup> buildMethodology(final Collection<EurexLiquidityGroupDefinition> liquidityGroups,
                                          final Map<String, PortfolioGroup> portfolioGroups,
                                          Map<String, ScenarioSetId> lgsIds) {

    final Set<RiskGroup> riskGroups = new HashSet<>();
    for (final EurexLiquidityGroupDefinition liquidityGroup : liquidityGroups) {
      final Set<RiskSubGroup> subGroups = new HashSet<>();
      for (final EurexLiquidityGroupSplitDefinition lgs : liquidityGroup.getLiquiditySplits().values()) {
        final PortfolioGroup portfolioGroup =
            portfolioGroups.containsKey(lgs.getName()) ? portfolioGroups.get(lgs.getName()) : EMPTY_PORTFOLIO_GROUP;

        final Set<RiskMeasure> riskMeasures = new HashSet<>();
        final Set<Class<? extends PortfolioMeasureCalculator>> calculatorClasses = Sets.newHashSet();
        // Every sub group gets the IM and ETD liquidity calculators; the cross-margining split
        // adds one more.
        calculatorClasses.add(EurexPrismaImCalculator.class);
        calculatorClasses.add(EurexPrismaEtdLiquidityCalculator.class);

        Function<List<Double>, VarCalculator> prismaVarCalculator = EurexPrismaReplicationDefaults.PRISMA_VAR_CALCULATOR;

        // Section of liquidity add-on for swaps and other OTCs.
        // Also used to flag the X-margin liquidity group split.
        if (X_MARGIN_LGS_NAME.equals(lgs.getName())) {
          // The cross-margining split also uses the plain VaR calculator instead of the PRISMA one
          // for all its measures.
          calculatorClasses.add(EurexPrismaLiquidityCalculator.class);
          prismaVarCalculator = EurexPrismaReplicationDefaults.VAR_CALCULATOR;
        }


        for (final EurexRiskMeasureDefinition measure : lgs.getRiskMeasures()) {

          for (final EurexRiskMeasureSetDefinition measureSet : measure.getRiskMeasureSets().values()) {
            // Same key as the one built in buildScenarioPrices: split name plus measure set name.
            final ScenarioSetId scenarioSetId = lgsIds.get(lgs.getName() + measureSet.getName());
            if (scenarioSetId == null) {
              // Only use the sets requested
              continue;
            }
            // The measure name joins split and measure set with a tilde, so it stays distinct from
            // the sub group's own measure, which uses the split name alone.
            final RiskMeasure thisMeasure =
                RiskMeasure.builder()
                    .measure(EurexPrismaReplicationRequests.portfolioMeasures()
                                 .var(lgs.getName() + "~" + measureSet.getName()))
                    .aggregation(getAggregation(measureSet.getAggregation()))
                    .confidenceLevel(measureSet.getConfidenceLevel())
                    .robustnessScaling(measureSet.getRobustnessScaling())
                    .cbaSubWindow(measureSet.getCbaSubWindow())
                    .cbaCap(measureSet.getCbaCap())
                    .cbaFloor(measureSet.getCbaFloor())
                    .cbaConfidenceLevel(measureSet.getCbaConfidenceLevel())
                    .cbaRobustnessScaling(measureSet.getCbaScaling())
                    .lraConfidence(measureSet.getLraConfidence())
                    .lraFloor(measureSet.getLraFloor())
                    .weighting(measureSet.getWeighting())
                    .scenarioSet(scenarioSetId)
                    .varCalculator(prismaVarCalculator)
                    .build();
            riskMeasures.add(thisMeasure);
          }
        }

        // A split whose measure sets got no scenario sets still yields a sub group, with an empty
        // component set.
        final RiskSubGroup riskSubGroup = RiskSubGroup.builder()
            .aggregation(getAggregation(lgs.getAggregation()))
            .components(riskMeasures)
            .name(lgs.getName())
            .measure(EurexPrismaReplicationRequests.portfolioMeasures().var(lgs.getName()))
            .portfolioGroup(portfolioGroup)
            .baseScenario(EurexPrismaReplicationRequests.IM_BASE_SCENARIO)
            .portfolioMeasureCalculators(calculatorClasses)
            .build();

        subGroups.add(riskSubGroup);
      }
      // Risk groups are collected in a HashSet, so their order in the result is not the order of
      // the definitions.
      final RiskGroup riskGroup = RiskGroup.builder()
          .name(liquidityGroup.getName())
          .aggregation(RiskAggregation.SUM)
          .measure(EurexPrismaReplicationRequests.portfolioMeasures().var(liquidityGroup.getName()))
          .subGroups(subGroups)
          .build();
      riskGroups.add(riskGroup);
    }
    return riskGroups;
  }

  // Cache of zero-padded scenario index strings.
  private static final LoadingCache<Integer, String> s_idCache = CacheBuilder.newBuilder().build(
      new CacheLoader<Integer, String>() {
        @Override
        public String load(final Integer scenarioIndex) throws Exception {
          // Pads to at least four digits: 7 becomes 0007, while 12345 keeps all five digits.
          return String.format("%04d", scenarioIndex);
        }
      });

  /**
   * Names scenario ids as the risk measure set, an underscore and the padded index, typed STRESS
   * when the set name contains STRESS and HVAR otherwise. The sub group is the index modulo the
   * liquidation horizon: index 7 with horizon 5 gives sub group 2, and a horizon of 0 throws
   * ArithmeticException.
   */
  private MarginScenarioId buildScenarioId(final String riskMeasureSet,
                                           final int liquidationHorizon,
                                           final int scenarioIndex) {

    if (scenarioIndex == 0) {
      return EurexPrismaReplicationRequests.IM_BASE_SCENARIO;
    }
    final String scenarioIndexStr = s_idCache.getUnchecked(scenarioIndex);
    final MarginScenarioType scenarioType = riskMeasureSet.contains("STRESS") ? MarginScenarioTypeImpl.STRESS : MarginScenarioTypeImpl.HVAR;
    return MarginScenarioIdImpl.builder()
        .methodologyId(EurexPrismaReplication.METHODOLOGY_ID)
        .type(scenarioType)
        .name(riskMeasureSet + "_" + scenarioIndexStr)
        .subGroup(Integer.toString(scenarioIndex % liquidationHorizon))
        .build();
  }

  private RiskAggregation getAggregation(final String value) {
    switch (value.toUpperCase()) {
      case "MAX":
        return RiskAggregation.MIN;
      case "MIN":
        return RiskAggregation.MAX;
      default:
        // Any other value is upper-cased and looked up by enum name; an unknown name makes valueOf
        // throw IllegalArgumentException, and a null value fails earlier at toUpperCase.
        return RiskAggregation.valueOf(value.toUpperCase());
    }
  }

  /**
   * Derives the price and sensitivity maps from the parsed inputs before the scenario pass, since
   * addScenarioPrices looks up each product's neutral and settlement price, and the reference
   * price of VM payable ones, by security id.
   */
  private Set<RiskGroup> addScenarioPricesToDataStore(final List<EurexProductDefinition> products,
                                                      final Table<EurexFxKey, CurrencyPair, Double> fxRates,
                                                      final List<EurexSettlementPriceDefinition> settlementPriceDefinitions,
                                                      final Map<String, EurexLiquidityGroupDefinition> liquidityGroups,
                                                      final LocalDate valDate,
                                                      final boolean filterFxRates) {
    LOGGER.debug("Building reference prices");
    // Reference and settlement prices come from the settlement file and neutral prices from the
    // theoretical price file. All are keyed by the same built security id, so if the two files
    // yield different ids, this shows up later as a missing price exception.
    final Map<ExternalId, Double> referencePrices = buildReferencePrices(settlementPriceDefinitions);
    LOGGER.debug("Building neutral prices");
    final Map<ExternalId, Double> neutralPrices = buildNeutralPrices(products);
    LOGGER.debug("Building settlement prices");
    final Map<ExternalId, Double> settlementPrices = buildSettlementPrices(settlementPriceDefinitions);

    LOGGER.debug("Building DV01s");
    final Map<ExternalId, Double> baseSensitivities = buildDv01s(products);

    LOGGER.debug("Building scenario prices");

    return buildScenarioPrices(products,
                               liquidityGroups,
                               referencePrices,
                               neutralPrices,
                               settlementPrices,
                               baseSensitivities,
                               fxRates,
                               valDate, filterFxRates);
  }

  /**
   * Keys DV01 and delta under ids derived from each security id; a product with no DV01 is only
   * logged and gets just a delta entry. The immutable builder throws on build if two products
   * yield the same id.
   */
  private Map<ExternalId, Double> buildDv01s(final List<EurexProductDefinition> products) {
    final ImmutableMap.Builder<ExternalId, Double> builder = ImmutableMap.builder();
    for (EurexProductDefinition product : products) {
      final EurexSeriesDefinition seriesDefinition = product.getSeriesDefinition();
      final Double dv01 = seriesDefinition.getDv01();
      final ExternalId securityId = buildSecurityId(product);
      if (dv01 != null) {
        builder.put(EurexIdUtils.toEtdDv01Id(securityId), dv01);
      } else {
        LOGGER.warn("No DV01 found for " + securityId + ". Will not be eligible for cross margining.");
      }
      final double delta = seriesDefinition.getDelta();
      builder.put(EurexIdUtils.toEtdDeltaId(securityId), delta);
    }
    return builder.build();
  }

  /**
   * Maps each settlement definition's security id to its PV reference price; a repeated id makes
   * build throw.
   */
  private Map<ExternalId, Double> buildReferencePrices(final List<EurexSettlementPriceDefinition> referencePrices) {
    final ImmutableMap.Builder<ExternalId, Double> scenarioReferencePrices = ImmutableMap.builder();
    for (EurexSettlementPriceDefinition definition : referencePrices) {
      final ExternalId securityId = buildSecurityId(definition.getProduct());
      final double referencePrice = definition.getPvReferencePrice();
      scenarioReferencePrices.put(securityId, referencePrice);
    }
    return scenarioReferencePrices.build();
  }

  /**
   * Takes each product's neutral scenario theoretical price as its neutral price; a repeated
   * security id makes build throw.
   */
  private Map<ExternalId, Double> buildNeutralPrices(final List<EurexProductDefinition> products) {
    final ImmutableMap.Builder<ExternalId, Double> neutralPrices = ImmutableMap.builder();
    for (EurexProductDefinition definition : products) {
      final ExternalId securityId = buildSecurityId(definition);
      final double referencePrice = definition.getSeriesDefinition().getNeutralScenarioTheoreticalPrice();
      neutralPrices.put(securityId, referencePrice);
    }
    return neutralPrices.build();
  }

  /**
   * Maps each settlement definition's security id to its settlement price; a repeated id makes
   * build throw.
   */
  private Map<ExternalId, Double> buildSettlementPrices(final List<EurexSettlementPriceDefinition> settlementPriceDefinitions) {
    final ImmutableMap.Builder<ExternalId, Double> settlementPrices = ImmutableMap.builder();
    for (EurexSettlementPriceDefinition definition : settlementPriceDefinitions) {
      settlementPrices.put(buildSecurityId(definition.getProduct()), definition.getSettlementPrice());
    }
    return settlementPrices.build();
  }


  /**
   * Groups scenario prices by scenario key and liquidation horizon, so the same key with two
   * horizons makes two separate scenario sets. Equality and hash use both fields, which lets it
   * key the product multimap and the size map.
   */
  private static final class ScenarioSetKey {
    private final EurexScenarioPricePointKey _scenarioKey;
    private final int _liquidationHorizon;

    private ScenarioSetKey(EurexScenarioPricePointKey scenarioKey, int liquidationHorizon) {
      _scenarioKey = scenarioKey;
      _liquidationHorizon = liquidationHorizon;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      ScenarioSetKey that = (ScenarioSetKey) o;
      return _liquidationHorizon == that._liquidationHorizon &&
          Objects.equals(_scenarioKey, that._scenarioKey);
    }

    @Override
    public int hashCode() {
      return Objects.hash(_scenarioKey, _liquidationHorizon);
    }

    @Override
    public String toString() {
      return "ScenarioSetKey [_scenarioKey=" + _scenarioKey + ", _liquidationHorizon=" + _liquidationHorizon + "]";
    }
  }

  /**
   * Registers a cleared ETD security for the definition in the security master and returns what
   * the master hands back. The trading unit is scaled by tick value over tick size: a unit of 100
   * with tick value 5 and tick size 0.5 gives 1000. The last argument to of is true for every
   * margin style other than T.
   */
  private ClearedEtdSecurity buildSecurity(final EurexProductDefinition productDefinition) {
    final EurexSeriesDefinition seriesDefinition = productDefinition.getSeriesDefinition();
    final Currency currency = productDefinition.getCurrency();
    final double tradingUnit = seriesDefinition.getTradingUnit() * productDefinition.getTickValue() / productDefinition.getTickSize();
    final ExternalId securityId = buildSecurityId(productDefinition);

    final ClearedEtdSecurity security = ClearedEtdSecurity.of(securityId, currency, tradingUnit, !productDefinition.getMarginStyle().equals(EurexProductDefinition.MarginStyle.T));
    security.setExternalIdBundle(securityId.toBundle());
    security.setName(securityId.getValue());

    // Update the security master
    return (ClearedEtdSecurity) SecurityMasterUtils.addOrUpdateSecurity(_securityMaster, security);

  }

  /**
   * Futures are series without a call/put flag, and flex products are those with a non-empty flex
   * product id; each of the four combinations uses its own id builder. Plain futures use only
   * product and expiry year and month, while flex ids add the day and the settlement type.
   */
  private ExternalId buildSecurityId(final EurexProductDefinition productDefinition) {
    final EurexSeriesDefinition series = productDefinition.getSeriesDefinition();
    final String productId = productDefinition.getProductId();
    final LocalDate expiryDate = productDefinition.getExpirationDate();
    final int version = series.getVersionNumber();
    final String settlementType = series.getSettlementType().toString();
    final boolean future = !series.getCallPutFlag().isPresent();
    final boolean flex = !Strings.isNullOrEmpty(series.getFlexProductId());
    if (future) {
      if (flex) {
        return EurexIdUtils.buildClearedEtdFlexFutureSecurityId(productId,
                                                                expiryDate.getYear(),
                                                                expiryDate.getMonthValue(),
                                                                expiryDate.getDayOfMonth(),
                                                                settlementType);
      }
      return EurexIdUtils.buildClearedEtdFutureSecurityId(productId, expiryDate.getYear(), expiryDate.getMonthValue());
    }
    // Only CALL maps to C; every other option type gives P.
    final String callPut = series.getCallPutFlag().get() == OptionType.CALL ? "C" : "P";
    final double exercisePrice = series.getExercisePrice();
    if (flex) {
      // Flex options need an exercise flag to be present; A gives American style and any other
      // flag gives European.
      final EurexSeriesDefinition.ExerciseFlag exerciseFlag = series.getExerciseFlag().get();
      final EurexEtdTradeFileReader.ExerciseStyle exerciseStyle = exerciseFlag == EurexSeriesDefinition.ExerciseFlag.A ? EurexEtdTradeFileReader.ExerciseStyle.AMERICAN : EurexEtdTradeFileReader.ExerciseStyle.EUROPEAN;
      return EurexIdUtils.buildClearedEtdFlexOptionSecurityId(productId, expiryDate.getYear(), expiryDate.getMonthValue(),
                                                              expiryDate.getDayOfMonth(), version, settlementType, callPut, exercisePrice, exerciseStyle.toString());
    }
    return EurexIdUtils.buildClearedEtdOptionSecurityId(productId, expiryDate.getYear(), expiryDate.getMonthValue(), version, callPut, exercisePrice);
  }
}
