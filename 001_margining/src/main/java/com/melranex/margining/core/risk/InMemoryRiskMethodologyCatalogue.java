/*
 * Keeps risk methodologies in memory, keyed by valuation date together with methodology id, so one
 * id can map to a different methodology on each date. Adds and lookups share one concurrent map,
 * and Guice's @Singleton scope gives one catalogue per injector.
 */
package com.melranex.margining.core.risk;

import com.google.inject.Singleton;
import com.melranex.margining.core.MarginMethodologyId;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.tuple.Pair;
import com.melranex.util.tuple.Pairs;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

import org.threeten.bp.LocalDate;

@Singleton
public class InMemoryRiskMethodologyCatalogue implements RiskMethodologyCatalogue {

  private final ConcurrentHashMap<Pair<LocalDate, MarginMethodologyId>, RiskMethodology> _catalogue =
      new ConcurrentHashMap<>();

  @Override
  public RiskMethodology get(LocalDate valuationDate, MarginMethodologyId methodologyId) {
    // The lookup needs an exact match on both date and id; no other date is tried.
    RiskMethodology methodology = _catalogue.get(Pairs.of(valuationDate, methodologyId));

    if (methodology == null) {
      // The message names only the id, although the key also holds the date.
      throw new NoSuchElementException(methodologyId.toString());
    }
    return methodology;
  }

  @Override
  public void add(LocalDate valuationDate, MarginMethodologyId methodologyId, RiskMethodology methodology) {
    ArgumentChecker.notNull(methodologyId, "methodologyId");
    ArgumentChecker.notNull(methodology, "methodology");

    // A second add for the same date and id replaces the earlier methodology.
    _catalogue.put(Pairs.of(valuationDate, methodologyId), methodology);
  }
}
