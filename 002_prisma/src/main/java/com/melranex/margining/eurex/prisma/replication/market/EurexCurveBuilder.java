/*
 * Assembles curve bundles for margining. Named yield and price-index curves are attached to a
 * provider under their currency or index, as the IM or delta-approx mappings say. Each curve gets
 * a building block covering all its parameters and an identity Jacobian, so later sensitivity code
 * sees each curve as its own independent block. It also derives "-Liq" liquidity curves from an
 * existing bundle by sampling at HEDGE_TENORS: yield curves get an added all-zero spread, and
 * inflation curves are resampled at lag-adjusted dates. Static factories build the interpolated
 * zero-rate, discount-factor, periodic and inflation curves and the tenor-named curve nodes. The
 * injected link resolver is needed only when Ibor or overnight configurations are turned into
 * indices.
 */
package com.melranex.margining.eurex.prisma.replication.market;

import static com.melranex.margining.eurex.prisma.replication.pricing.EurexPrismaHedgePortfolioContextInitializer.HEDGE_TENORS;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Maps;
import com.google.inject.Inject;
import com.melranex.MelraNexRuntimeException;
import com.melranex.analytics.financial.instrument.index.IborIndex;
import com.melranex.analytics.financial.instrument.index.IndexON;
import com.melranex.analytics.financial.instrument.index.IndexPrice;
import com.melranex.analytics.financial.model.interestrate.curve.DiscountCurve;
import com.melranex.analytics.financial.model.interestrate.curve.PriceIndexCurve;
import com.melranex.analytics.financial.model.interestrate.curve.PriceIndexCurveSimple;
import com.melranex.analytics.financial.model.interestrate.curve.YieldAndDiscountAddZeroFixedCurve;
import com.melranex.analytics.financial.model.interestrate.curve.YieldAndDiscountCurve;
import com.melranex.analytics.financial.model.interestrate.curve.YieldCurve;
import com.melranex.analytics.financial.model.interestrate.curve.YieldPeriodicAddZeroFixedCurve;
import com.melranex.analytics.financial.model.interestrate.curve.YieldPeriodicCurve;
import com.melranex.analytics.financial.provider.curve.CurveBuildingBlock;
import com.melranex.analytics.financial.provider.curve.CurveBuildingBlockBundle;
import com.melranex.analytics.financial.provider.description.inflation.InflationProviderDiscount;
import com.melranex.analytics.financial.provider.description.interestrate.MulticurveProviderDiscount;
import com.melranex.analytics.math.curve.InterpolatedDoublesCurve;
import com.melranex.analytics.math.interpolation.CombinedInterpolatorExtrapolator;
import com.melranex.analytics.math.interpolation.ExponentialInterpolator1D;
import com.melranex.analytics.math.interpolation.FlatExtrapolator1D;
import com.melranex.analytics.math.interpolation.Interpolator1D;
import com.melranex.analytics.math.interpolation.LinearInterpolator1D;
import com.melranex.analytics.math.interpolation.NaturalSplineInterpolator1D;
import com.melranex.analytics.math.matrix.DoubleMatrix2D;
import com.melranex.analytics.math.matrix.IdentityMatrix;
import com.melranex.core.link.ConventionLink;
import com.melranex.core.link.SecurityLink;
import com.melranex.financial.analytics.curve.ConverterUtils;
import com.melranex.financial.analytics.curve.CurveDefinition;
import com.melranex.financial.analytics.curve.CurveTypeConfiguration;
import com.melranex.financial.analytics.curve.DiscountingCurveTypeConfiguration;
import com.melranex.financial.analytics.curve.IborCurveTypeConfiguration;
import com.melranex.financial.analytics.curve.OvernightCurveTypeConfiguration;
import com.melranex.financial.analytics.ircurve.strips.ContinuouslyCompoundedRateNode;
import com.melranex.financial.analytics.ircurve.strips.CurveNode;
import com.melranex.financial.analytics.ircurve.strips.DiscountFactorNode;
import com.melranex.financial.convention.IborIndexConvention;
import com.melranex.financial.convention.OvernightIndexConvention;
import com.melranex.financial.security.index.OvernightIndex;
import com.melranex.margining.core.convention.InflationDataUtils;
import com.melranex.margining.core.curves.PriceIndexInflationRateCurve;
import com.melranex.margining.core.util.OgmLinkResolver;
import com.melranex.sesame.InflationProviderBundle;
import com.melranex.sesame.MulticurveBundle;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;
import com.melranex.util.time.Tenor;
import com.melranex.util.tuple.Pair;
import com.melranex.util.tuple.Pairs;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.threeten.bp.LocalDate;
import org.threeten.bp.temporal.TemporalAdjusters;

