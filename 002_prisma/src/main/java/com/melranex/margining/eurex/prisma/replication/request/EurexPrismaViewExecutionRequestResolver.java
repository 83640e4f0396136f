/*
 * Groups trade measures by the function model configuration chosen from each measure's scenario,
 * then builds view execution requests for each group. getViewConfig picks a pair of configuration
 * names for the scenario and asks the injected view config to create the configuration. Each group
 * is resolved by its own TradeMeasureRequestResolver, built from the shared output-name map and
 * that group's configuration, using the injected valuation date and market data. The requests from
 * all groups are appended to one list.
 */
package com.melranex.margining.eurex.prisma.replication.request;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Multimap;
import com.google.inject.Inject;
import com.melranex.financial.convention.daycount.DayCounts;
import com.melranex.margining.core.engine.TradeMeasureRequestResolver;
import com.melranex.margining.core.engine.ViewExecutionRequest;
import com.melranex.margining.core.engine.ViewExecutionUtil;
import com.melranex.margining.core.market.MarginMarketData;
import com.melranex.margining.core.request.MeasureType;
import com.melranex.margining.core.request.TradeMeasure;
import com.melranex.sesame.config.FunctionModelConfig;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.threeten.bp.LocalDate;

/**
 * Utility for resolving {@link ViewExecutionRequest} for {@link TradeMeasure}.
 */
public class EurexPrismaViewExecutionRequestResolver {

  /**
   * Output names handed to every TradeMeasureRequestResolver; VM and PNL reuse their enum names,
   * while the other four use display names such as "Present Value".
   */
  private static final ImmutableMap<MeasureType, String> TRADE_OUTPUT_NAMES;

  static {
    ImmutableMap.Builder<MeasureType, String> builder = ImmutableMap.builder();
    builder.put(MeasureType.PV, "Present Value");
    builder.put(MeasureType.BUCKETED_DELTA, "Bucketed PV01");
    builder.put(MeasureType.PAR_RATE, "Par Rate");
    builder.put(MeasureType.DV01, "DV01");
    builder.put(MeasureType.VM, MeasureType.VM.name());
    builder.put(MeasureType.PNL, MeasureType.PNL.name());
    TRADE_OUTPUT_NAMES = builder.build();
  }

  private final EurexPrismaViewConfig _eurexPrismaViewConfig;
  private final MarginMarketData _marketData;
  private final LocalDate _valuationDate;

  @Inject
  public EurexPrismaViewExecutionRequestResolver(EurexPrismaViewConfig eurexPrismaViewConfig,
                                                 MarginMarketData marketData,
                                                 LocalDate valuationDate) {
    _eurexPrismaViewConfig = eurexPrismaViewConfig;
    _marketData = marketData;
    _valuationDate = valuationDate;
  }

  /**
   * Measures share a group only when their configurations are equal, so four scenario branches
   * give at most four groups and therefore four resolver calls.
   */
  public List<ViewExecutionRequest> resolveExecutionRequests(Iterable<TradeMeasure> tradeMeasures) {
    List<ViewExecutionRequest> requests = new LinkedList<>();
    // HashMultimap keeps an equal measure only once per configuration, and the order in which
    // groups are visited follows hashing, so the order of requests across groups is not fixed.
    Multimap<FunctionModelConfig, TradeMeasure> measureConfigs = HashMultimap.create();
    for (TradeMeasure tradeMeasure : tradeMeasures) {
      FunctionModelConfig config = getViewConfig(tradeMeasure);
      measureConfigs.put(config, tradeMeasure);
    }

    // resolve a different set of requests for each config
    for (Map.Entry<FunctionModelConfig, Collection<TradeMeasure>> entry : measureConfigs.asMap().entrySet()) {
      TradeMeasureRequestResolver tradeMeasureResolver = new TradeMeasureRequestResolver(TRADE_OUTPUT_NAMES, entry.getKey());
      // The view name is generated from the group's measures, so each group gets its own name.
      String name = ViewExecutionUtil.generateViewExecutionName(entry.getValue());
      // Every group is resolved with the ACT/360 day count.
      requests.addAll(tradeMeasureResolver.resolve(name, entry.getValue(), _valuationDate, _marketData, DayCounts.ACT_360));
    }
    return requests;
  }

  /**
   * Scenarios are compared with ==, so only the identical constant matches; the first matching
   * branch wins, and any other scenario, including null, falls through to the default pair.
   */
  private FunctionModelConfig getViewConfig(TradeMeasure tradeMeasure) {
    if (tradeMeasure.getScenario() == EurexPrismaReplicationRequests.LIQUIDITY_SCENARIO) {
      return _eurexPrismaViewConfig.createConfig("EurexPrismaReplicationMulticurve-Liq", "EurexPrismaReplicationMulticurve-Inflation-Liq");
    }
    if (tradeMeasure.getScenario() == EurexPrismaReplicationRequests.VM_BASE_SCENARIO) {
      return _eurexPrismaViewConfig.createConfig("EurexPrismaReplicationVMMulticurve", "EurexPrismaReplicationVMMulticurve-Inflation");
    }
    if (tradeMeasure.getScenario() == EurexPrismaReplicationRequests.IM_BASE_DELTA_APPROX_SCENARIO) {
      return _eurexPrismaViewConfig.createConfig("EurexPrismaReplicationMulticurve-Delta-Approx", "EurexPrismaReplicationMulticurve-Inflation-Delta-Approx");
    }
    return _eurexPrismaViewConfig.createConfig("EurexPrismaReplicationMulticurve", "EurexPrismaReplicationMulticurve-Inflation");
  }
}
