// Stand-in for the missing platform: common part of the links resolved by identifier.
package com.melranex.core.link;

import java.util.Objects;

import com.melranex.id.ExternalId;
import com.melranex.service.ServiceContext;
import com.melranex.service.ThreadLocalServiceContext;
import com.melranex.util.ArgumentChecker;

/**
 * A link resolved by identifier and type. Equal when class, identifier and type are equal.
 *
 * @param <T> the type of the object
 */
abstract class IdLink<T> implements Link<T> {

  private final ExternalId _id;
  private final Class<T> _type;

  IdLink(ExternalId id, Class<T> type) {
    _id = ArgumentChecker.notNull(id, "id");
    _type = ArgumentChecker.notNull(type, "type");
  }

  ExternalId getId() {
    return _id;
  }

  Class<T> getType() {
    return _type;
  }

  /** @return the service context of the current thread */
  static ServiceContext serviceContext() {
    ServiceContext context = ThreadLocalServiceContext.getInstance();
    if (context == null) {
      throw new IllegalStateException("No service context on this thread to resolve links with");
    }
    return context;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null || obj.getClass() != getClass()) {
      return false;
    }
    IdLink<?> other = (IdLink<?>) obj;
    return _id.equals(other._id) && _type.equals(other._type);
  }

  @Override
  public int hashCode() {
    return Objects.hash(getClass(), _id, _type);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[" + _id + ", " + _type.getSimpleName() + "]";
  }
}
