package com.melranex.margining.eurex.prisma.replication.calc;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.inject.Inject;
import com.melranex.MelraNexRuntimeException;
import com.melranex.analytics.financial.forex.method.FXMatrix;
import com.melranex.financial.analytics.model.fixedincome.BucketedCurveSensitivities;
import com.melranex.margining.core.market.MarginMarketData;
import com.melranex.margining.core.market.MarginMarketDataBundle;
import com.melranex.margining.core.measure.AggregationResultBucket;
import com.melranex.margining.core.measure.PortfolioMeasureCalculator;
import com.melranex.margining.core.request.PortfolioMeasure;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.margining.core.risk.RiskSubGroup;
import com.melranex.margining.eurex.prisma.replication.hedge.EurexHedgePortfolio;
import com.melranex.margining.eurex.prisma.replication.hedge.EurexHedgeTradeKey;
import com.melranex.margining.eurex.prisma.replication.hedge.EurexLiquidityBucketedSensitivities;
import com.melranex.margining.eurex.prisma.replication.hedge.EurexLiquidityGroup;
import com.melranex.margining.eurex.prisma.replication.hedge.EurexSensitivityUtils;
import com.melranex.margining.eurex.prisma.replication.hedge.HedgeTrade;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexOtcLiquidityParameterData;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexOtcLiquidityParameters;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequests;
import com.melranex.util.money.Currency;
import com.melranex.util.money.CurrencyAmount;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.FailureStatus;
import com.melranex.util.result.Result;
import com.melranex.util.time.Tenor;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.threeten.bp.LocalDate;

/**
 * Calculator for the PRISMA OTC Liquidity Addon for replication portfolios (LAOTCR).
 */
public class EurexPrismaLiquidityCalculator implements PortfolioMeasureCalculator {

  /** Logger. */
  private static final Logger LOGGER = LoggerFactory.getLogger(EurexPrismaLiquidityCalculator.class);
  /** Currencies using the 365 day count convention. */
  private static final ImmutableSet<Currency> DAY_COUNT_365_CCYS = ImmutableSet.of(Currency.GBP);
  /** The adjustment for the 365 day count convention. */
  private static final double DAY_COUNT_365_ADJ = 360. / 365.;

  /** The valuation date of the calculation. */
  private final LocalDate _valuationDate;
  /** The subgroup this calculator is valid for. */
  private final RiskSubGroup _riskSubGroup;
  /** The hedge portfolio used by the calculator. */
  private final EurexHedgePortfolio _hedgePortfolio;
  /** The liquidity parameters. */
  private final EurexOtcLiquidityParameters _liquidityParams;
  /** The market data used by the calculator. */
  private final MarginMarketData _marketData;
  /** The base margin currency. */
  private final Currency _baseCurrency;
  /** The portfolio measure calculated by the calculator. */
  private final PortfolioMeasure _resultMeasure;

  /** The trade measure required to calculate the LAOTCR. */
  public static final TradeMeasure MEASURE = EurexPrismaReplicationRequests.tradeMeasures()
      .hedgeDelta().build();

  /**
   * Calculator for the PRISMA OTC Liquidity Addon for replication portfolios (LAOTCR).
   *
   * @param valuationDate  the valuation date of the calculation
   * @param riskSubGroup  the subgroup the calculator is valid for
   * @param hedgePortfolio  the hedge portfolio used by the calculator
   * @param liquidityParams  the liquidity parameters
   * @param marketData  the market data used by the calculator
   * @param baseCurrency  the base margining currency to convert the calculated amount to
   */
  @Inject
  public EurexPrismaLiquidityCalculator(
      LocalDate valuationDate,
      RiskSubGroup riskSubGroup,
      @Nullable EurexHedgePortfolio hedgePortfolio,
      EurexOtcLiquidityParameters liquidityParams,
      MarginMarketData marketData,
      Currency baseCurrency) {
    _valuationDate = valuationDate;
    _riskSubGroup = riskSubGroup;
    _hedgePortfolio = hedgePortfolio;
    _liquidityParams = liquidityParams;
    _marketData = marketData;
    _baseCurrency = baseCurrency;
    _resultMeasure = EurexPrismaReplicationRequests.portfolioMeasures()
        .liquidityAddonOtc(_riskSubGroup.getName());
  }

