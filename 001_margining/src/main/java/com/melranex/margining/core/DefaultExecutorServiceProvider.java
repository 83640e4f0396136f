/*
 * Builds a new fixed pool of daemon threads, named OG-0, OG-1 and so on, each time it is called.
 */
package com.melranex.margining.core;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.google.inject.Provider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class DefaultExecutorServiceProvider implements Provider<ExecutorService> {
  @Override
  public ExecutorService get() {
    ThreadFactory factory = new ThreadFactoryBuilder()
        .setNameFormat("OG-%d")
        .setDaemon(true)
        .build();
    // Sized two above the processor count, so 4 processors give 6 threads.
    return Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 2, factory);
  }
}
