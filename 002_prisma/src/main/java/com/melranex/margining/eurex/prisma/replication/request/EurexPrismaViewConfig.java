/*
 * Builds the function-model configuration used for Eurex Prisma margining calculations. The
 * constructor keeps the config source and registers EurexDv01Fn as an available output.
 * createConfig loads PAI rate mappings from a resource bundle and every curve definition from the
 * config source. It supplies these, a currency matrix and the two curve-bundle names as function
 * arguments, and binds each function interface to the implementation that will be used. Nothing is
 * cached between calls: each createConfig call reloads the mappings and re-queries the config
 * source, so curve definitions reflect the latest config state at that moment.
 */
package com.melranex.margining.eurex.prisma.replication.request;

import static com.melranex.sesame.config.ConfigBuilder.argument;
import static com.melranex.sesame.config.ConfigBuilder.arguments;
import static com.melranex.sesame.config.ConfigBuilder.config;
import static com.melranex.sesame.config.ConfigBuilder.function;
import static com.melranex.sesame.config.ConfigBuilder.implementations;

import com.google.common.collect.ImmutableMap;
import com.google.inject.Inject;
import com.melranex.core.config.ConfigSource;
import com.melranex.core.config.impl.ConfigItem;
import com.melranex.core.convention.Convention;
import com.melranex.core.link.ConfigLink;
import com.melranex.core.link.ConventionLink;
import com.melranex.core.link.Link;
import com.melranex.financial.analytics.curve.CurveDefinition;
import com.melranex.financial.currency.SimpleCurrencyMatrix;
import com.melranex.id.ExternalId;
import com.melranex.id.VersionCorrection;
import com.melranex.margining.core.data.PaiRateMappings;
import com.melranex.margining.core.function.ClearedEtdTradeFn;
import com.melranex.margining.core.function.ClearedFutureFn;
import com.melranex.margining.core.function.DefaultClearedEtdTradeFn;
import com.melranex.margining.core.function.DefaultFRAVmFn;
import com.melranex.margining.core.function.DefaultFuturesVmFn;
import com.melranex.margining.core.function.DefaultInterestRateSwapVmFn;
import com.melranex.margining.core.function.FRAVmFn;
import com.melranex.margining.core.function.FuturesVmFn;
import com.melranex.margining.core.function.InterestRateSwapVmFn;
import com.melranex.margining.core.function.MapBasedCurveDefinitionFn;
import com.melranex.margining.core.function.SensitivitiesTradeFn;
import com.melranex.margining.eurex.prisma.replication.calc.DefaultEurexDv01Fn;
import com.melranex.margining.eurex.prisma.replication.calc.EurexDv01Fn;
import com.melranex.margining.eurex.prisma.replication.calc.EurexSensitivitiesTradeFn;
import com.melranex.margining.eurex.prisma.replication.market.EurexPrismaCurveSelectorFn;
import com.melranex.sesame.CurveDefinitionCurveLabellingFn;
import com.melranex.sesame.CurveDefinitionFn;
import com.melranex.sesame.CurveLabellingFn;
import com.melranex.sesame.CurveSelector;
import com.melranex.sesame.CurveSelectorMulticurveBundleFn;
import com.melranex.sesame.DefaultFixingsFn;
import com.melranex.sesame.DiscountingMulticurveCombinerFn;
import com.melranex.sesame.FixingsFn;
import com.melranex.sesame.bondfuture.BondFutureFn;
import com.melranex.sesame.config.FunctionModelConfig;
import com.melranex.sesame.fra.DiscountingFRACalculator;
import com.melranex.sesame.fra.DiscountingFRACalculatorFactory;
import com.melranex.sesame.fra.DiscountingFRAFn;
import com.melranex.sesame.fra.FRACalculator;
import com.melranex.sesame.fra.FRACalculatorFactory;
import com.melranex.sesame.fra.FRAFn;
import com.melranex.sesame.function.AvailableOutputs;
import com.melranex.sesame.inflation.DefaultInflationSwapConverterFn;
import com.melranex.sesame.inflation.DiscountingZeroCouponInflationSwapFn;
import com.melranex.sesame.inflation.InflationSwapConverterFn;
import com.melranex.sesame.inflation.ZeroCouponInflationSwapFn;
import com.melranex.sesame.irfuture.InterestRateFutureFn;
import com.melranex.sesame.irs.DefaultInterestRateSwapConverterFn;
import com.melranex.sesame.irs.DiscountingInterestRateSwapCalculatorFactory;
import com.melranex.sesame.irs.DiscountingInterestRateSwapFn;
import com.melranex.sesame.irs.InterestRateSwapCalculatorFactory;
import com.melranex.sesame.irs.InterestRateSwapConverterFn;
import com.melranex.sesame.irs.InterestRateSwapFn;
import com.melranex.sesame.marketdata.DefaultHistoricalMarketDataFn;
import com.melranex.sesame.marketdata.DefaultMarketDataFn;
import com.melranex.sesame.marketdata.HistoricalMarketDataFn;
import com.melranex.sesame.marketdata.MarketDataFn;
import com.melranex.util.money.Currency;