  @Override
  public Map<PortfolioMeasure, Result<MultipleCurrencyAmount>> calculate(AggregationResultBucket resultBucket) {
    // The LAOTCR needs the hedge delta measure. Without it the result is a failure rather than an
    // exception.
    BucketedCurveSensitivities curveSensitivities = resultBucket.getCurveSensitivities().get(MEASURE);
    if (curveSensitivities == null) {
      return ImmutableMap.of(_resultMeasure, Result.failure(FailureStatus.ERROR, "PV01 not calculated"));
    }
    Map<EurexLiquidityGroup, EurexLiquidityBucketedSensitivities> aggregateSensitivities =
        EurexSensitivityUtils.toLiquiditySensitivities(curveSensitivities);
    Map<EurexHedgeTradeKey, Double> hedgeNotionals = Maps.newHashMap();
    for (Entry<EurexLiquidityGroup, EurexLiquidityBucketedSensitivities> liquidityEntry : aggregateSensitivities.entrySet()) {
      EurexLiquidityGroup liquidityKey = liquidityEntry.getKey();
      EurexLiquidityBucketedSensitivities portfolioSensitivities = liquidityEntry.getValue();
      Map<EurexHedgeTradeKey, Double> liquidityGroupHedgeNotionals = constructHedges(liquidityKey, portfolioSensitivities);
      // Each key carries its own liquidity group, so notionals from different groups are gathered
      // into one map.
      hedgeNotionals.putAll(liquidityGroupHedgeNotionals);
    }
    MultipleCurrencyAmount addon = calculateLiquidityExposure(hedgeNotionals);
    MarginMarketDataBundle baseMarketData = _marketData.get(EurexPrismaReplicationRequests.IM_BASE_SCENARIO);
    FXMatrix fxMatrix = baseMarketData.buildFxMatrix();
    // Per-currency addons are converted to the base currency using FX rates from the base initial
    // margin scenario.
    CurrencyAmount converted = fxMatrix.convert(addon, _baseCurrency);
    return ImmutableMap.of(_resultMeasure, Result.success(MultipleCurrencyAmount.of(converted)));
  }

  /**
   * Constructs the hedges based on the provided portfolio sensitivities.
   *
   * @param liquidityGroup  the liquidity group to construct the hedges for
   * @param portfolioSensitivities  the portfolio sensitivities
   * @return the hedge notionals
   */
  private Map<EurexHedgeTradeKey, Double> constructHedges(EurexLiquidityGroup liquidityGroup,
      EurexLiquidityBucketedSensitivities portfolioSensitivities) {
    // The hedge portfolio is used here without a null check, even though the constructor accepts
    // null.
    if (!_hedgePortfolio.containsLiquidityGroup(liquidityGroup)) {
      LOGGER.warn("No liquidity group in hedge portfolio found for {}. Relevant sensitivities will not be considered by the liquidity addon calculator.", liquidityGroup);
      return ImmutableMap.of();
    }
    Map<EurexHedgeTradeKey, Double> notionals = Maps.newHashMap();
    EurexLiquidityBucketedSensitivities residuals = portfolioSensitivities;
    // Longest tenor first. Each hedge is sized to clear the residual at its own tenor, and then
    // its whole sensitivity vector is subtracted. Shorter tenors therefore see whatever the longer
    // hedges left behind. For example, a residual of 500 against a unit hedge sensitivity of 50
    // gives a notional of 10.
    for (Tenor tenor : portfolioSensitivities.getTenorsDescending(_valuationDate)) {
      HedgeTrade hedgeTrade = _hedgePortfolio.getPortfolioElements().get(liquidityGroup, tenor);
      EurexLiquidityBucketedSensitivities hedgeTradeSensis = hedgeTrade.getSensitivities();
      double hedgeTradeTenorSensi = hedgeTradeSensis.getSensitivityMap().get(tenor);
      double residualTenorSensi = residuals.getSensitivityMap().get(tenor);
      double hedgeNotional = residualTenorSensi / hedgeTradeTenorSensi;
      // A zero notional adds no key and leaves the residual unchanged. Negative zero also compares
      // equal here.
      if (hedgeNotional == 0d) {
        continue;
      }
      // The sign is flipped so the hedge offsets the portfolio. After this step the residual at
      // this tenor is zero.
      residuals = residuals.plus(hedgeTradeSensis.multipliedBy(-hedgeNotional));
      notionals.put(EurexHedgeTradeKey.of(liquidityGroup, tenor), hedgeNotional);
    }
    return notionals;
  }

