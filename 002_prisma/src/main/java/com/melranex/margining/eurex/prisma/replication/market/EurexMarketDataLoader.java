/*
 * Loads one business date's Eurex margin inputs into shared stores and registers the margin
 * methodology for that date. handle first resets the date's product definitions, then lets the ETD
 * loader return its risk groups. It then parses the OTC files (VM curves, log-return scenarios,
 * VaR parameters, liquidity table) into a scenario-set market bundle and an OTC risk subgroup,
 * which is merged into the fixed-income group. Cross-margin bucket and materiality files are
 * stored next, and the OTC market data is merged into the MarketDataStore. Finally a summing
 * RiskMethodology over all groups is catalogued, and when OTC data was loaded it is used to build
 * one hedge portfolio per base currency.
 */
package com.melranex.margining.eurex.prisma.replication.market;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.inject.Inject;
import com.melranex.analytics.financial.instrument.index.IndexPrice;
import com.melranex.analytics.financial.model.interestrate.curve.PriceIndexCurve;
import com.melranex.analytics.financial.model.interestrate.curve.YieldAndDiscountCurve;
import com.melranex.analytics.financial.provider.description.inflation.InflationProviderDiscount;
import com.melranex.analytics.financial.provider.description.interestrate.MulticurveProviderDiscount;
import com.melranex.core.config.impl.ConfigItem;
import com.melranex.core.security.Security;
import com.melranex.financial.analytics.curve.CurveDefinition;
import com.melranex.financial.security.fra.ForwardRateAgreementSecurity;
import com.melranex.financial.security.irs.InterestRateSwapSecurity;
import com.melranex.financial.security.swap.ZeroCouponInflationSwapSecurity;
import com.melranex.margining.core.data.MarginDataRequestHandler;
import com.melranex.margining.core.market.MarginMarketData;
import com.melranex.margining.core.market.MarginingCurveData;
import com.melranex.margining.core.market.MarketDataStore;
import com.melranex.margining.core.market.ScenarioSetMarginMarketData;
import com.melranex.margining.core.market.ScenarioSetMarketData;
import com.melranex.margining.core.market.ScenarioSetMarketDataBuilder;
import com.melranex.margining.core.measure.PortfolioMeasureCalculator;
import com.melranex.margining.core.request.filter.PortfolioGroup;
import com.melranex.margining.core.risk.RiskAggregation;
import com.melranex.margining.core.risk.RiskGroup;
import com.melranex.margining.core.risk.RiskMeasure;
import com.melranex.margining.core.risk.RiskMethodology;
import com.melranex.margining.core.risk.RiskMethodologyCatalogue;
import com.melranex.margining.core.risk.RiskSubGroup;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.margining.core.scenario.MarginScenarioType;
import com.melranex.margining.core.scenario.MarginScenarioTypeImpl;
import com.melranex.margining.core.scenario.ScenarioSetId;
import com.melranex.margining.core.scenario.ScenarioSetIdImpl;
import com.melranex.margining.eurex.prisma.replication.EurexPrismaReplication;
import com.melranex.margining.eurex.prisma.replication.EurexPrismaReplicationDefaults;
import com.melranex.margining.eurex.prisma.replication.calc.EurexPrismaImCalculator;
import com.melranex.margining.eurex.prisma.replication.calc.EurexPrismaLiquidityCalculator;
import com.melranex.margining.eurex.prisma.replication.calc.EurexVarParams;
import com.melranex.margining.eurex.prisma.replication.calc.EurexVarParamsParser;
import com.melranex.margining.eurex.prisma.replication.cross.EurexCrossMarginDataLoadRequest;
import com.melranex.margining.eurex.prisma.replication.cross.EurexEtdMaturityBuckets;
import com.melranex.margining.eurex.prisma.replication.cross.EurexMaterialityParametersGroup;
import com.melranex.margining.eurex.prisma.replication.cross.EurexOtcMaturityBuckets;
import com.melranex.margining.eurex.prisma.replication.cross.parsers.EurexEtdMaturityBucketsParser;
import com.melranex.margining.eurex.prisma.replication.cross.parsers.EurexMaterialityParametersParser;
import com.melranex.margining.eurex.prisma.replication.cross.parsers.EurexOtcMaturityBucketsParser;
import com.melranex.margining.eurex.prisma.replication.data.EurexConfigDataStore;
import com.melranex.margining.eurex.prisma.replication.data.EurexEtdMarketDataLoadRequest;
import com.melranex.margining.eurex.prisma.replication.data.EurexMarketDataLoadRequest;
import com.melranex.margining.eurex.prisma.replication.data.EurexOtcMarketDataLoadRequest;
import com.melranex.margining.eurex.prisma.replication.hedge.EurexHedgePortfolio;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexFileUtils;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexLiquidityTableParser;
import com.melranex.margining.eurex.prisma.replication.pricing.EurexPrismaHedgePortfolioContextInitializer;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequests;
import com.melranex.margining.financial.security.SensitivitiesSecurity;
import com.melranex.master.config.ConfigMaster;
import com.melranex.master.config.ConfigMasterUtils;
import com.melranex.sesame.InflationProviderBundle;
import com.melranex.sesame.MulticurveBundle;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;
import com.melranex.util.tuple.Pair;
import com.melranex.util.tuple.Pairs;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.threeten.bp.LocalDate;