import java.util.Map;
import java.util.ResourceBundle;

/**
 * Eurex Prisma margining view function configuration.
 */
public class EurexPrismaViewConfig {

  /**
   * The configuration source.
   */
  private final ConfigSource _configSource;

  /**
   * Construct the view configuration.
   *
   * @param configSource  the config source
   * @param outputs the configuration available outputs
   */
  @Inject
  public EurexPrismaViewConfig(
      ConfigSource configSource,
      AvailableOutputs outputs) {

    // The config source is only read later, when loadCurveDefinitions runs inside createConfig,
    // not during construction.
    _configSource = configSource;
    
    // Registering here means EurexDv01Fn is listed as an available output as soon as this object
    // is injected, before any configuration is created.
    outputs.register(EurexDv01Fn.class);
  }

  /**
   * Load the Eurex PAI rate mappings from the resource bundle.
   */
  private PaiRateMappings getPaiRateMappings() {
    // ResourceBundle.getBundle throws MissingResourceException when no bundle with this base name
    // is on the classpath, so createConfig fails before any function is configured.
    final ResourceBundle paiBundle = ResourceBundle.getBundle("com.melranex.margining.eurex.prisma.replication.calc.pai");
    // Maps each currency to a resolvable link to the convention that gives its PAI rate.
    final ImmutableMap.Builder<Currency, Link<? extends Convention>> paiBuilder = ImmutableMap.builder();
    // Each bundle key is read as a currency code and its value as an external id string. For
    // example, a key "EUR" yields Currency.of("EUR") mapped to a link parsed from that key's
    // value.
    for (String ccy : paiBundle.keySet()) {
      // ConventionLink.resolvable stores only the parsed id; the convention itself is looked up
      // when the link is resolved, not here.
      paiBuilder.put(Currency.of(ccy), ConventionLink.resolvable(ExternalId.parse(paiBundle.getString(ccy))));
    }

    // The same mappings object is passed to both the swap VM function and the FRA VM function in
    // createConfig, so they use one currency-to-convention table.
    final PaiRateMappings paiMappings = PaiRateMappings.builder()
                                                      .conventions(paiBuilder.build())
                                                      .build();
    return paiMappings;
  }

  /**
   * Load all the curves from the config db as a map of curve name, curve definition.
   * 
   * @return the curve definitions
   */
  private Map<String, CurveDefinition> loadCurveDefinitions() {
    // Guava's ImmutableMap builder throws IllegalArgumentException on build if the same key was
    // put twice. Two stored definitions with one name therefore make createConfig fail instead of
    // one silently replacing the other.
    ImmutableMap.Builder<String, CurveDefinition> builder = ImmutableMap.builder();
    // VersionCorrection.LATEST reads the newest version of each stored curve definition at the
    // time of the call.
    for (ConfigItem<CurveDefinition> configItem : _configSource.getAll(CurveDefinition.class, VersionCorrection.LATEST)) {
      CurveDefinition curveDefinition = configItem.getValue();
      // Keys are the definition's own name, which is how MapBasedCurveDefinitionFn is handed the
      // definitions for lookup.
      builder.put(curveDefinition.getName(), curveDefinition);
    }
    // An empty config source gives an empty map rather than an error.
    return builder.build();
  }
  
