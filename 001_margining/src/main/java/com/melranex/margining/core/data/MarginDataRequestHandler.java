package com.melranex.margining.core.data;

/**
 * Interface denoting a handler for a certain margin data load request type.
 */
public interface MarginDataRequestHandler<T extends MarginDataLoadRequest> {

  /**
   * Gets the request type this handler accepts.
   *
   * @return the request type
   */
  Class<T> getRequestType();

  /**
   * Handles the given request.
   *
   * @param request The request to be handled
   */
  void handle(T request);
}