/**
 * Builder for building up interpolated curves for curve bundles, with identity jacobians for each curve in the bundle.
 */
public final class EurexCurveBuilder {

  private static final Logger s_logger = LoggerFactory.getLogger(EurexCurveBuilder.class);

  /**
   * Maps each configured curve name to one or more type configurations, for both the IM set and
   * the delta-approx set; shared by all instances.
   */
  private static final EurexPrismaCurveMappings
      s_curveTypeConfigurations = new EurexPrismaCurveMappings();

  private static final Interpolator1D s_interpolator;
  private static final Interpolator1D s_liquidityInterpolator;
  private static final Interpolator1D s_inflationInterpolator;

  /**
   * Resolves index securities and their conventions; this instance state is why the multicurve
   * bundle path is not static.
   */
  private final OgmLinkResolver _linkResolver;

  /**
   * Year fractions are plain day counts divided by 360, with no calendar or business-day
   * adjustment.
   */
  private static final double DAYS_IN_YEAR_360 = 360d;

  static {
    // All three interpolators extrapolate flat at both ends, so any time before the first node or
    // after the last returns that end node's value; zero-rate and discount-factor curves use a
    // natural spline.
    s_interpolator = new CombinedInterpolatorExtrapolator(new NaturalSplineInterpolator1D(),
                                                          new FlatExtrapolator1D(),
                                                          new FlatExtrapolator1D());
    // Liquidity spread curves interpolate linearly; their values are all zero, so the
    // interpolation choice does not change the spread here.
    s_liquidityInterpolator = new CombinedInterpolatorExtrapolator(new LinearInterpolator1D(),
                                                          new FlatExtrapolator1D(),
                                                          new FlatExtrapolator1D());

    // Price-index curves interpolate exponentially between index levels.
    s_inflationInterpolator = new CombinedInterpolatorExtrapolator(new ExponentialInterpolator1D(),
                                                          new FlatExtrapolator1D(),
                                                          new FlatExtrapolator1D());
  }

  @Inject
  public EurexCurveBuilder(OgmLinkResolver linkResolver) {
    // The resolver is held for createIborIndex and createIndexON, which run while multicurve
    // bundles are built.
    _linkResolver = ArgumentChecker.notNull(linkResolver, "linkResolver");
  }

  public MulticurveBundle createImMulticurveBundle(final Map<String, YieldAndDiscountCurve> curves) {
    // Only curves named in the IM configuration are attached; other entries of the map are
    // ignored.
    return createMulticurveBundle(curves, s_curveTypeConfigurations.getImCurveConfigurations());
  }

  public MulticurveBundle createImDeltaApproxMulticurveBundle(final Map<String, YieldAndDiscountCurve> curves) {
    // Uses the delta-approx configuration set, whose curve names may differ from the IM set.
    return createMulticurveBundle(curves, s_curveTypeConfigurations.getDeltaApproxImCurveConfigurations());
  }

  public InflationProviderBundle createImInflationBundle(
      final Map<String, PriceIndexCurve> inflationCurves,
      final Map<Currency, YieldAndDiscountCurve> discountingCurves) {

    // With deltaApprox false, each inflation curve name is used unchanged to look up its price
    // index.
    return createInflationBundle(inflationCurves, discountingCurves, false);
  }

  public InflationProviderBundle createImDeltaApproxInflationBundle(
      final Map<String, PriceIndexCurve> inflationCurves,
      final Map<Currency, YieldAndDiscountCurve> discountingCurves) {

    // With deltaApprox true, "-Delta-Approx" is removed from each name before the index lookup,
    // while the block keeps the full name.
    return createInflationBundle(inflationCurves, discountingCurves, true);

  }