  /**
   * Create the function configuration for Eurex Prisma use.
   * 
   * @param multiCurveName the name for the multicurve bundle
   * @param inflationCurveName the name for the inflation curve bundle
   * @return the configuration
   */
  public FunctionModelConfig createConfig(String multiCurveName, String inflationCurveName) {

    // Loaded on every call; see getPaiRateMappings for the failure when the bundle is missing.
    PaiRateMappings paiMappings = getPaiRateMappings();
    // This query can fail on duplicate curve names, as described in loadCurveDefinitions.
    Map<String, CurveDefinition> curveDefinitions = loadCurveDefinitions();

    // The arguments section supplies fixed values to named parameters: the PAI mappings, the curve
    // definition map, a new SimpleCurrencyMatrix, and the two curve names for
    // EurexPrismaCurveSelectorFn. The implementations section is a sequence of interface and
    // implementation pairs. ClearedFutureFn serves both bond futures and interest rate futures,
    // and EurexPrismaCurveSelectorFn and MapBasedCurveDefinitionFn appear both as bound
    // implementations and as receivers of arguments. When adding a pair, keep the interface first
    // and its implementation directly after it so the pairing is not shifted.
    FunctionModelConfig functionModelConfig = config(
        arguments(
            function(
                DefaultHistoricalMarketDataFn.class,
                argument("currencyMatrix", ConfigLink.resolved(new SimpleCurrencyMatrix()))),
            function(
                InterestRateSwapVmFn.class,
                argument("paiMappings", paiMappings)),
            function(
                MapBasedCurveDefinitionFn.class,
                argument("curveDefinitions", curveDefinitions)),
            function(
                FRAVmFn.class,
                argument("paiMappings", paiMappings)),
            function(
                EurexPrismaCurveSelectorFn.class,
                argument("curves", multiCurveName),
                argument("inflationCurves", inflationCurveName))
            ),
        implementations(
            InterestRateSwapFn.class, DiscountingInterestRateSwapFn.class,
            InterestRateSwapCalculatorFactory.class, DiscountingInterestRateSwapCalculatorFactory.class,
            InterestRateSwapConverterFn.class, DefaultInterestRateSwapConverterFn.class,
            FRAFn.class, DiscountingFRAFn.class,
            FRACalculatorFactory.class, DiscountingFRACalculatorFactory.class,
            FRACalculator.class, DiscountingFRACalculator.class,
            SensitivitiesTradeFn.class, EurexSensitivitiesTradeFn.class,
                
            BondFutureFn.class, ClearedFutureFn.class,
            InterestRateFutureFn.class, ClearedFutureFn.class,
            ClearedEtdTradeFn.class,
            DefaultClearedEtdTradeFn.class,
            MarketDataFn.class,
                DefaultMarketDataFn.class,
                DiscountingMulticurveCombinerFn.class,
                CurveSelectorMulticurveBundleFn.class,
                CurveSelector.class,
                    EurexPrismaCurveSelectorFn.class,
                FixingsFn.class,
                    DefaultFixingsFn.class,
                CurveLabellingFn.class,
                    CurveDefinitionCurveLabellingFn.class,
                CurveDefinitionFn.class,
                    MapBasedCurveDefinitionFn.class,
                InterestRateSwapVmFn.class,
                    DefaultInterestRateSwapVmFn.class,
                FRAVmFn.class,
                    DefaultFRAVmFn.class,
                FuturesVmFn.class,
                    DefaultFuturesVmFn.class,
                HistoricalMarketDataFn.class,
                DefaultHistoricalMarketDataFn.class,
                EurexDv01Fn.class,
                DefaultEurexDv01Fn.class,
                    
                InflationSwapConverterFn.class, DefaultInflationSwapConverterFn.class,
                ZeroCouponInflationSwapFn.class, DiscountingZeroCouponInflationSwapFn.class
            ));
    
    // The returned configuration holds the map and mappings built in this call, so a later call
    // yields a separate configuration built from freshly loaded data.
    return functionModelConfig;
  }
}
