/*
 * Resolves links against a fixed service context by installing it as the thread's current context
 * for the duration of link.resolve(), then putting back whatever context was there before.
 */
package com.melranex.margining.core.util;

import com.google.inject.Inject;
import com.melranex.core.link.Link;
import com.melranex.id.UniqueIdentifiable;
import com.melranex.service.ServiceContext;
import com.melranex.service.ThreadLocalServiceContext;
import com.melranex.util.ArgumentChecker;

/**
 * Default implementation of {@link OgmLinkResolver}.
 */
public class DefaultOgmLinkResolver implements OgmLinkResolver {

  private final ServiceContext _serviceContext;

  //-------------------------------------------------------------------------
  @Inject
  public DefaultOgmLinkResolver(ServiceContext serviceContext) {
    _serviceContext = ArgumentChecker.notNull(serviceContext, "serviceContext");
  }

  @Override
  public <T extends UniqueIdentifiable> T resolve(Link<T> link) {
    ServiceContext priorServiceContext = ThreadLocalServiceContext.getInstance();
    ThreadLocalServiceContext.init(_serviceContext);
    try {
      return link.resolve();
    } finally {
      // Runs in finally so the prior context comes back even when resolution throws.
      ThreadLocalServiceContext.init(priorServiceContext);
    }
  }
}
