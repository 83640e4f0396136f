/*
 * Builds the engine function configuration for credit measures from a credit curve data name and a
 * curve bundle name. It pairs function interfaces with implementations for PV, CS01, bucketed CS01
 * and VM measures, curve construction, CDS conversion and market data resolution. It also supplies
 * named arguments: the accrual-on-default formula, dirty pricing, an empty security curve key map,
 * per-currency restructuring clauses and PAI rate conventions read from a resource bundle.
 * CreditDerivativesPricer calls it once for each scenario that has credit curve data.
 */
package com.melranex.margining.credit;

import static com.melranex.sesame.config.ConfigBuilder.argument;
import static com.melranex.sesame.config.ConfigBuilder.arguments;
import static com.melranex.sesame.config.ConfigBuilder.config;
import static com.melranex.sesame.config.ConfigBuilder.function;
import static com.melranex.sesame.config.ConfigBuilder.implementations;

import com.google.common.collect.ImmutableMap;
import com.melranex.analytics.financial.credit.RestructuringClause;
import com.melranex.analytics.financial.credit.isdastandardmodel.AccrualOnDefaultFormulae;
import com.melranex.analytics.financial.credit.isdastandardmodel.PriceType;
import com.melranex.core.convention.Convention;
import com.melranex.core.link.ConfigLink;
import com.melranex.core.link.ConventionLink;
import com.melranex.core.link.Link;
import com.melranex.financial.currency.SimpleCurrencyMatrix;
import com.melranex.id.ExternalId;
import com.melranex.margining.core.data.PaiRateMappings;
import com.melranex.margining.core.function.CreditDerivativesVmFn;
import com.melranex.margining.core.function.DefaultCreditDerivativesVmFn;
import com.melranex.sesame.config.FunctionModelConfig;
import com.melranex.sesame.credit.IsdaCompliantCreditCurveFn;
import com.melranex.sesame.credit.IsdaCompliantYieldCurveFn;
import com.melranex.sesame.credit.MappingIsdaCompliantYieldCurveFn;
import com.melranex.sesame.credit.StandardIsdaCompliantCreditCurveFn;
import com.melranex.sesame.credit.config.CreditCurveDataKeyMap;
import com.melranex.sesame.credit.config.RestructuringSettings;
import com.melranex.sesame.credit.converter.DefaultIndexCdsConverterFn;
import com.melranex.sesame.credit.converter.DefaultLegacyCdsConverterFn;
import com.melranex.sesame.credit.converter.DefaultStandardCdsConverterFn;
import com.melranex.sesame.credit.converter.IndexCdsConverterFn;
import com.melranex.sesame.credit.converter.LegacyCdsConverterFn;
import com.melranex.sesame.credit.converter.StandardCdsConverterFn;
import com.melranex.sesame.credit.curve.CreditCurveDataProviderFn;
import com.melranex.sesame.credit.curve.DefaultCreditCurveDataProviderFn;
import com.melranex.sesame.credit.curve.DefaultYieldCurveDataProviderFn;
import com.melranex.sesame.credit.curve.YieldCurveDataProviderFn;
import com.melranex.sesame.credit.market.CreditKeyMapperFn;
import com.melranex.sesame.credit.market.DefaultCreditKeyMapperFn;
import com.melranex.sesame.credit.market.DefaultIndexCdsMarketDataResolverFn;
import com.melranex.sesame.credit.market.DefaultLegacyCdsMarketDataResolverFn;
import com.melranex.sesame.credit.market.DefaultStandardCdsMarketDataResolverFn;
import com.melranex.sesame.credit.market.IndexCdsMarketDataResolverFn;
import com.melranex.sesame.credit.market.LegacyCdsMarketDataResolverFn;
import com.melranex.sesame.credit.market.StandardCdsMarketDataResolverFn;
import com.melranex.sesame.credit.measures.CreditBucketedCs01Fn;
import com.melranex.sesame.credit.measures.CreditCs01Fn;
import com.melranex.sesame.credit.measures.CreditPvFn;
import com.melranex.sesame.credit.measures.DefaultCreditBucketedCs01Fn;
import com.melranex.sesame.credit.measures.DefaultCreditCs01Fn;
import com.melranex.sesame.credit.measures.DefaultCreditPvFn;
import com.melranex.sesame.marketdata.DefaultHistoricalMarketDataFn;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;

import java.util.Map;
import java.util.ResourceBundle;

/**
 * Builds the view configuration specific to credit calculations.
 */
public class CreditViewConfig {