  /**
   * Inflation curves go onto the provider under their price index and discount curves under their
   * currency. Every curve, of either kind, gets a block and an identity Jacobian under its name.
   */
  private InflationProviderBundle createInflationBundle(
      Map<String, PriceIndexCurve> inflationCurves,
      Map<Currency, YieldAndDiscountCurve> discountingCurves,
      boolean deltaApprox) {

    InflationProviderDiscount provider = new InflationProviderDiscount();
    CurveBuildingBlockBundle blockBundle = new CurveBuildingBlockBundle();
    for (Map.Entry<String, PriceIndexCurve> entry : inflationCurves.entrySet()) {
      String curveName = entry.getKey();
      PriceIndexCurve indexCurve = entry.getValue();
      int params = indexCurve.getNumberOfParameters();
      // String.replace removes every occurrence, not only a suffix: "X-Delta-Approx" becomes "X".
      String lookup = deltaApprox ? curveName.replace("-Delta-Approx", "") : curveName;
      IndexPrice index = InflationDataUtils.getIndex(lookup);
      provider.setCurve(index, indexCurve);
      // The block is keyed by the map key, which keeps any "-Delta-Approx" suffix, so block names
      // match the caller's curve names.
      blockBundle.add(curveName, buildCurveBlock(curveName, params), buildDummyJacobian(params));
    }

    for (Map.Entry<Currency, YieldAndDiscountCurve> entry : discountingCurves.entrySet()) {
      YieldAndDiscountCurve discountCurve = entry.getValue();
      // The block name comes from the curve object itself, not from the currency key of the map.
      String curveName = discountCurve.getName();
      int params = discountCurve.getNumberOfParameters();
      provider.setCurve(entry.getKey(), discountCurve);
      blockBundle.add(curveName, buildCurveBlock(curveName, params), buildDummyJacobian(params));
    }
    return InflationProviderBundle.builder()
                                  .curveBuildingBlockBundle(blockBundle)
                                  .parameterInflationProvider(provider)
                                  .build();
  }

  /**
   * Walks the configuration, not the curve map. A configured name with no curve is logged at info
   * level and skipped, and a curve with no configuration is never attached. Any exception for one
   * curve is logged and skipped, so the returned bundle may hold fewer curves than configured.
   */
  private MulticurveBundle createMulticurveBundle(
                                          final Map<String, YieldAndDiscountCurve> curves,
                                          ImmutableMultimap<String,
                                          CurveTypeConfiguration> definitions) {

    MulticurveProviderDiscount multicurveProvider = new MulticurveProviderDiscount();
    CurveBuildingBlockBundle curveBuildingBlockBundle = new CurveBuildingBlockBundle();
    // For each curve configuration. Note, config may contain many entries per curve name
    for (Map.Entry<String, Collection<CurveTypeConfiguration>> entry :
         definitions.asMap().entrySet()) {

      final String configCurveName = entry.getKey();
      try {
        if (curves.containsKey(configCurveName)) {
          final YieldAndDiscountCurve discountCurve = curves.get(configCurveName);
          int params = discountCurve.getNumberOfParameters();
          // The block is added before the type configurations are applied, so an exception in the
          // loop below leaves this block in the bundle even if the curve is only partly attached.
          curveBuildingBlockBundle.add(configCurveName,
                                       buildCurveBlock(configCurveName, params),
                                       buildDummyJacobian(params));

          //Now pick out the relevant configs which are index types associated with this curve
          for (CurveTypeConfiguration type : entry.getValue()) {
            if (type instanceof DiscountingCurveTypeConfiguration) {
              // A discounting configuration's reference is parsed as the currency code the curve
              // discounts for.
              Currency currency = Currency.parse(((DiscountingCurveTypeConfiguration) type).getReference());
              multicurveProvider.setCurve(currency, discountCurve);
            } else if (type instanceof IborCurveTypeConfiguration) {
              // The same curve object can be attached several times, once per configuration entry,
              // for example as discount curve and as an Ibor forward curve.
              multicurveProvider.setCurve(createIborIndex((IborCurveTypeConfiguration) type), discountCurve);
            } else if (type instanceof OvernightCurveTypeConfiguration) {
              multicurveProvider.setCurve(createIndexON((OvernightCurveTypeConfiguration) type), discountCurve);
            } else {
              // An unknown configuration type is caught by the surrounding catch, so the remaining
              // types for this curve are skipped and only an error is logged.
              throw new MelraNexRuntimeException(
                  "Unsupported curve type configuration " + type + " for " + configCurveName);
            }
          }
        } else {
          s_logger.info(
              "Curve '{}' defined in " + "configuration but no corresponding base curve found", configCurveName);
        }
      } catch (Exception e) {
        s_logger.error("Failed to load '" + configCurveName + "'.", e);
      }
    }
    return new MulticurveBundle(multicurveProvider, curveBuildingBlockBundle);
  }

