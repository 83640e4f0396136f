package com.melranex.margining.core.request;

import com.google.common.collect.ImmutableMap;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.melranex.margining.core.result.MarginResults;
import com.melranex.margining.core.trade.MarginPortfolio;
import com.melranex.util.ArgumentChecker;

import java.util.Set;

/**
 * The main entry point of the margin engine. This takes a request describing the margins to compute, dispatches the task
 * between the available resources and then gives the caller back the full set of calculations multiplexed back to
 * whatever was in the original request.
 */
@Singleton
public class MarginCalculationBroker implements MarginCalculator {

  /** Handlers for calculations */
  private final ImmutableMap<Class<?>, MarginRequestHandler<?>> _handlers;

  @Inject
  public MarginCalculationBroker(final Set<MarginRequestHandler<?>> handlers) {
    final ImmutableMap.Builder<Class<?>, MarginRequestHandler<?>> builder = ImmutableMap.builder();
    for (MarginRequestHandler<?> handler : handlers) {
      // ImmutableMap.Builder.build throws on duplicate keys, so two handlers reporting the same
      // request type fail construction.
      builder.put(handler.getRequestType(), handler);
    }
    _handlers = builder.build();
  }

  @Override
  public MarginResults calculate(final MarginPortfolio portfolio, final MarginMethodologyRequest request) {
    ArgumentChecker.notNull(portfolio, "portfolio");
    // Dispatch uses the exact runtime class, so an instance of a subclass of a registered type
    // finds no handler. A null request throws on getClass before any argument check.
    return delegateRequest(request.getClass(), portfolio, request);
  }

  private <T extends MarginMethodologyRequest> MarginResults delegateRequest(final Class<T> requestType,
                                                                            final MarginPortfolio portfolio,
                                                                            final MarginMethodologyRequest request) {
    final MarginRequestHandler<T> handler = getHandler(requestType);
    // The cast cannot fail, because the handler was chosen by the request's own class.
    return handler.handle(portfolio, requestType.cast(request));
  }

  @SuppressWarnings("unchecked")
  private <T extends MarginMethodologyRequest> MarginRequestHandler<T> getHandler(final Class<T> requestType) {
    ArgumentChecker.isTrue(_handlers.containsKey(requestType), "No configured request handler for type {}", requestType);
    final MarginRequestHandler<?> handler = _handlers.get(requestType);
    // Safe because each entry was keyed by that handler's own getRequestType.
    return (MarginRequestHandler<T>) handler;
  }
}
