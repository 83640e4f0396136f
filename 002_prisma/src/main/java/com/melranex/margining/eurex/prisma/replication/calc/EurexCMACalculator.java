/*
 * Computes the compression margin add-on for the whole injected portfolio. For each ETD trade it
 * finds the series' product definition and each scenario price point whose split and set name
 * matches the risk measure. It adds the square of quantity times contract size times that point's
 * compression error. The result is the negated square root of the total, so larger errors deduct
 * more.
 */
package com.melranex.margining.eurex.prisma.replication.calc;

import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;
import com.google.inject.Inject;
import com.melranex.id.ExternalId;
import com.melranex.margining.core.risk.RiskMeasure;
import com.melranex.margining.core.trade.ClearedEtdTrade;
import com.melranex.margining.core.trade.MarginPortfolio;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexProductDefinition;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexScenarioPriceDefinition;
import com.melranex.margining.eurex.prisma.replication.market.parsers.EurexScenarioPricePointKey;
import com.melranex.margining.financial.security.ClearedEtdSecurity;
import com.melranex.util.money.Currency;

import java.util.Map;

/**
 * Calculator for compression margin add-on
 */
public class EurexCMACalculator {

  /** The base currency */
  private final Currency _baseCurrency;
  /**
   * Keyed by series external id; every ETD trade in the portfolio needs an entry.
   */
  private final Map<ExternalId, EurexProductDefinition> _definitions;
  private final MarginPortfolio _portfolio;

  /**
   * @param baseCurrency  the base currency
   * @param definitions series definitions
   * @param portfolio  the portfolio
   */
  @Inject
  public EurexCMACalculator(
      Currency baseCurrency,
      Map<ExternalId, EurexProductDefinition> definitions,
      MarginPortfolio portfolio) {

    // No null checks are made, so a null argument only fails once calculate uses it.
    _baseCurrency = baseCurrency;
    _definitions = definitions;
    _portfolio = portfolio;
  }

  /**
   * Calculate the compression margin add-on
   *
   * @param measure  the risk measure set and liquidation group split identifier
   * @param subSeries  the sub-series to be used
   * @return the add-on
   */
  public Double calculate(RiskMeasure measure, String subSeries) {

    // Trades that are not cleared ETDs do not contribute.
    Iterable<ClearedEtdTrade> etds = Iterables.filter(_portfolio.getTrades(), ClearedEtdTrade.class);
    double totalCMASquare = 0.0;
    for (ClearedEtdTrade trade : etds) {
      double n = trade.getTrade().getQuantity().doubleValue();
      double tuv = ((ClearedEtdSecurity) trade.getSecurity()).getContractSize();
      ExternalId externalId = ((ClearedEtdSecurity) trade.getSecurity()).getExternalId();
      EurexProductDefinition definition = _definitions.get(externalId);
      // A missing definition throws NullPointerException with this message and aborts the whole
      // add-on.
      Preconditions.checkNotNull(definition, "No EurexProductDefinition found for ETD %s", externalId);
      Map<EurexScenarioPricePointKey, EurexScenarioPriceDefinition> prices = definition.getScenarioPrices();
      for (Map.Entry<EurexScenarioPricePointKey, EurexScenarioPriceDefinition> entry : prices.entrySet()) {
        EurexScenarioPricePointKey key = entry.getKey();
        // The key matches when "split~set" equals the measure name ignoring case, e.g. split "LG1"
        // and set "RMS" match a measure named "lg1~rms".
        if ((key.getLiquidationGroupSplit() + "~" + key.getRiskMeasureSet()).equalsIgnoreCase(measure.getMeasure().getName())) {

          EurexScenarioPriceDefinition priceDefinition = entry.getValue();
          double compressionError = priceDefinition.getCompressionError(subSeries, _baseCurrency);
          // Squaring removes the sign of the quantity: n = -2, contract size 100 and error 0.5 add
          // 10000.
          totalCMASquare += Math.pow(n * tuv * compressionError, 2);
        }
      }
    }
    // An empty portfolio or no matching points yields -0.0.
    return -Math.sqrt(totalCMASquare);
  }
}
