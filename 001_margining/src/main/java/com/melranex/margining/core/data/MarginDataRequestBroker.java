package com.melranex.margining.core.data;

import com.google.common.collect.ImmutableMap;
import com.google.inject.Inject;
import com.melranex.util.ArgumentChecker;

import java.util.Set;

/**
 * Implementation of a margining data request broker, which delegates all
 * requests for data loading to the appropriate handler.
 *
 */
public class MarginDataRequestBroker implements MarginData {
  /** Map of handlers for data requests. Maps request types to handlers. */
  private final ImmutableMap<Class<?>, MarginDataRequestHandler<?>> _handlers;


  /**
   * Creates an instance of the processor
   *
   * @param handlers The request handlers
   */
  @Inject
  public MarginDataRequestBroker(Set<MarginDataRequestHandler<?>> handlers) {
    // ImmutableMap.Builder.build rejects duplicate keys, so two handlers for the same request type
    // make construction fail.
    ImmutableMap.Builder<Class<?>, MarginDataRequestHandler<?>> builder = ImmutableMap.builder();
    for (MarginDataRequestHandler<?> handler : handlers) {
      builder.put(handler.getRequestType(), handler);
    }
    _handlers = builder.build();
  }

  @Override
  public void loadData(MarginDataLoadRequest request) {
    // Lookup uses the exact runtime class. A subclass of a handled request type has no handler of
    // its own and is rejected. A null request throws here.
    delegateRequest(request.getClass(), request);
  }

  private <T extends MarginDataLoadRequest> void delegateRequest(Class<T> requestType,
                                                                 MarginDataLoadRequest request) {
    MarginDataRequestHandler<T> handler = getHandler(requestType);
    handler.handle(requestType.cast(request));
  }

  private <T extends MarginDataLoadRequest> MarginDataRequestHandler<T> getHandler(Class<T> requestType) {
    ArgumentChecker.isTrue(_handlers.containsKey(requestType),
        "No configured request handler for type {}", requestType);
    // The cast holds because every entry is keyed by that handler's own getRequestType.
    @SuppressWarnings("unchecked")
    MarginDataRequestHandler<T> handler =(MarginDataRequestHandler<T>) _handlers.get(requestType);
    return handler;
  }
}
