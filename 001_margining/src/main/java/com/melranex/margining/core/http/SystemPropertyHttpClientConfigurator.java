package com.melranex.margining.core.http;

import org.apache.http.impl.client.HttpClientBuilder;

/**
 * An {@link HttpClientConfigurator} that configures the
 * {@link HttpClientBuilder} from the system properties.
 */
public class SystemPropertyHttpClientConfigurator implements HttpClientConfigurator {

  @Override
  public void configure(final HttpClientBuilder httpClientBuilder) {
    // The built client takes proxy, SSL and other settings from JVM system properties.
    httpClientBuilder.useSystemProperties();
  }
}
