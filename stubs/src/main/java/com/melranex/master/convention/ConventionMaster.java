// Stand-in for the missing platform: the in-memory store of conventions.
package com.melranex.master.convention;

import java.util.ArrayList;
import java.util.List;

import com.melranex.DataNotFoundException;
import com.melranex.core.convention.Convention;
import com.melranex.core.convention.ConventionSource;
import com.melranex.id.ExternalId;
import com.melranex.id.UniqueId;

/**
 * In-memory store of conventions, and the {@link ConventionSource} over it. Conventions are kept in the order added;
 * when several of the requested type hold an identifier, the first added is found.
 */
public class ConventionMaster implements ConventionSource {

  private final List<ManageableConvention> _conventions = new ArrayList<>();

  /**
   * Stores a convention and gives it a unique id.
   *
   * @param convention  the convention
   */
  public synchronized void add(ManageableConvention convention) {
    convention.setUniqueId(UniqueId.of("MemCnv", Integer.toString(_conventions.size() + 1)));
    _conventions.add(convention);
  }

  @Override
  public synchronized <T extends Convention> T getSingle(ExternalId id, Class<T> type) {
    for (ManageableConvention convention : _conventions) {
      if (type.isInstance(convention) && convention.getExternalIdBundle().getExternalIds().contains(id)) {
        return type.cast(convention);
      }
    }
    throw new DataNotFoundException("No " + type.getSimpleName() + " found for " + id);
  }
}
