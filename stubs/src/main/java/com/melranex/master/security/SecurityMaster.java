// Stand-in for the missing platform: the in-memory store of securities.
package com.melranex.master.security;

import java.util.HashMap;
import java.util.Map;

import com.melranex.DataNotFoundException;
import com.melranex.core.security.Security;
import com.melranex.core.security.SecuritySource;
import com.melranex.id.ExternalId;
import com.melranex.id.UniqueId;

/**
 * In-memory store of securities and the {@link SecuritySource} over it. Adding gives the security a new unique id;
 * only the latest version of a security is kept.
 */
public class SecurityMaster implements SecuritySource {

  private final Map<UniqueId, ManageableSecurity> _byUniqueId = new HashMap<>();
  private final Map<ExternalId, ManageableSecurity> _byExternalId = new HashMap<>();
  private long _nextId;

  /**
   * Adds a security, setting its unique id.
   *
   * @param document  the document holding the security
   * @return the document
   */
  public synchronized SecurityDocument add(SecurityDocument document) {
    ManageableSecurity security = document.getSecurity();
    security.setUniqueId(UniqueId.of("MemSec", Long.toString(++_nextId)));
    put(security);
    return document;
  }

  /**
   * Stores a security, replacing the one with the same external ids if it differs, which keeps its unique id.
   *
   * @param security  the security
   * @return the stored security
   */
  synchronized ManageableSecurity addOrUpdate(ManageableSecurity security) {
    for (ExternalId id : security.getExternalIdBundle().getExternalIds()) {
      ManageableSecurity existing = _byExternalId.get(id);
      if (existing != null && existing.getExternalIdBundle().equals(security.getExternalIdBundle())) {
        security.setUniqueId(existing.getUniqueId());
        if (existing.equals(security)) {
          return existing;
        }
        put(security);
        return security;
      }
    }
    return add(new SecurityDocument(security)).getSecurity();
  }

  private void put(ManageableSecurity security) {
    _byUniqueId.put(security.getUniqueId(), security);
    for (ExternalId id : security.getExternalIdBundle().getExternalIds()) {
      _byExternalId.put(id, security);
    }
  }

  @Override
  public synchronized <T extends Security> T getSingle(ExternalId id, Class<T> type) {
    ManageableSecurity security = _byExternalId.get(id);
    if (!type.isInstance(security)) {
      throw new DataNotFoundException("No " + type.getSimpleName() + " found for " + id);
    }
    return type.cast(security);
  }
}