/**
 * Loads market data from input files and saves data into MarketDataStore.
 */
public class EurexMarketDataLoader implements MarginDataRequestHandler<EurexMarketDataLoadRequest> {
    private static final Logger s_logger = LoggerFactory.getLogger(EurexMarketDataLoader.class);

    private final MarketDataStore _marketDataStore;
    private final ConfigMaster _configMaster;
    /**
     * Reads the base (VM) curve file into rates bundles, inflation bundles and curve definitions;
     * its output seeds both the liquidity scenario set and the base curves used for scenario
     * parsing.
     */
    private final EurexVmCurveDataParser _baseCurveDataParser;
    private final ScenarioDataParser _scenarioDataParser;
    private final EurexEtdMarketDataLoader _etdMarketDataLoader;
    private final RiskMethodologyCatalogue _riskMethodologyCatalogue;
    /**
     * Per-business-date sink for product definitions, maturity buckets, materiality parameters,
     * OTC liquidity tables, the cross-margining subgroup and hedge portfolios.
     */
    private final EurexConfigDataStore _eurexConfigDataStore;
    private final EurexPrismaHedgePortfolioContextInitializer _hedgingContextInitializer;

    /**
     * Constructs an instance.
     *
     * @param marketDataStore the data store where the market data is saved into
     * @param configMaster the configMaster which stores curve definitions
     * @param baseCurveDataParser  the base curve data parser
     * @param scenarioDataParser the scenario parser
     * @param etdMarketDataLoader  the ETD market data loader
     * @param riskMethodologyCatalogue  the methodology catalogue
     * @param eurexConfigDataStore config data store
     * @param hedgingContextInitializer  class to generate the hedging context object
     */
    @Inject
    public EurexMarketDataLoader(MarketDataStore marketDataStore,
                                 ConfigMaster configMaster,
                                 EurexVmCurveDataParser baseCurveDataParser,
                                 ScenarioDataParser scenarioDataParser,
                                 EurexEtdMarketDataLoader etdMarketDataLoader,
                                 RiskMethodologyCatalogue riskMethodologyCatalogue,
                                 EurexConfigDataStore eurexConfigDataStore,
                                 EurexPrismaHedgePortfolioContextInitializer hedgingContextInitializer) {
        // Every collaborator is null-checked here so a misconfigured injection fails at
        // construction rather than partway through a load.
        _eurexConfigDataStore = ArgumentChecker.notNull(eurexConfigDataStore, "eurexConfigDataStore");
        _marketDataStore = ArgumentChecker.notNull(marketDataStore, "marketDataStore");
        _configMaster = ArgumentChecker.notNull(configMaster, "configMaster");
        _baseCurveDataParser = ArgumentChecker.notNull(baseCurveDataParser, "baseCurveDataParser");
        _scenarioDataParser = ArgumentChecker.notNull(scenarioDataParser, "scenarioDataParser");
        _etdMarketDataLoader = ArgumentChecker.notNull(etdMarketDataLoader, "etdMarketDataLoader");
        _riskMethodologyCatalogue = ArgumentChecker.notNull(riskMethodologyCatalogue, "riskMethodologyCatalogue");
        _hedgingContextInitializer = ArgumentChecker.notNull(hedgingContextInitializer, "hedgingContextInitializer");
    }