  /**
   * Copies the discounting curves unchanged and adds a "-Liq" price-index curve for each price
   * index in the VM provider, sampled at the HEDGE_TENORS dates shifted back by that index's
   * publication lag. It returns the new bundle with curve definitions for the liquidity curves
   * only.
   */
  public Pair<InflationProviderBundle, Map<String, CurveDefinition>> getInflationLiquidityCurve(
      LocalDate valuationDate,
      InflationProviderBundle vmBundle,
      Map<Currency, YieldAndDiscountCurve> discountingCurves) {
    // The cast requires the VM provider to be an InflationProviderDiscount; any other type fails
    // with ClassCastException.
    InflationProviderDiscount originalProvider =
        (InflationProviderDiscount) vmBundle.getParameterInflationProvider().getInflationProvider();

    int nodes = HEDGE_TENORS.size();

    InflationProviderDiscount newProvider = new InflationProviderDiscount();
    CurveBuildingBlockBundle blockBundle = new CurveBuildingBlockBundle();
    Map<String, CurveDefinition> curveDefinitions = new LinkedHashMap<>();

    // Mirror the curves and curve blocks for the discounting curves
    for (Map.Entry<Currency, YieldAndDiscountCurve> entry : discountingCurves.entrySet()) {
      YieldAndDiscountCurve discountCurve = entry.getValue();
      String curveName = discountCurve.getName();
      int params = discountCurve.getNumberOfParameters();
      newProvider.setCurve(entry.getKey(), discountCurve);
      blockBundle.add(curveName, buildCurveBlock(curveName, params), buildDummyJacobian(params));
    }

    //Loop over the indexes in the prisma bundle onto which the inflation curves are set
    for (IndexPrice index : originalProvider.getPriceIndexes()) {
      //Skeleton curve with discount factor 1
      Set<CurveNode> curveNodes = new LinkedHashSet<>();
      int i = 0;
      double[] yearFracs = new double[HEDGE_TENORS.size()];
      // One slot longer than the tenors: index 0 stays at its default 0.0 and indexes 1..n hold
      // each hedge tenor's year count.
      double[] timesStd = new double[HEDGE_TENORS.size() + 1];
      //Build the curve node set for the newly formed inflation curve using valuation date
      for (Tenor hedgeTenor : HEDGE_TENORS) {
        LocalDate hedgeDate = valuationDate.plus(hedgeTenor.getPeriod());

        // Moves to the last day of the month lag months before the hedge month: with a lag of 3
        // and a hedge date in month M, the first of M minus 2 months minus one day lands on the
        // last day of M-3.
        LocalDate adjustedDate = hedgeDate.with(TemporalAdjusters.firstDayOfMonth())
                                          .minusMonths(InflationDataUtils.getDefaultLag(index.getName()) - 1)
                                          .minusDays(1l);
        // With a large lag or a short tenor this difference can be negative, which gives a
        // negative year fraction.
        Long numDays = adjustedDate.toEpochDay() - valuationDate.toEpochDay();
        double yearFrac = getYearFraction(numDays);

        // Period.getYears returns only the years field, so a tenor given in months, such as 6M,
        // stores 0 here.
        timesStd[i + 1] = hedgeTenor.getPeriod().getYears();
        yearFracs[i++] = yearFrac;
        curveNodes.add(buildZeroRateCurveNode(hedgeTenor));
      }

      String curveName = originalProvider.getName(index);
      String liqCurveName = curveName + "-Liq";
      // The curve is fetched by name and must be a PriceIndexCurveSimple over an
      // InterpolatedDoublesCurve, or the casts below fail.
      PriceIndexCurve curveBase = originalProvider.getCurve(curveName);
      PriceIndexCurveSimple originalCurve = (PriceIndexCurveSimple) curveBase;
      InterpolatedDoublesCurve curveInterpolated = (InterpolatedDoublesCurve) originalCurve.getCurve();

      double[] times = new double[nodes + 1];
      // The first node is copied from the original curve's first point, so the liquidity curve
      // keeps the same starting anchor before the lagged hedge nodes.
      times[0] = curveInterpolated.getXData()[0];
      System.arraycopy(yearFracs, 0, times, 1, nodes);

      double[] prices = new double[nodes + 1];
      prices[0] = curveInterpolated.getYData()[0];
      //Price index at each node time
      for (int j = 0; j < nodes; j++) {
        // Each price is read from the original curve at the lag-adjusted time, so the new curve
        // matches the original at every node.
        prices[j + 1] = curveBase.getPriceIndex(yearFracs[j]);
      }

      PriceIndexCurve curveLiquidity = new PriceIndexInflationRateCurve(liqCurveName, times, prices, timesStd);

      // The definition lists zero-rate nodes named by hedge tenor, not the lag-adjusted times used
      // for the curve data.
      curveDefinitions.put(liqCurveName, new CurveDefinition(liqCurveName, curveNodes));
      newProvider.setCurve(index, curveLiquidity);
      final int params = curveLiquidity.getNumberOfParameters();
      blockBundle.add(liqCurveName, buildCurveBlock(liqCurveName, params), (buildDummyJacobian(params)));
    }

    InflationProviderBundle bundle =
        InflationProviderBundle.builder()
                               .curveBuildingBlockBundle(blockBundle)
                               .parameterInflationProvider(newProvider)
                               .build();
    return Pairs.of(bundle, curveDefinitions);

  }

