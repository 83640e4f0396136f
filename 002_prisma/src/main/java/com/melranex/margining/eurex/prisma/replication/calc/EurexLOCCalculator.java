/*
 * Computes the long option credit for one risk sub group from its total initial margin and worst
 * loss. It sums two values over the sub group's ETD trades whose product definition has margin
 * style T: the settlement-price premium margin and the neutral-scenario theoretical value, both in
 * the base currency. A rounded validity test then decides whether the credit is -(total IM +
 * premium margin) or zero. When an input is missing or failed, the long option credit measure is
 * paired with a failure result instead.
 */
package com.melranex.margining.eurex.prisma.replication.calc;

import com.google.common.collect.Iterables;
import com.melranex.id.ExternalId;
import com.melranex.margining.core.market.MarginMarketData;
import com.melranex.margining.core.request.PortfolioMeasure;
import com.melranex.margining.core.risk.RiskSubGroup;
import com.melranex.margining.core.trade.ClearedEtdTrade;
import com.melranex.margining.core.trade.MarginPortfolio;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexProductDefinition;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequests;
import com.melranex.margining.financial.security.ClearedEtdSecurity;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;
import com.melranex.util.money.CurrencyAmount;
import com.melranex.util.money.MultipleCurrencyAmount;
import com.melranex.util.result.FailureStatus;
import com.melranex.util.result.Result;
import com.melranex.util.tuple.ObjectsPair;
import com.melranex.util.tuple.Pair;

import java.util.Map;

import org.apache.commons.math.util.MathUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calculator for long option credit
 */
public class EurexLOCCalculator {

  /**
   * All input and output amounts are read and written in this currency.
   */
  private final Currency _baseCurrency;
  private final Map<ExternalId, EurexProductDefinition> _definitions;
  private final MarginPortfolio _portfolio;
  private final MarginMarketData _marketData;
  private static final Logger s_logger = LoggerFactory.getLogger(EurexLOCCalculator.class);

  /**
   * @param baseCurrency  the base currency
   * @param definitions the definitions
   * @param portfolio  the portfolio
   * @param marketData the market data
   */
  public EurexLOCCalculator(
      Currency baseCurrency,
      Map<ExternalId, EurexProductDefinition> definitions,
      MarginPortfolio portfolio,
      MarginMarketData marketData) {

    _baseCurrency = ArgumentChecker.notNull(baseCurrency, "baseCurrency");
    _definitions = ArgumentChecker.notNull(definitions, "definitions");
    _portfolio = ArgumentChecker.notNull(portfolio, "portfolio");
    _marketData = ArgumentChecker.notNull(marketData, "marketData");
  }

  /**
   * @param subGroup The risk sub group
   * @param totalIm The total initial margin
   * @param worstLoss The worst potential loss (if available, can be null)
   * @return The appropriate portfolio measure and associated result
   */
  public Pair<PortfolioMeasure, Result<MultipleCurrencyAmount>> calculate(
      RiskSubGroup subGroup,
      Result<MultipleCurrencyAmount> totalIm,
      Result<MultipleCurrencyAmount> worstLoss) {

    // The measure is built before branching so success and failure carry the same label.
    PortfolioMeasure measure = EurexPrismaReplicationRequests.portfolioMeasures().longOptionCredit(subGroup.getName());
    Result<MultipleCurrencyAmount> failure;
    // worstLoss may be null, which is handled as missing data below.
    if (totalIm.isSuccess() && worstLoss != null && worstLoss.isSuccess()) {
      // Only trades belonging to this sub group are summed.
      MarginPortfolio portfolio = subGroup.filterPortfolio(_portfolio);
      Iterable<ClearedEtdTrade> etds = Iterables.filter(portfolio.getTrades(), ClearedEtdTrade.class);
      double sumPremiumMargin = 0.0;
      double sumPV = 0.0;
      for (ClearedEtdTrade trade : etds) {
        double n = trade.getTrade().getQuantity().doubleValue();
        double tuv = ((ClearedEtdSecurity) trade.getSecurity()).getContractSize();
        ExternalId externalId = ((ClearedEtdSecurity) trade.getSecurity()).getExternalId();
        EurexProductDefinition definition = _definitions.get(externalId);
        if (definition == null) {
          // Series without a definition are skipped apart from a debug log, so they add nothing to
          // either sum.
          s_logger.debug("No EurexProductDefinition found for ETD {}", externalId);
          continue;
        }
        // Only margin style T contributes premium margin and value.
        if (definition.getMarginStyle() != EurexProductDefinition.MarginStyle.T) {
          continue;
        }
        Currency tradeCurrency = definition.getCurrency();
        CurrencyAmount priceInBaseCcy = EurexAddonUtils.getSettlementPriceBaseCcy(externalId, tradeCurrency, _baseCurrency,
            _marketData, subGroup);
        // Premium margin is quantity times contract size times the settlement price in the base
        // currency.
        sumPremiumMargin += (n * tuv * priceInBaseCcy.getAmount());

        // The neutral price comes from the series definition, not from scenario tickers; only the
        // FX conversion uses market data.
        CurrencyAmount neutralPriceInBaseCcy = EurexAddonUtils.getNeutralPriceBaseCcy(
            definition.getSeriesDefinition().getNeutralScenarioTheoreticalPrice(),
            tradeCurrency, _baseCurrency, _marketData, subGroup);
        sumPV = sumPV + (n * tuv * neutralPriceInBaseCcy.getAmount());
      }

      // Rounding is half-up, with premium margin to one decimal and the other amounts to two, and
      // only affects the validity test.
      double roundSumPm = MathUtils.round(sumPremiumMargin, 1);
      double roundTotalIM = MathUtils.round(totalIm.getValue().getAmount(_baseCurrency), 2);
      double roundSumPv = MathUtils.round(sumPV, 2);
      double roundWorstLoss = MathUtils.round(worstLoss.getValue().getAmount(_baseCurrency), 2);
      // Premium margin 120.0, total IM -150.00, value 100.00 and worst loss -80.00 pass, since -30
      // < 0 and 20 >= 0.
      boolean valid = roundSumPm > 0 && roundTotalIM + roundSumPm < 0 &&
          roundSumPv + roundWorstLoss >= 0;
      // The credit uses unrounded inputs, so the example above gives -(-150 + 120) = 30.
      double loc = valid ? -(totalIm.getValue().getAmount(_baseCurrency) + sumPremiumMargin) : 0.0;

      return ObjectsPair.of(measure, Result.success(MultipleCurrencyAmount.of(_baseCurrency, loc)));
    } else {
      // A null worst loss takes precedence and reports missing data even if total IM also failed.
      if (worstLoss == null) {
        failure = Result.failure(
            FailureStatus.MISSING_DATA,
            "Worst loss was not available. Unable to calculate LOC");
      } else if (!worstLoss.isSuccess()) {
        // When both results failed their failures are combined; otherwise only the worst loss
        // failure is returned.
        failure = totalIm.isSuccess() ? Result.<MultipleCurrencyAmount>failure(worstLoss) : Result.<MultipleCurrencyAmount>failure(totalIm, worstLoss);
      } else {
        // Reached only when worst loss succeeded, so total IM is the failed input.
        failure = Result.failure(totalIm);
      }
      return ObjectsPair.of(measure, failure);
    }
  }
}