    @Override
    public Class<EurexMarketDataLoadRequest> getRequestType() {
        // The request type this handler is registered for, so only EurexMarketDataLoadRequest
        // instances reach handle.
        return EurexMarketDataLoadRequest.class;
    }

    @Override
    public void handle(EurexMarketDataLoadRequest request) {
        s_logger.info("Processing load request {}", request);
        // A request that carries only cross-margin files is rejected; at least one of ETD or OTC
        // data must be present.
        ArgumentChecker.isTrue(request.getEtdMarketDataLoadRequest().isPresent() ||
                request.getOtcMarketDataLoadRequest().isPresent(),
                "Neither OTC nor ETD market data was provided in the load request.");

        LocalDate businessDate = request.getBusinessDate();
        Set<RiskGroup> groups = new HashSet<>();
        // Starts as the empty market data so the merge into the store below runs even when only
        // ETD data is loaded.
        MarginMarketData otcData = ScenarioSetMarginMarketData.EMPTY;

        // Empty product definitions
        _eurexConfigDataStore.addProductDefinitions(businessDate, new HashMap<>());

        // The ETD loader is told whether OTC data accompanies it; true only when an OTC request is
        // present.
        boolean filterEtdFxRates = request.getOtcMarketDataLoadRequest().isPresent();
        if (request.getEtdMarketDataLoadRequest().isPresent()) {
            EurexEtdMarketDataLoadRequest etdRequest = request.getEtdMarketDataLoadRequest().get();
            // ETD runs first because its returned groups seed the set that addOtcSubGroup searches
            // for the fixed-income group and an existing OTC-named subgroup.
            Set<RiskGroup> riskGroups = _etdMarketDataLoader.handle(businessDate, etdRequest, filterEtdFxRates);
            groups.addAll(riskGroups);
        }
        // OTC Market Data
        if (request.getOtcMarketDataLoadRequest().isPresent()) {
            EurexOtcMarketDataLoadRequest otcReq = request.getOtcMarketDataLoadRequest().get();
            try {
                Pair<RiskSubGroup, MarginMarketData> data = handleOtc(
                        businessDate,
                        otcReq.getBaseMarketDataFile(),
                        otcReq.getRiskFactorReport(),
                        otcReq.getVarParamsFile(),
                        otcReq.getLiquidityParamsFile());
                // The group set is replaced by the rebuilt immutable set whose fixed-income group
                // now holds the new OTC subgroup.
                groups = addOtcSubGroup(businessDate, data.getFirst(), groups);
                otcData = data.getSecond();
            } catch (IOException ex) {
                // IOException is rethrown unchecked, so a bad OTC file aborts the whole load
                // before anything is merged into the market data store.
                throw Throwables.propagate(ex);
            }
        }
        // All three cross-margin files are parsed before any is stored, so a parse failure in any
        // of them stores none of the three.
        if (request.getCrossMarginDataLoadRequest().isPresent()) {
            EurexCrossMarginDataLoadRequest crossReq = request.getCrossMarginDataLoadRequest().get();
            try {
                EurexEtdMaturityBuckets etdBuckets = EurexEtdMaturityBucketsParser.parse(crossReq.getEtdMaturityBucketsFile());
                EurexOtcMaturityBuckets otcBuckets = EurexOtcMaturityBucketsParser.parse(crossReq.getOtcMaturityBucketsFile());
                EurexMaterialityParametersGroup matParams = EurexMaterialityParametersParser.parse(
                        crossReq.getMaterialityParametersFile());

                _eurexConfigDataStore.addEtdMaturityBucketsData(businessDate, etdBuckets);
                _eurexConfigDataStore.addOtcMaturityBucketsData(businessDate, otcBuckets);
                _eurexConfigDataStore.addMaterialityParameters(businessDate, matParams);
            } catch (IOException ex) {
                throw Throwables.propagate(ex);
            }
        }
        // The OTC scenario sets, including the liquidity set and the delta-approximation base
        // sets, are merged into the store for the date; with no OTC request the empty data is
        // merged.
        _marketDataStore.merge(businessDate, otcData);

        // Group results are summed; the groups are the ETD groups plus the fixed-income group
        // carrying the OTC subgroup.
        RiskMethodology eurexMethodology = RiskMethodology.builder()
                .aggregation(RiskAggregation.SUM)
                .groups(groups)
                .measure(EurexPrismaReplicationRequests.portfolioMeasures().im())
                .build();
        // The methodology is catalogued under the replication's fixed id for the date; the same
        // object is handed to the hedge portfolio builder below.
        _riskMethodologyCatalogue.add(businessDate, EurexPrismaReplication.METHODOLOGY_ID, eurexMethodology);

        // Hedge portfolios are built only when OTC data was loaded, one per requested base
        // currency; an empty currency set builds none.
        if (request.getOtcMarketDataLoadRequest().isPresent()) {
            // Add hedge portfolios for all base currencies
            for (Currency baseCurrency : request.getBaseCurrencies()) {
                EurexHedgePortfolio hedgePortfolio = _hedgingContextInitializer.buildHedgePortfolio(
                        businessDate,
                        baseCurrency,
                        eurexMethodology);
                _eurexConfigDataStore.addHedgePortfolio(businessDate, baseCurrency, hedgePortfolio);
            }
        }
    }

