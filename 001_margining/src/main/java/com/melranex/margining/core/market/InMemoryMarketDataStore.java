/*
 * Keeps market data in memory per date, in two independent maps: bundles keyed by single scenario,
 * and data keyed by scenario set. One read-write lock guards both maps: reads share the read lock
 * and writes take the write lock, so a reader never sees a map that is half updated. Both
 * getMarketData overloads first look for matching scenario-set data for the date. They fall back
 * to per-scenario bundles only when no set matches, returning ScenarioSetMarginMarketData or
 * BundleMarginMarketData. The add methods replace entries, and the merge methods combine new data
 * with stored data through the data's own merge operations.
 */
package com.melranex.margining.core.market;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.inject.Singleton;
import com.melranex.margining.core.MarginMethodologyId;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.margining.core.scenario.ScenarioSetId;
import com.melranex.util.ArgumentChecker;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.threeten.bp.LocalDate;

/**
 * An in-memory {@link MarketDataStore} implementation
 */
@Singleton
public class InMemoryMarketDataStore implements MarketDataStore {

  /**
   * Inner maps are created on the first write for a date; the class never removes entries.
   */
  private final Map<LocalDate, Map<MarginScenarioId, MarginMarketDataBundle>> _scenarioBundleMap = new HashMap<>();
  private final Map<LocalDate, Map<ScenarioSetId, ScenarioSetMarketData>> _scenarioSetMap = new HashMap<>();
  private final ReadWriteLock _lock = new ReentrantReadWriteLock();

  @Override
  public MarginMarketData getMarketData(LocalDate date, Set<MarginScenarioId> scenarios) {
    _lock.readLock().lock();
    try {
      // A set is kept if any of its scenario ids was requested, and its whole data is returned.
      // Example: a set holding {A, B} with a request for {B} returns data for A as well.
      Map<ScenarioSetId, ScenarioSetMarketData> scenarioSetDateMap = _scenarioSetMap.get(date);

      if (scenarioSetDateMap != null) {

        ImmutableMap.Builder<ScenarioSetId, ScenarioSetMarketData> builder = ImmutableMap.builder();
        for (Map.Entry<ScenarioSetId, ScenarioSetMarketData> entry : scenarioSetDateMap.entrySet()) {
          ScenarioSetId setId = entry.getKey();
          for (MarginScenarioId scenarioId : setId.getScenarioIds()) {
            if (scenarios.contains(scenarioId)) {
              builder.put(setId, entry.getValue());
              // Stops after the first match, so each set is put once; ImmutableMap.Builder would
              // reject a duplicate key.
              break;
            }
          }
        }
        ImmutableMap<ScenarioSetId, ScenarioSetMarketData> filtered = builder.build();
        if (!filtered.isEmpty()) {
          return ScenarioSetMarginMarketData.of(filtered);
        }
        // We may fall through here to the scenario mapped market data
      }
      // A date with no bundles yields the shared EMPTY instance, never null.
      if (!_scenarioBundleMap.containsKey(date)) {
        return BundleMarginMarketData.EMPTY;
      } else {
        Map<MarginScenarioId, MarginMarketDataBundle> dataForDate = _scenarioBundleMap.get(date);
        // The filtered view reads the mutable inner map; of copies it while the read lock is still
        // held, so later writes do not change the result.
        return BundleMarginMarketData.of(Collections.unmodifiableMap(Maps.filterKeys(dataForDate, Predicates.in(scenarios))));
      }
    } finally {
      _lock.readLock().unlock();
    }
  }