  /**
   * For every curve in the VM provider, builds a "-Liq" curve made of the base curve plus an
   * all-zero spread on the hedge tenor times. The result is registered under the first currency,
   * first Ibor index and first overnight index the base curve served. It returns the new bundle
   * with the liquidity curve definitions.
   */
  public Pair<MulticurveBundle, Map<String, CurveDefinition>> getLiquidityCurve(
      LocalDate valuationDate,
      MulticurveBundle vmBundle) {
    Map<String, CurveDefinition> curveDefinitions = new LinkedHashMap<>();
    MulticurveProviderDiscount multicurveProvider = new MulticurveProviderDiscount();
    CurveBuildingBlockBundle curveBuildingBlockBundle = new CurveBuildingBlockBundle();

    for (String curveName : vmBundle.getMulticurveProvider().getAllCurveNames()) {


      String liqCurveName = curveName + "-Liq";
      //Skeleton curve with discount factor 1
      Set<CurveNode> curveNodes = new LinkedHashSet<>();
      //The two cases below are for supporting the spread provider
      double[] yearFracs = new double[HEDGE_TENORS.size()];

      final YieldAndDiscountCurve sourceCurve = vmBundle.getMulticurveProvider().getCurve(curveName);

      int i = 0;
      //Build the curve node set for the newly formed liquidity curve using valuation date
      for (Tenor hedgeTenor : HEDGE_TENORS) {
        // Unadjusted calendar days over 360: a 1Y tenor covering 365 days gives about 1.0139.
        double yearFrac = getYearFraction(valuationDate.plus(hedgeTenor.getPeriod()).toEpochDay() -
                                          valuationDate.toEpochDay());
        yearFracs[i++] = yearFrac;
        curveNodes.add(buildZeroRateCurveNode(hedgeTenor));
      }

      //TODO:  How to set exposures to the liquidity providers - 5bps or some other measure with the Jacobians
      //For non-spread providers we set the spread to zero until a formula is established.
      final YieldAndDiscountCurve liqCurve;
      InterpolatedDoublesCurve spreadCurveInterpolated =
          InterpolatedDoublesCurve.from(yearFracs, new double[yearFracs.length], s_liquidityInterpolator, curveName);
      // A periodic base gets a periodic spread with the same compounding frequency, combined with
      // the base's underlying doubles curve. Any other curve gets a YieldCurve spread combined
      // with the curve object itself.
      if (sourceCurve instanceof YieldPeriodicCurve) {
        YieldPeriodicCurve base = (YieldPeriodicCurve) vmBundle.getMulticurveProvider().getCurve(curveName);
        YieldPeriodicCurve spreadCurve =
            new YieldPeriodicCurve(liqCurveName, base.getCompoundingPeriodsPerYear(), spreadCurveInterpolated);
        liqCurve = new YieldPeriodicAddZeroFixedCurve(liqCurveName, false, spreadCurve, base.getCurve());
      } else {
        YieldAndDiscountCurve base = vmBundle.getMulticurveProvider().getCurve(curveName);
        YieldAndDiscountCurve spreadCurve =
            new YieldCurve(liqCurveName, spreadCurveInterpolated);
        liqCurve = new YieldAndDiscountAddZeroFixedCurve(liqCurveName, false, spreadCurve, base);
      }
      curveDefinitions.put(liqCurveName, new CurveDefinition(liqCurveName, curveNodes));


      //Regardless of periodic or continuous discounting I am supporting curve being exposed as a discounting curve,
      //Iborindex and overnight index, e.g. GBP-GBP LIBOR 3 months which happens to match its currency
      List<Currency> currency = vmBundle.getMulticurveProvider().getCurrencyForName(curveName);
      if (currency != null && !currency.isEmpty()) {
        multicurveProvider.setOrReplaceCurve(currency.get(0), liqCurve);
      }
      List<IborIndex> iborIndexes = vmBundle.getMulticurveProvider().getIborIndexForName(curveName);
      if (iborIndexes != null && !iborIndexes.isEmpty()) {
        multicurveProvider.setOrReplaceCurve(iborIndexes.get(0), liqCurve);
      }
      List<IndexON> onIndexes = vmBundle.getMulticurveProvider().getOvernightIndexForName(curveName);
      if (onIndexes != null && !onIndexes.isEmpty()) {
        multicurveProvider.setOrReplaceCurve(onIndexes.get(0), liqCurve);
      }
      final int params = liqCurve.getNumberOfParameters();
      curveBuildingBlockBundle.add(liqCurveName, buildCurveBlock(liqCurveName, params),
                                   (buildDummyJacobian(params)));
    }

    MulticurveBundle liqBundle = new MulticurveBundle(multicurveProvider, curveBuildingBlockBundle);

    return Pairs.of(liqBundle, curveDefinitions);
  }