    /**
     * Adds OTC risk subgroup into existing FI group.
     * It places OTC subgroup into existing FI group, and overrides existing OTC subgroup.
     *
     * @param businessDate    the business date
     * @param otcSubGroup  FI otc  risk subgroup
     * @param groups  existing risk groups
     * @return new set of risk groups adjusted with FI subgroup
     */
    private ImmutableSet<RiskGroup> addOtcSubGroup(LocalDate businessDate,
                                                   RiskSubGroup otcSubGroup,
                                                   Set<RiskGroup> groups) {
        // Collects every group except the fixed-income one, which is pulled out to be rebuilt.
        Set<RiskGroup> newGroups = new HashSet<>();
        RiskGroup fiGroup = null;
        //find existing FI risk group
        for (RiskGroup group : groups) {
            // The fixed-income group is recognised only by its name, which must equal the name of
            // the fixed-income VaR measure.
            if (group.getName().equals(EurexPrismaReplicationRequests.portfolioMeasures().varFixedIncome().getName())) {
                fiGroup = group;
                continue;
            }
            newGroups.add(group);
        }
        // Without an ETD fixed-income group a fresh one is created that sums its subgroups and
        // starts with no subgroups of its own.
        if (fiGroup == null) {
            fiGroup = RiskGroup.builder()
                    .name(EurexPrismaReplicationRequests.portfolioMeasures().varFixedIncome().getName())
                    .aggregation(RiskAggregation.SUM)
                    .measure(EurexPrismaReplicationRequests.portfolioMeasures().varFixedIncome())
                    .build();
        }

        //replace OTC subgroup with new one
        Set<RiskSubGroup> fiSubGroups = new HashSet<>(fiGroup.getSubGroups());
        RiskSubGroup etdSubGroup = null;
        // Any existing subgroup named like the OTC fixed-income measure is removed, so the new OTC
        // subgroup does not sit beside an older one of the same name.
        for (Iterator<RiskSubGroup> iterator = fiSubGroups.iterator(); iterator.hasNext(); ) {
            RiskSubGroup fiSubGroup = iterator.next();
            if (fiSubGroup.getName().equals(EurexPrismaReplicationRequests.portfolioMeasures().varFixedIncomeOtc().getName())) {
                etdSubGroup = fiSubGroup;
                iterator.remove();
            }
        }

        // When such a subgroup existed, its LRA settings and calculators are carried into the new
        // OTC subgroup, and the removed subgroup is kept in the config store as the
        // cross-margining subgroup for the date.
        if (etdSubGroup != null) {
            otcSubGroup = copyEtdParams(otcSubGroup, etdSubGroup);
            _eurexConfigDataStore.setCrossMarginingRiskSubGroup(businessDate, etdSubGroup);
        }

        fiSubGroups.add(otcSubGroup);
        // toBuilder keeps the group's name, aggregation and measure and swaps only the subgroup
        // set.
        newGroups.add(fiGroup.toBuilder().subGroups(fiSubGroups).build());
        return ImmutableSet.copyOf(newGroups);
    }