  @Override
  public MarginMarketData getMarketData(LocalDate date, MarginMethodologyId methodologyId) {
    _lock.readLock().lock();
    try {
      Map<ScenarioSetId, ScenarioSetMarketData> scenarioSetDateMap = _scenarioSetMap.get(date);
      if (scenarioSetDateMap != null) {

        ImmutableMap.Builder<ScenarioSetId, ScenarioSetMarketData> builder = ImmutableMap.builder();
        for (Map.Entry<ScenarioSetId, ScenarioSetMarketData> entry : scenarioSetDateMap.entrySet()) {
          ScenarioSetId setId = entry.getKey();
          // Keeps only sets whose methodology equals the requested one.
          if (setId.getMethodologyId().equals(methodologyId)) {
            builder.put(setId, entry.getValue());
          }
        }
        ImmutableMap<ScenarioSetId, ScenarioSetMarketData> filtered = builder.build();
        if (!filtered.isEmpty()) {
          return ScenarioSetMarginMarketData.of(filtered);
        }
        // We may fall through here to the scenario mapped market data.
      }
      if (!_scenarioBundleMap.containsKey(date)) {
        return BundleMarginMarketData.EMPTY;
      } else {
        Map<MarginScenarioId, MarginMarketDataBundle> dataForDate = _scenarioBundleMap.get(date);
        // Built only on the fallback path, so a null methodology fails only when bundles exist for
        // the date.
        Predicate<MarginScenarioId> methodologyFilter = new MarginMethodologyPredicate(methodologyId);
        return BundleMarginMarketData.of(Collections.unmodifiableMap(Maps.filterKeys(dataForDate, methodologyFilter)));
      }
    } finally {
      _lock.readLock().unlock();
    }
  }

  private static class MarginMethodologyPredicate implements Predicate<MarginScenarioId> {

    private final MarginMethodologyId _marginMethodologyId;

    public MarginMethodologyPredicate(MarginMethodologyId marginMethodologyId) {
      _marginMethodologyId = ArgumentChecker.notNull(marginMethodologyId, "marginMethodologyId");
    }

    @Override
    public boolean apply(MarginScenarioId input) {
      // Keeps a scenario when its own methodology id equals the requested one.
      return _marginMethodologyId.equals(input.getMethodologyId());
    }
  }

  @Override
  public boolean containsMarketData(LocalDate date, MarginScenarioId scenario) {
    _lock.readLock().lock();
    try {
      Map<ScenarioSetId, ScenarioSetMarketData> scenarioSetDateMap = _scenarioSetMap.get(date);
      if (scenarioSetDateMap != null) {
        // Throws whenever any scenario-set data exists for the date, whether or not it holds the
        // scenario asked about.
        throw new UnsupportedOperationException("Market data based on ScenarioSetId");
      }
      // The containsKey check runs first, so get is never called for a date with no bundles.
      return _scenarioBundleMap.containsKey(date) && _scenarioBundleMap.get(date).containsKey(scenario);
    } finally {
      _lock.readLock().unlock();
    }

  }

  @Override
  public void addMarketDataBundle(
      LocalDate date, MarginScenarioId scenario, MarginMarketDataBundle marketdataBundle) {
    // Arguments are checked before the write lock is taken, so a bad call never blocks readers.
    ArgumentChecker.notNull(date, "date");
    ArgumentChecker.notNull(scenario, "scenario");
    ArgumentChecker.notNull(marketdataBundle, "marketdataBundle");
    _lock.writeLock().lock();
    try {
      if (!_scenarioBundleMap.containsKey(date)) {
        _scenarioBundleMap.put(date, new HashMap<MarginScenarioId, MarginMarketDataBundle>());
      }
      // Replaces any bundle already stored for this scenario and date.
      _scenarioBundleMap.get(date).put(scenario, marketdataBundle);
    } finally {
      _lock.writeLock().unlock();
    }

  }

