/*
 * Chooses the one party reference whose identifiers include a value other than EUREX or
 * MelraNexId, and fails unless exactly one party qualifies.
 */
package com.melranex.margining.eurex.prisma.cli.portfolio;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimaps;
import com.melranex.margining.eurex.prisma.replication.trade.parsers.FpmlPartySelector;
import com.melranex.margining.eurex.prisma.replication.trade.parsers.FpmlPartySelectorException;

import java.util.Set;

/**
 * Picks the party reference whose identifiers include something other than "EUREX" or
 * "MelraNexId".
 */
public class EurexFpmlPartySelector implements FpmlPartySelector {

  @Override
  public String selectParty(ListMultimap<String, String> allParties) throws FpmlPartySelectorException {
    // The key set holds each href that has at least one identifier passing the filter. For
    // example, p1 with [EUREX] and p2 with [EUREX, ABC] leave only p2, which is then returned.
    Set<String> potentialCounterpartyHrefs = Multimaps.filterValues(allParties, new EurexPredicate()).keySet();
    if (potentialCounterpartyHrefs.size() == 1) {
      return Iterables.getOnlyElement(potentialCounterpartyHrefs);
    }
    else {
      // Reached when no party, or more than one party, has such an identifier.
      throw new FpmlPartySelectorException("Unable to select applicable counterparty from potential candidates: " +
          potentialCounterpartyHrefs);
    }
  }

  private static class EurexPredicate implements Predicate<String> {

    private static final String EUREX_PARTY_ID = "EUREX";

    @Override
    public boolean apply(String input) {
      // The constants are the receivers of equals, so a null identifier passes the filter instead
      // of throwing.
      return !EUREX_PARTY_ID.equals(input) && !"MelraNexId".equals(input);
    }
  }
}