    /**
     * Builds a copy of the OTC subgroup whose measures take LRA settings from ETD measures with
     * the same name and whose calculators are the union of both subgroups' calculators.
     */
    private RiskSubGroup copyEtdParams(RiskSubGroup otcSubGroup, RiskSubGroup etdSubGroup) {
        Map<String, RiskMeasure> otcMeasures = measuresByName(otcSubGroup);
        Map<String, RiskMeasure> etdMeasures = measuresByName(etdSubGroup);

        ImmutableSet.Builder<RiskMeasure> newOtcMeasures = ImmutableSet.builder();

        // Example: OTC measures A and B, ETD measures B and C; B keeps its OTC settings but takes
        // ETD's LRA confidence and floor, A is kept unchanged below, and C is dropped.
        for (String measureName : Sets.intersection(otcMeasures.keySet(), etdMeasures.keySet())) {
            RiskMeasure otcMeasure = otcMeasures.get(measureName);
            RiskMeasure etdMeasure = etdMeasures.get(measureName);

            RiskMeasure.Builder newOtcMeasure = otcMeasure.toBuilder();
            newOtcMeasure.lraConfidence(etdMeasure.getLraConfidence());
            newOtcMeasure.lraFloor(etdMeasure.getLraFloor());
            newOtcMeasures.add(newOtcMeasure.build());
        }

        // OTC measures with no ETD counterpart are kept as they are, so the result still has one
        // measure per OTC measure name.
        Set<String> otherOtcKeys = Sets.difference(otcMeasures.keySet(), etdMeasures.keySet());
        newOtcMeasures.addAll(Maps.filterKeys(otcMeasures, Predicates.in(otherOtcKeys)).values());

        // Merging adds the ETD subgroup's calculators to the OTC IM and liquidity calculators.
        Set<Class<? extends PortfolioMeasureCalculator>> mergedCalculators = Sets.union(
                otcSubGroup.getPortfolioMeasureCalculators(),
                etdSubGroup.getPortfolioMeasureCalculators());

        return otcSubGroup.toBuilder()
                .components(newOtcMeasures.build())
                .portfolioMeasureCalculators(mergedCalculators)
                .build();
    }

    /**
     * Keys each component by its measure's name; if two components share a name, the one iterated
     * last wins.
     */
    private Map<String, RiskMeasure> measuresByName(RiskSubGroup subGroup) {
        Map<String, RiskMeasure> measures = Maps.newHashMap();

        for (RiskMeasure riskMeasure : subGroup.getComponents()) {
            measures.put(riskMeasure.getMeasure().getName(), riskMeasure);
        }
        return measures;
    }