  @Override
  public void mergeMarketDataBundle(LocalDate date,
                                    MarginScenarioId scenario,
                                    MarginMarketDataBundle marketdataBundle) {

    ArgumentChecker.notNull(date, "date");
    ArgumentChecker.notNull(scenario, "scenario");
    ArgumentChecker.notNull(marketdataBundle, "marketdataBundle");
    _lock.writeLock().lock();
    try {
      if (!_scenarioBundleMap.containsKey(date)) {
        HashMap<MarginScenarioId, MarginMarketDataBundle> map = new HashMap<>();
        map.put(scenario, marketdataBundle);
        _scenarioBundleMap.put(date, map);
      } else {
        Map<MarginScenarioId, MarginMarketDataBundle> map = _scenarioBundleMap.get(date);
        // When a bundle is already stored, merge is called on it with the new bundle as argument,
        // and the result replaces it.
        MarginMarketDataBundle existingBundle = map.get(scenario);
        if (existingBundle == null) {
          map.put(scenario, marketdataBundle);
        } else {
          map.put(scenario, existingBundle.merge(marketdataBundle));
        }
      }
    } finally {
      _lock.writeLock().unlock();
    }
  }

  /**
   * Adds the specified data to the store.
   * Any existing data for the identified scenario set will be replaced.
   *
   * @param date  the date for the market data
   * @param scenarioSetId  the ID of the scenario set
   * @param marketData  the market data to add
   */
  public void add(LocalDate date, ScenarioSetId scenarioSetId, ScenarioSetMarketData marketData) {
    ArgumentChecker.notNull(date, "date");
    ArgumentChecker.notNull(scenarioSetId, "scenarioSetId");
    ArgumentChecker.notNull(marketData, "marketData");
    _lock.writeLock().lock();
    try {
      if (!_scenarioSetMap.containsKey(date)) {
        _scenarioSetMap.put(date, new HashMap<ScenarioSetId, ScenarioSetMarketData>());
      }
      // Replaces any data already stored for this set and date.
      _scenarioSetMap.get(date).put(scenarioSetId, marketData);
    } finally {
      _lock.writeLock().unlock();
    }
  }

  /**
   * Merges the specified data with any data in the store.
   *
   * @param date  the date for the market data
   * @param scenarioSetId  the ID of the scenario set
   * @param marketData  the market data to add
   */
  public void merge(LocalDate date, ScenarioSetId scenarioSetId, ScenarioSetMarketData marketData) {
    ArgumentChecker.notNull(date, "date");
    ArgumentChecker.notNull(scenarioSetId, "scenarioSetId");
    ArgumentChecker.notNull(marketData, "marketData");
    _lock.writeLock().lock();
    try {
      if (!_scenarioSetMap.containsKey(date)) {
        _scenarioSetMap.put(date, new HashMap<ScenarioSetId, ScenarioSetMarketData>());
      }
      Map<ScenarioSetId, ScenarioSetMarketData> dateMap = _scenarioSetMap.get(date);
      ScenarioSetMarketData existingData = dateMap.get(scenarioSetId);
      if (existingData == null) {
        dateMap.put(scenarioSetId, marketData);
      } else {
        // The stored data is the receiver of mergedWith and the new data its argument; the result
        // replaces the stored entry.
        ScenarioSetMarketData mergedData = existingData.mergedWith(marketData);
        dateMap.put(scenarioSetId, mergedData);
      }
    } finally {
      _lock.writeLock().unlock();
    }
  }

  @Override
  public void merge(LocalDate date, MarginMarketData other) {
    ArgumentChecker.notNull(date, "date");
    ArgumentChecker.notNull(other, "other");

    // Each set is merged through merge(date, set, data), which takes the write lock per set.
    // Another thread may therefore read between two sets and see only some of them merged.
    if (other instanceof ScenarioSetMarginMarketData) {
      ScenarioSetMarginMarketData ssmd = (ScenarioSetMarginMarketData) other;
      for (Map.Entry<ScenarioSetId, ScenarioSetMarketData> entry : ssmd.getScenarioSetData().entrySet()) {
        merge(date, entry.getKey(), entry.getValue());
      }
    } else {
      // Any other MarginMarketData, BundleMarginMarketData included, is rejected.
      throw new UnsupportedOperationException("Only ScenarioSetMarginMarketData can be merged");
    }

  }
}