  /**
   * The y values are discount factors, spline-interpolated with flat ends.
   */
  public static YieldAndDiscountCurve buildDiscountFactorCurve(String curveName,
                                                               List<Double> tenors,
                                                               List<Double> rates) {
    InterpolatedDoublesCurve
        rawCurve = InterpolatedDoublesCurve.from(tenors.toArray(new Double[tenors.size()]),
                                                 rates.toArray(new Double[rates.size()]),
                                                 s_interpolator,
                                                 curveName);

    return new DiscountCurve(curveName, rawCurve);
  }

  public static YieldAndDiscountCurve buildZeroRateCurve(String curveName, List<Double> tenors, List<Double> rates) {
    // Uses the shared natural-spline interpolator; the y values are zero rates.
    return buildZeroRateCurve(curveName, tenors, rates, s_interpolator);
  }

  /**
   * The result is a PriceIndexCurveSimple over an InterpolatedDoublesCurve, the shape
   * getInflationLiquidityCurve casts to.
   */
  public static PriceIndexCurve buildInflationCurve(String curveName, List<Double> tenors, List<Double> values) {
    return new PriceIndexCurveSimple(InterpolatedDoublesCurve.from(tenors,
                                                                   values,
                                                                   s_inflationInterpolator,
                                                                   curveName));
  }