    // SUPPRESS CheckStyle LocalVariableNameCheck|EmptyLineSeparatorCheck:3
    /**
     * Handles OTC data.
     * @param businessDate  the business date
     * @param baseMarketDataFile  the base file with market data for VM
     * @param logReturnsFile   the LogReturns file
     * @param otcVarFile  the VAR parameter file (to obtain risk measure from)
     * @param otcLiquidityFile  the file with OTC liquidity add-ons
     * @return the OTC risk subgroup and the OTC market data
     */
    private Pair<RiskSubGroup, MarginMarketData> handleOtc(LocalDate businessDate,
                                                           URL baseMarketDataFile,
                                                           URL logReturnsFile,
                                                           URL otcVarFile,
                                                           URL otcLiquidityFile) throws IOException {
        //1. Load base (VM) market data
        Pair<ScenarioSetMarketData, Map<String, CurveDefinition>> otcVmData = parseVmData(businessDate, baseMarketDataFile);
        // 2. Persist curves into config master
        persistCurveDefinitions(otcVmData.getSecond());

        // Collects every scenario set for the returned market data: the liquidity set, the
        // log-return scenario sets and the delta-approximation base sets.
        Map<ScenarioSetId, ScenarioSetMarketData> marketDataMap = new HashMap<>();

        // 3. Add base market data as the liquidity scenario set
        marketDataMap.put(EurexPrismaReplicationRequests.LIQUIDITY_SCENARIO_SET, otcVmData.getFirst());

        // 4. Get curves from scenario data
        MulticurveBundle vmRatesBundle = otcVmData.getFirst().getCurves().get("EurexPrismaReplicationVMMulticurve").get(0);
        // The VM file must supply bundles under these two fixed names; each value is the
        // single-element list built in parseVmData, hence get(0).
        InflationProviderBundle vmInflationBundle = otcVmData.getFirst().getInflationCurves().get("EurexPrismaReplicationVMMulticurve-Inflation").get(0);

        // 5. Parse LogReturns data using the VM curves
        EurexScenarioData scenarioData = parseScenarioData(
                businessDate,
                logReturnsFile,
                curvesFromBundle(vmRatesBundle),
                curvesFromBundle(vmInflationBundle));

        // 6. Persist LogReturns curve definitions
        persistCurveDefinitions(scenarioData.getDeltaApproxCurveDefinitions());

        // 7. Build the scenario bundles
        marketDataMap.putAll(scenarioData.getScenarioMarketData());
        // Added after the scenario sets, so on a shared scenario set id the delta-approximation
        // base data replaces the scenario data.
        marketDataMap.putAll(scenarioData.getDeltaApproxBaseMarketData());
        // Only the log-return scenario sets feed the subgroup's scenario ids, keeping the
        // liquidity set and delta-approximation base sets out of the VaR measures; the full map is
        // what is returned and stored.
        MarginMarketData tempMarketData = ScenarioSetMarginMarketData.of(scenarioData.getScenarioMarketData());
        MarginMarketData allMarketData = ScenarioSetMarginMarketData.of(marketDataMap);

        // 8. Parse VAR data and build subgroup
        EurexVarParams otcVarParams = new EurexVarParamsParser().parse(EurexFileUtils.openFileReader(otcVarFile));
        // Scenario ids drive which VaR measures are built, and the VaR file supplies their
        // confidence, scaling and weighting.
        RiskSubGroup otcSubGroup = buildOtcSubGroup(tempMarketData.getScenarioIds(), otcVarParams);

        // 9. Load liquidity table into eurexConfigDataStore
        _eurexConfigDataStore.addOtcLiquidityData(businessDate, EurexLiquidityTableParser.loadLiquidityTable(otcLiquidityFile));

        return Pairs.of(otcSubGroup, allMarketData);
    }

    private Pair<ScenarioSetMarketData, Map<String, CurveDefinition>> parseVmData(LocalDate businessDate, URL vmDataFile) {
        // Fails with an argument error when the VM file is missing, before any reader is opened.
        ArgumentChecker.notNull(vmDataFile, "base market data file");
        // try-with-resources closes the reader on both success and failure.
        try (Reader reader = EurexFileUtils.openFileReader(vmDataFile)) {
            s_logger.info("Loading MtM/VM curve from {}", vmDataFile);
            MarginingCurveData curveData = _baseCurveDataParser.readVmCurveFile(businessDate, reader);
            ScenarioSetMarketDataBuilder builder = ScenarioSetMarketData.builder(1, EurexPrismaReplicationDefaults.BASE_CURRENCY);

            // Add rates
            for (Map.Entry<String, MulticurveBundle> entry : curveData.getRatesCurves().entrySet()) {
                // Each bundle is wrapped in a one-element list; handleOtc depends on this when it
                // reads element 0.
                builder.addCurveBundle(entry.getKey(), ImmutableList.of(entry.getValue()));
            }

            // Add inflation
            for (Map.Entry<String, InflationProviderBundle> entry : curveData.getInflationCurves().entrySet()) {
                builder.addInflationCurveBundle(entry.getKey(), ImmutableList.of(entry.getValue()));
            }
            // Curve definitions are returned beside the market data so the caller can persist them
            // to the config master.
            return Pairs.of(builder.build(), curveData.getCurveDefinitions());
        } catch (Exception e) {
            // Any exception, checked or not, is rethrown unchecked.
            throw Throwables.propagate(e);
        }
    }

