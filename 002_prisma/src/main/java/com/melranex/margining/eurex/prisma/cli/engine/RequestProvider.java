package com.melranex.margining.eurex.prisma.cli.engine;

import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequest;
import com.melranex.util.money.Currency;

import org.threeten.bp.LocalDate;

/**
 * Generate the request (EurexPrismaReplicationRequest)
 *
 * This is done in context as the valuationDate is only known at run time.
 */
public interface RequestProvider {
  /**
   * This is called per run with that run's valuation date and base currency. The implementations
   * shown build a new request on each call.
   */
  EurexPrismaReplicationRequest getRequest(LocalDate valuationDate, Currency baseCurrency);
}
