package com.melranex.margining.eurex.prisma.replication.market;

import com.google.inject.Inject;
import com.melranex.margining.core.market.MarginMarketData;
import com.melranex.margining.core.market.MarketDataStore;
import com.melranex.margining.eurex.prisma.replication.EurexPrismaReplication;

import org.threeten.bp.LocalDate;

/**
 * Bootstrapper for Eurex Market data.
 */
public class EurexMarketDataBootstrapper {

  private final MarketDataStore _marketDataStore;

  /**
   * Guice supplies the store, and this class keeps no other state.
   */
  @Inject
  public EurexMarketDataBootstrapper(MarketDataStore marketDataStore) {
    _marketDataStore = marketDataStore;
  }

  /**
   * Loads the {@link MarginMarketData} representing end of day data for Eurex PRISMA replication
   * from the market data store.
   * @param businessDate the business date for eod data
   * @return the market data for PRISMA Replication on the business date
   */
  public MarginMarketData buildEodMarketData(LocalDate businessDate) {
    // The PRISMA replication methodology id selects this methodology's end-of-day data for the
    // date from the store, and the result is returned as the store gives it.
    return _marketDataStore.getMarketData(businessDate, EurexPrismaReplication.METHODOLOGY_ID);
  }



}