  /**
   * Calculates the liquidity exposure add-on (LAOTCR) for the OTC replication portfolio.
   *
   * @param hedgeNotionals  the hedge notionals in the portfolio
   * @return the liquidity addon
   */
  private MultipleCurrencyAmount calculateLiquidityExposure(Map<EurexHedgeTradeKey, Double> hedgeNotionals) {
    MultipleCurrencyAmount addon = MultipleCurrencyAmount.of();
    for (Entry<EurexHedgeTradeKey, Double> hedgeEntry : hedgeNotionals.entrySet()) {
      EurexHedgeTradeKey hedgeKey = hedgeEntry.getKey();
      double notional = hedgeEntry.getValue();
      Currency currency = hedgeKey.getLiquidityGroup().getCurrency();
      Tenor maturity = hedgeKey.getMaturity();
      double dayCountAdjustment = 1d;
      if (DAY_COUNT_365_CCYS.contains(currency)) {
        // Currencies on a 365-day count scale their bid-ask terms by 360/365, which is about
        // 0.9863.
        dayCountAdjustment = DAY_COUNT_365_ADJ;
      }
      double unsignedNotional = Math.abs(notional);
      // Retrieve liquidity parameters
      EurexOtcLiquidityParameterData liquidityParamData = _liquidityParams.getParameterData(hedgeKey);
      // A missing parameter set fails the whole calculation with an exception, not a failure
      // result.
      if (liquidityParamData == null) {
        throw new MelraNexRuntimeException("No liquidity params for bucket: " + maturity);
      }
      // The factor is read at the unsigned notional, so long and short hedges of the same size get
      // the same factor.
      double liquidityFactor = liquidityParamData.getLiquidityFactors().getYValue(unsignedNotional);
      HedgeTrade unitSensitivities = _hedgePortfolio.getHedgeTrade(hedgeKey);
      double scaledVar = unitSensitivities.getScaledVar();
      EurexLiquidityBucketedSensitivities bucketedSensis = unitSensitivities.getSensitivities();
      double rmlf = scaledVar * unsignedNotional * liquidityFactor;
      double sumBucketedBidAsk = 0d;
      for (double bucketedSensi : bucketedSensis.getSensitivityMap().values()) {
        // This charges half the bid-ask spread on each bucket's scaled exposure. For example,
        // sensitivity 0.5, notional 2, spread 0.0004 and adjustment 1 give
        // |10000*0.5*2|*0.0004*0.5 = 2.
        sumBucketedBidAsk += Math.abs(10000 * bucketedSensi * dayCountAdjustment * notional) *
            liquidityParamData.getBidAskSpread() * 0.5;
      }
      double hedgeLevelAddon = rmlf + sumBucketedBidAsk;
      // The addon is accumulated as a negative amount in the currency of the hedge's liquidity
      // group.
      addon = addon.plus(currency, -hedgeLevelAddon);
    }
    return addon;
  }

  @Override
  public Set<TradeMeasure> getRequiredTradeMeasures() {
    // With no parameters or hedge portfolio, no trade measure is requested.
    if (_liquidityParams == null || _hedgePortfolio == null) {
      // Only create calc node requirements if liquidity parameters and a hedge portfolio are available.
      return ImmutableSet.of();
    }
    return ImmutableSet.of(MEASURE);
  }
}
