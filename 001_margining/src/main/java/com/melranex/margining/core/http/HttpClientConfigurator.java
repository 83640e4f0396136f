package com.melranex.margining.core.http;

import org.apache.http.impl.client.HttpClientBuilder;

/**
 * Interface for configuring a {@link HttpClientBuilder}
 */
public interface HttpClientConfigurator {

  /**
   * Configure a {@link HttpClientBuilder}
   *
   * @param httpClientBuilder - builder to configure to suit a caller's needs
   */
  void configure(final HttpClientBuilder httpClientBuilder);
}
