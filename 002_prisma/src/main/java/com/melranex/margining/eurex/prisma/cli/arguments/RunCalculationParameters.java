/*
 * Inputs needed to run a calculation: the market data loader and files, the replication request,
 * the valuation date, the base currency and the portfolio source.
 */
package com.melranex.margining.eurex.prisma.cli.arguments;

import com.melranex.margining.eurex.prisma.data.MarketDataFileResolver;
import com.melranex.margining.eurex.prisma.loader.MarketDataLoader;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequest;
import com.melranex.util.money.Currency;

import org.threeten.bp.LocalDate;

public interface RunCalculationParameters {

  MarketDataLoader getMarketDataLoader();

  EurexPrismaReplicationRequest getRequest();

  LocalDate getValuationDate();

  Currency getBaseCurrency();

  MarketDataFileResolver getMarketData();

  MarginPortfolioProvider getPortfolioProvider();
}