  /**
   * Lets callers choose the interpolator; within this class it is only reached with the spline
   * interpolator.
   */
  private static YieldAndDiscountCurve buildZeroRateCurve(String curveName,
                                                          List<Double> tenors,
                                                          List<Double> rates,
                                                          Interpolator1D interpolator) {

    InterpolatedDoublesCurve
        rawCurve = InterpolatedDoublesCurve.from(tenors.toArray(new Double[tenors.size()]),
                                                 rates.toArray(new Double[rates.size()]),
                                                 interpolator,
                                                 curveName);

    return new YieldCurve(curveName, rawCurve);
  }

  /**
   * Rates are compounded periods times per year, and the caller supplies the interpolator; the raw
   * curve is built without a name.
   */
  public static YieldAndDiscountCurve buildPeriodicCurve(String curveName,
                                                         int periods,
                                                         List<Double> tenors,
                                                         List<Double> rates,
                                                         Interpolator1D interpolator) {
    return new YieldPeriodicCurve(curveName, periods, InterpolatedDoublesCurve.from(tenors, rates, interpolator));
  }


  public static CurveNode buildZeroRateCurveNode(Tenor tenor) {
    // The node is named by dropping the first character of the formatted tenor, so "P6M" gives
    // "6M".
    return new ContinuouslyCompoundedRateNode(null, tenor, getCurveNodeName(tenor));
  }

  public static CurveNode buildDiscountFactorNode(Tenor tenor) {
    // Named the same way as zero-rate nodes, but the node holds discount factors.
    return new DiscountFactorNode(null, tenor, tenor.toFormattedString().substring(1));
  }

  public static double getYearFraction(long days) {
    // 90 days gives 0.25; negative day counts give negative fractions.
    return days/DAYS_IN_YEAR_360;
  }

  public static String getCurveNodeName(Tenor tenor) {
    return tenor.toFormattedString().substring(1);
  }

  private static CurveBuildingBlock buildCurveBlock(String configCurveName, int params) {
    LinkedHashMap<String, Pair<Integer, Integer>> curveBlock = Maps.newLinkedHashMap();
    // Each curve owns parameters 0 to params-1 in a block of its own, with no other curve sharing
    // the range.
    curveBlock.put(configCurveName, Pairs.of(0, params));
    return new CurveBuildingBlock(curveBlock);
  }


  private static DoubleMatrix2D buildDummyJacobian(int params) {
    // An identity of size params makes each parameter sensitive only to itself with weight 1, with
    // no cross-curve terms.
    return new IdentityMatrix(params);
  }

  private IndexON createIndexON(OvernightCurveTypeConfiguration type) {
    // Resolution has two steps: the overnight security named by the configuration, then the
    // convention that security points to; the index takes the security's name.
    final OvernightIndex security = _linkResolver.resolve(SecurityLink.resolvable(type.getConvention(),
                                                                                  OvernightIndex.class));
    final OvernightIndexConvention indexConvention = _linkResolver.resolve(ConventionLink.resolvable(security.getConventionId(),
                                                                                                    OvernightIndexConvention.class));
    return ConverterUtils.indexON(security.getName(), indexConvention);
  }


  private IborIndex createIborIndex(IborCurveTypeConfiguration type) {
    // Fully qualified because the imported IborIndex is the analytics index type that this method
    // returns.
    final SecurityLink<com.melranex.financial.security.index.IborIndex> securityLink =
        SecurityLink.resolvable(type.getConvention(), com.melranex.financial.security.index.IborIndex.class);
    final com.melranex.financial.security.index.IborIndex security = _linkResolver.resolve(securityLink);
    final IborIndexConvention indexConvention =
        _linkResolver.resolve(ConventionLink.resolvable(security.getConventionId(),
                                                        IborIndexConvention.class));
    // The tenor comes from the resolved security, not from the curve configuration.
    return ConverterUtils.indexIbor(security.getName(), indexConvention, security.getTenor());
  }




}
