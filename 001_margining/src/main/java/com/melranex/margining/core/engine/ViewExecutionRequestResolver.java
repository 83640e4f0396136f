package com.melranex.margining.core.engine;

import com.melranex.margining.core.market.MarginMarketDataBundle;
import com.melranex.margining.core.request.TradeMeasure;

import java.util.List;
import java.util.Map;

import org.threeten.bp.LocalDate;

/**
 * A component to resolve external user-specified configuration into a list of view execution requests. Each view execution request is suitable for execution by
 * a view processor in order to calculate the requested measure.
 * <p>
 * A typical implementation of this will: <ul> <li>Construct the view config element appropriate to the request measure(s). <li>Create target currency selectors
 * that can be used as scenario-relative selectors for currencies. </ul>
 */
public interface ViewExecutionRequestResolver {

  /**
   * Given a list of measures resolves this into a view execution request that is fully resolved so that it can be used by a view processor to calculate the
   * given measures.
   * @param businessDate the date in the simulations to use as time-zero
   * @param measures the measures to calculate
   * @param marketData the market data bundles to use as initial conditions per scenario
   * @return the executable view execution requests
   */
  List<ViewExecutionRequest> resolveExecutionRequests(final LocalDate businessDate, final Iterable<TradeMeasure> measures,
                                                      final Map<String, MarginMarketDataBundle> marketData);

}
