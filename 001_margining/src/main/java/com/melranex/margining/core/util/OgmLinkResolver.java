package com.melranex.margining.core.util;

import com.melranex.core.link.Link;
import com.melranex.id.UniqueIdentifiable;

/**
 * Resolves links into objects.
 */
public interface OgmLinkResolver {

  <T extends UniqueIdentifiable> T resolve(Link<T> link);
}
