package com.melranex.margining.eurex.prisma.replication;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.melranex.margining.eurex.prisma.calc.EurexPrismaVarCalculator;
import com.melranex.margining.eurex.prisma.calc.EurexVarCalculator;
import com.melranex.margining.var.VarCalculator;
import com.melranex.util.money.Currency;

import java.util.List;
import java.util.Set;

import org.threeten.bp.Period;

/**
 * Defines the default calculation components used in the IM replication logic
 */
public final class EurexPrismaReplicationDefaults {

  /* Hide ctor */
  private EurexPrismaReplicationDefaults() {}

  /**
   * The base currency used to build curves which are not explicitly associated with a currency when building margins.
   * Typically calculations must be performed with respect to some base currency, but usually when a curve is
   * calibrated it will be denominated in one or two currencies. When the currency of the curve calibration instruments
   * is known but the intention is to use the curve within a different currency context, this base ccy should be used
   * to specify the context for the margining calculation.
   */
  public static final Currency BASE_CURRENCY = Currency.EUR;

  /**
   * The set of supported base currency for IM calculation
   */
  public static final Set<Currency> SUPPORTED_BASE_CURRENCIES = ImmutableSet.of(Currency.EUR, Currency.CHF);

  /** A default curve name to use when reporting curve objects in a result */
  private static final String s_baseMulticurveName = "EurexPrismaReplicationMulticurve";

  /** A default curve name to use when reporting dummy VM calculation curve objects in a result */
  private static final String s_vmMulticurveName = "EurexPrismaReplicationVMMulticurve";

  /** The multicurve name to use when reporting the IM discount curves in the collated portfolio result */
  public static final String IM_MULTICURVE_NAME = s_baseMulticurveName;

  /** A default curve name to use when generating the VM calculation curves in the view results */
  public static final String VM_MULTICURVE_NAME = s_vmMulticurveName;

  /** The suffix to use when reporting IM inflation curves in the collated portfolio result */
  public static final String INFLATION_IM_CURVE_BUNDLE_SUFFIX = "-Inflation";

  /** The multicurve name to use when reporting the IM inflation curves in the collated portfolio result */
  public static final String IM_INFLATION_MULTICURVE_NAME =  IM_MULTICURVE_NAME + INFLATION_IM_CURVE_BUNDLE_SUFFIX;

  /** The multicurve name to use when reporting the dummy VM inflation calculation curves in the view results */
  public static final String VM_INFLATION_MULTICURVE_NAME =  VM_MULTICURVE_NAME + INFLATION_IM_CURVE_BUNDLE_SUFFIX;

  /** The suffix to use when reporting the delta-approx IM discount curves in the collated portfolio result */
  public static final String DELTA_APPROX_IM_CURVE_SUFFIX = "-Delta-Approx";

  /** The multicurve name to use when reporting the delta-approx IM discount curves in the collated portfolio result */
  public static final String IM_DELTA_APPROX_MULTICURVE_NAME =
      IM_MULTICURVE_NAME + DELTA_APPROX_IM_CURVE_SUFFIX;

  /** The multicurve name to use when reporting the delta-approx IM inflation curves in the collated portfolio result */
  public static final String IM_DELTA_APPROX_INFLATION_MULTICURVE_NAME =
      IM_MULTICURVE_NAME + INFLATION_IM_CURVE_BUNDLE_SUFFIX + DELTA_APPROX_IM_CURVE_SUFFIX;

  /** The suffix to use when reporting the liquidity IM discount curves in the collated portfolio result */
  public static final String LIQUIDITY_CURVE_SUFFIX = "-Liq";

  /** The multicurve name to use when reporting the liquidity IM discount curves in the collated portfolio result */
  public static final String LIQUIDITY_MULTICURVE_NAME =
      IM_MULTICURVE_NAME + LIQUIDITY_CURVE_SUFFIX;

  /** The multicurve name to use when reporting the liquidity IM inflation curves in the collated portfolio result */
  public static final String LIQUIDITY_INFLATION_MULTICURVE_NAME =
      IM_MULTICURVE_NAME + INFLATION_IM_CURVE_BUNDLE_SUFFIX + LIQUIDITY_CURVE_SUFFIX;

  /** The absolute maximum number of years for trade maturities that we expect to be supported by the
   * stored curves.
   */
  public static final Period MAX_TRADE_MATURITY_SUPPORTED_BY_CURVES = maxCurvePeriodOfYears(50);

  /** The absolute maximum number of years for trade maturities that we expect to be supported by the
   * stored curves by discount currency.
   */
  public static final ImmutableMap<Currency, Period> MAX_TRADE_MATURITY_SUPPORTED_BY_CURVES_BY_CURRENCY =
      ImmutableMap.<Currency, Period>of(
          Currency.CHF, maxCurvePeriodOfYears(30),
          Currency.JPY, maxCurvePeriodOfYears(30),
          Currency.EUR, maxCurvePeriodOfYears(50),
          Currency.GBP, maxCurvePeriodOfYears(50),
          Currency.USD, maxCurvePeriodOfYears(50));

  /** The absolute maximum number of years for trade maturities that we expect to be supported by the
   * stored curves by inflation index.
   */
  public static final ImmutableMap<String, Period> MAX_TRADE_MATURITY_SUPPORTED_BY_CURVES_BY_INFLATION_INDEX =
      ImmutableMap.<String, Period>of(
          "GBP.UK-RPI", maxCurvePeriodOfYears(50),
          "EUR.FRCPIX", maxCurvePeriodOfYears(30),
          "EUR.HICPXT", maxCurvePeriodOfYears(30));

  /** Helper method to make a period of the given number of years plus one month */
  private static Period maxCurvePeriodOfYears(int years) {
    // Adds one month of headroom above the whole-year limit, for example 50 gives P50Y1M and 30
    // gives P30Y1M. In the maps above, CHF, JPY, EUR.FRCPIX and EUR.HICPXT get 30 years, and the
    // rest get 50. The method reads no static fields, so it works when called from the field
    // initialisers declared above it.
    return Period.ofYears(years).plusMonths(1L);
  }

  /** Standard function to build a standard VAR calculator for perturbing margin create sensitivities */
  public static final Function<List<Double>, VarCalculator> VAR_CALCULATOR = new Function<List<Double>, VarCalculator>() {
    @Override
    public VarCalculator apply(List<Double> input) {
      // Each call builds a new calculator from the given list of values.
      return new EurexVarCalculator(input);
    }
  };

  /** Standard function to build the Prisma VaR calculator for perturbing margin creating sensitivities */
  public static final Function<List<Double>, VarCalculator> PRISMA_VAR_CALCULATOR = new Function<List<Double>, VarCalculator>() {
    @Override
    public VarCalculator apply(List<Double> input) {
      // Same shape as VAR_CALCULATOR. Choosing between the two functions only selects which
      // calculator class is built from the input.
      return new EurexPrismaVarCalculator(input);
    }
  };

}
