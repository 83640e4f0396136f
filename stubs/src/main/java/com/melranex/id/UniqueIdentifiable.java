// Stand-in for the missing platform: something with a unique identifier.
package com.melranex.id;

/**
 * An object that has a {@link UniqueId}.
 */
public interface UniqueIdentifiable {

  UniqueId getUniqueId();
}
