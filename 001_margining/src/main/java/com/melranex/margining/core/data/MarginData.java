package com.melranex.margining.core.data;

/**
 * Public interface for margining data feed.
 */
public interface MarginData {

  /**
   * Handles the loading of data based on the type of the load request.
   *
   * @param request The load request to process
   * @throws RuntimeException If no handler for the requested type
   */
  void loadData(MarginDataLoadRequest request) throws RuntimeException;
}
