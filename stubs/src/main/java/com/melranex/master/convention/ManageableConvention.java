// Stand-in for the missing platform: a convention that can be stored in a master.
package com.melranex.master.convention;

import com.melranex.core.convention.Convention;
import com.melranex.id.ExternalIdBundle;
import com.melranex.id.UniqueId;
import com.melranex.util.ArgumentChecker;

/**
 * A convention with a name and identifiers; its unique id is set when it is stored in a {@link ConventionMaster}.
 */
public abstract class ManageableConvention implements Convention {

  private final String _name;
  private final ExternalIdBundle _externalIdBundle;
  private UniqueId _uniqueId;

  protected ManageableConvention(String name, ExternalIdBundle externalIdBundle) {
    _name = ArgumentChecker.notNull(name, "name");
    _externalIdBundle = ArgumentChecker.notNull(externalIdBundle, "externalIdBundle");
  }

  public String getName() {
    return _name;
  }

  @Override
  public ExternalIdBundle getExternalIdBundle() {
    return _externalIdBundle;
  }

  @Override
  public UniqueId getUniqueId() {
    return _uniqueId;
  }

  void setUniqueId(UniqueId uniqueId) {
    _uniqueId = uniqueId;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[" + _name + ", " + _externalIdBundle + "]";
  }
}
