// Stand-in for the missing platform: the service context of the current thread.
package com.melranex.service;

/**
 * Holds the {@link ServiceContext} of the current thread.
 */
public final class ThreadLocalServiceContext {

  private static final ThreadLocal<ServiceContext> s_context = new ThreadLocal<>();

  private ThreadLocalServiceContext() {
  }

  /**
   * Installs the context for the current thread; null clears it.
   *
   * @param context  the context, may be null
   */
  public static void init(ServiceContext context) {
    s_context.set(context);
  }

  /** @return the context of the current thread, null if none */
  public static ServiceContext getInstance() {
    return s_context.get();
  }
}