  /**
   * Both names are checked for null before anything is built. Each call builds its own mappings,
   * restructuring settings and configuration object.
   */
  public static FunctionModelConfig createFunctionModelConfig(String creditCurveName, String curveBundleName) {
    ArgumentChecker.notNull(creditCurveName, "creditCurveName");
    ArgumentChecker.notNull(curveBundleName, "curveBundleName");

    PaiRateMappings paiMappings = getPaiRateMappings();
    // Passes an empty security-to-curve mapping to the credit key mapper.
    CreditCurveDataKeyMap configKeyMap = CreditCurveDataKeyMap.builder().securityCurveMappings(ImmutableMap.of()).build();
    RestructuringSettings restructuringSettings = createRestructuringSettings();

    // The arguments section attaches named values to specific implementation classes. The
    // implementations section pairs each function interface with the single class chosen for it,
    // and each interface appears once.
    return config(
        arguments(
            // measures
            function(DefaultCreditBucketedCs01Fn.class, argument("accrualOnDefaultFormulae", AccrualOnDefaultFormulae.OrignalISDA)),
            function(DefaultCreditCs01Fn.class, argument("accrualOnDefaultFormulae", AccrualOnDefaultFormulae.OrignalISDA)),
            function(DefaultCreditPvFn.class,
                     argument("priceType", PriceType.DIRTY),
                     argument("accrualOnDefaultFormulae", AccrualOnDefaultFormulae.OrignalISDA)),
            // other
            function(DefaultCreditKeyMapperFn.class, argument("keyMap", configKeyMap)),
            function(DefaultStandardCdsMarketDataResolverFn.class, argument("restructuringSettings",
                                                                            restructuringSettings)),
            function(DefaultCreditCurveDataProviderFn.class, argument("creditCurveDataName", creditCurveName)),
            function(CreditDerivativesVmFn.class, argument("paiMappings", paiMappings)),
            function(DefaultHistoricalMarketDataFn.class, argument("currencyMatrix", ConfigLink.resolved(new SimpleCurrencyMatrix()))),
            function(MappingIsdaCompliantYieldCurveFn.class, argument("multicurveName",
                                                                      curveBundleName))
        ),
        implementations(
            // measures
            CreditDerivativesVmFn.class, DefaultCreditDerivativesVmFn.class,
            CreditPvFn.class, DefaultCreditPvFn.class,
            CreditCs01Fn.class, DefaultCreditCs01Fn.class,
            CreditBucketedCs01Fn.class, DefaultCreditBucketedCs01Fn.class,
            // curve construction
            YieldCurveDataProviderFn.class, DefaultYieldCurveDataProviderFn.class,
            CreditCurveDataProviderFn.class, DefaultCreditCurveDataProviderFn.class,
            IsdaCompliantYieldCurveFn.class, MappingIsdaCompliantYieldCurveFn.class,
            IsdaCompliantCreditCurveFn.class, StandardIsdaCompliantCreditCurveFn.class,
            // converters
            LegacyCdsConverterFn.class, DefaultLegacyCdsConverterFn.class,
            IndexCdsConverterFn.class, DefaultIndexCdsConverterFn.class,
            StandardCdsConverterFn.class, DefaultStandardCdsConverterFn.class,
            // market data
            StandardCdsMarketDataResolverFn.class, DefaultStandardCdsMarketDataResolverFn.class,
            IndexCdsMarketDataResolverFn.class, DefaultIndexCdsMarketDataResolverFn.class,
            LegacyCdsMarketDataResolverFn.class, DefaultLegacyCdsMarketDataResolverFn.class,
            CreditKeyMapperFn.class, DefaultCreditKeyMapperFn.class));
  }

  /**
   * USD maps to XR, and GBP and EUR map to XR14. These three currencies are the only entries, so
   * any other currency gets no clause from this setting.
   */
  private static RestructuringSettings createRestructuringSettings() {
    Map<Currency, RestructuringClause> mappings
        = ImmutableMap.of(Currency.USD, RestructuringClause.XR,
                          Currency.GBP, RestructuringClause.XR14,
                          Currency.EUR, RestructuringClause.XR14);
    return RestructuringSettings.builder()
        .restructuringMappings(mappings)
        .build();
  }

  /**
   * Each key in the resource bundle is read as a currency code and its value is parsed as an
   * external id. The id is wrapped in a resolvable convention link, so the convention is looked up
   * later, not here. ResourceBundle.getBundle throws MissingResourceException if the bundle cannot
   * be found.
   */
  private static PaiRateMappings getPaiRateMappings() {
    ResourceBundle paiBundle = ResourceBundle.getBundle("com.melranex.margining.cme.replication.pai");
    ImmutableMap.Builder<Currency, Link<? extends Convention>> paiBuilder = ImmutableMap.builder();
    for (String ccy : paiBundle.keySet()) {
      paiBuilder.put(Currency.of(ccy), ConventionLink.resolvable(ExternalId.parse(paiBundle.getString(ccy))));
    }
    PaiRateMappings paiMappings = PaiRateMappings.builder().conventions(paiBuilder.build()).build();
    return paiMappings;
  }
}