    private EurexScenarioData parseScenarioData(LocalDate businessDate,
                                                URL logReturns,
                                                Map<String, YieldAndDiscountCurve> vmRatesCurves,
                                                Map<String, PriceIndexCurve> vmInflationCurves) {
        // The base VM rates and inflation curves are passed to the scenario parser together with
        // the reader, which is closed once parsing returns or fails.
        try (Reader reader = EurexFileUtils.openFileReader(logReturns)) {
            return _scenarioDataParser.readScenarioFile(businessDate, reader, vmRatesCurves, vmInflationCurves);
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }

    private void persistCurveDefinitions(Map<String, CurveDefinition> curveDefinitionMap) {
        // Definitions are stored by their own names; map keys are ignored and an empty map stores
        // nothing.
        for (CurveDefinition curveDef : curveDefinitionMap.values()) {
            ConfigMasterUtils.storeByName(_configMaster, ConfigItem.of(curveDef));
        }
    }

    private RiskSubGroup buildOtcSubGroup(ImmutableSet<MarginScenarioId> scenarios, EurexVarParams otcVarParams) {
        // Reduces the scenario ids to their distinct scenario types; one VaR measure is built per
        // type.
        Set<MarginScenarioType> scenarioTypes = ImmutableSet.copyOf(Iterables.transform(
                scenarios,
                new Function<MarginScenarioId, MarginScenarioType>() {
                    @Override
                    public MarginScenarioType apply(MarginScenarioId input) {
                        return input.getType();
                    }
                }));

        String lgsName = EurexPrismaReplicationRequests.portfolioMeasures().varFixedIncomeOtc().getName();
        Set<RiskMeasure> measures = new HashSet<>();

        for (final MarginScenarioType scenarioType : scenarioTypes) {
            if (scenarioType.equals(EurexPrismaReplicationRequests.BASE_SCENARIO_TYPE)) {
                continue; // base scenario cannot be used in standalone risk measure
            }
            // Matches on the underlying type value rather than the type object, then snapshots the
            // matches into the scenario set's list.
            Set<MarginScenarioId> applicableScenarios = Sets.filter(scenarios, new Predicate<MarginScenarioId>() {
                @Override
                public boolean apply(MarginScenarioId input) {
                    return input.getType().getType().equals(scenarioType.getType());
                }
            });

            // HVAR scenarios form a filtered historical VaR set; every other type gets the stress
            // set name.
            String riskMeasureSet = scenarioType.equals(MarginScenarioTypeImpl.HVAR) ?
                    "FILTERED_HISTORICAL_VAR_5" : "SIMPLE_STRESS_VAR_5";

            ScenarioSetId applicableSet = ScenarioSetIdImpl.of(riskMeasureSet, ImmutableList.copyOf(applicableScenarios));

            // Eurex risk measure set name for the scenario type
            String rms = toEurexRms(scenarioType);

            // The measure is named subgroup name, "~", then the Eurex set name, e.g. "<OTC FI
            // name>~FILTERED_HISTORICAL_VAR_5". For non-stress types the CBA sub-window is the CBA
            // weight truncated to int (250.0 gives 250) with CBA confidence and scaling from the
            // VaR file; for stress the sub-window is 0, confidence null and scaling 1. Cap 1 and
            // floor 0 apply to every type.
            RiskMeasure measure = RiskMeasure.builder()
                    .scenarioSet(applicableSet)
                    .measure(EurexPrismaReplicationRequests.portfolioMeasures().var(lgsName + "~" + rms))
                    .confidenceLevel(otcVarParams.getConfidenceLevel(scenarioType))
                    .robustnessScaling((otcVarParams.getScalingFactor(scenarioType)))
                    .aggregation(RiskAggregation.AVG)
                    .weighting(otcVarParams.getWeight(scenarioType, 1.0))
                    .cbaSubWindow(isCbaApplied(scenarioType) ?
                            (int) otcVarParams.getWeight(EurexVarParams.CBA, 0) : 0)
                    .cbaConfidenceLevel(isCbaApplied(scenarioType) ?
                            otcVarParams.getConfidenceLevel(EurexVarParams.CBA) :
                            null)
                    .cbaRobustnessScaling(isCbaApplied(scenarioType) ?
                            otcVarParams.getScalingFactor(EurexVarParams.CBA) :
                            1)
                    .cbaCap(1d)
                    .cbaFloor(0d)
                    .varCalculator(EurexPrismaReplicationDefaults.VAR_CALCULATOR)
                    .build();
            measures.add(measure);
        }

        // Every OTC subgroup carries the IM and liquidity calculators; copyEtdParams may add the
        // ETD subgroup's calculators to these.
        Set<Class<? extends PortfolioMeasureCalculator>> calculators = Sets.newHashSet();
        calculators.add(EurexPrismaImCalculator.class);
        calculators.add(EurexPrismaLiquidityCalculator.class);
        // The subgroup takes the minimum over its per-type measures and applies them only to
        // trades accepted by OtcPortfolioGroup.
        return RiskSubGroup.builder()
                .name(lgsName)
                .aggregation(RiskAggregation.MIN)
                .components(measures)
                .measure(EurexPrismaReplicationRequests.portfolioMeasures().varFixedIncomeOtc())
                .portfolioGroup(new OtcPortfolioGroup())
                .baseScenario(EurexPrismaReplicationRequests.IM_BASE_SCENARIO)
                .portfolioMeasureCalculators(calculators)
                .build();
    }

    /**
     * Maps HVAR and STRESS to Eurex risk measure set names; any other type is logged as a warning
     * and its toString is used instead.
     */
    private String toEurexRms(MarginScenarioType scenarioType) {
        if (scenarioType.equals(MarginScenarioTypeImpl.HVAR)) {
            return "FILTERED_HISTORICAL_VAR_5";
        } else if (scenarioType.equals(MarginScenarioTypeImpl.STRESS)) {
            return "SIMPLE_STRESS_VAR_5";
        }
        s_logger.warn("Unexpected scenario type found '{}'. Should be either HVAR or STRESS.", scenarioType);
        return scenarioType.toString();
    }

    // Cannot apply CBA for stress
    private static boolean isCbaApplied(final MarginScenarioType scenarioType) {
        // Compares underlying type values, so HVAR and any non-stress type get CBA parameters.
        return !scenarioType.getType().equals(MarginScenarioTypeImpl.STRESS.getType());
    }

    /**
     * Otc trades.
     */
    public static class OtcPortfolioGroup implements PortfolioGroup {

        @Override
        public boolean contains(TradeWrapper<?> trade) {
            // Accepts interest rate swaps, FRAs, zero-coupon inflation swaps and sensitivities
            // securities; any other security is left out of the OTC subgroup.
            Security security = trade.getSecurity();
            boolean valid = security instanceof InterestRateSwapSecurity ||
                    security instanceof ForwardRateAgreementSecurity ||
                    security instanceof ZeroCouponInflationSwapSecurity ||
                    security instanceof SensitivitiesSecurity;
            return valid;
        }

        @Override
        public String toString() {
            // Fixed label used wherever the group is printed.
            return "OTCPortfolioGroup";
        }
    }

    /**
     * Flattens a multicurve provider into an immutable map from curve name to curve, which the
     * scenario parser receives as the base rates curves.
     */
    private static Map<String, YieldAndDiscountCurve> curvesFromBundle(MulticurveBundle bundle) {
        Map<String, YieldAndDiscountCurve> curves = new HashMap<>();
        MulticurveProviderDiscount provider = bundle.getMulticurveProvider();
        for (String curveName : provider.getAllCurveNames()) {
            YieldAndDiscountCurve curve = provider.getCurve(curveName);
            curves.put(curveName, curve);
        }
        return ImmutableMap.copyOf(curves);
    }

    private static Map<String, PriceIndexCurve> curvesFromBundle(InflationProviderBundle bundle) {
        Map<String, PriceIndexCurve> curves = new HashMap<>();
        // The inflation provider must be an InflationProviderDiscount, otherwise the cast throws
        // ClassCastException.
        InflationProviderDiscount provider = (InflationProviderDiscount) bundle.getParameterInflationProvider();
        for (Map.Entry<IndexPrice, PriceIndexCurve> entry : provider.getPriceIndexCurves().entrySet()) {
            PriceIndexCurve curve = entry.getValue();
            // Keyed by curve name rather than price index, so two indices whose curves share a
            // name collapse to the last one iterated.
            curves.put(curve.getName(), curve);
        }
        return ImmutableMap.copyOf(curves);
    }

}
