// Stand-in for the missing platform: a link to a convention.
package com.melranex.core.link;

import com.melranex.core.convention.Convention;
import com.melranex.core.convention.ConventionSource;
import com.melranex.id.ExternalId;

/**
 * A link to a convention, resolved through the {@link ConventionSource} of the current thread's service context.
 *
 * @param <T> the type of the convention
 */
public final class ConventionLink<T extends Convention> extends IdLink<T> {

  private ConventionLink(ExternalId id, Class<T> type) {
    super(id, type);
  }

  /**
   * @param id  an identifier of the convention
   * @return a link to any convention with that identifier
   */
  @SuppressWarnings("unchecked")
  public static <T extends Convention> ConventionLink<T> resolvable(ExternalId id) {
    return new ConventionLink<>(id, (Class<T>) Convention.class);
  }

  /**
   * @param id  an identifier of the convention
   * @param type  the type of the convention
   * @return a link to the convention of that type with that identifier
   */
  public static <T extends Convention> ConventionLink<T> resolvable(ExternalId id, Class<T> type) {
    return new ConventionLink<>(id, type);
  }

  @Override
  public T resolve() {
    return serviceContext().get(ConventionSource.class).getSingle(getId(), getType());
  }
}
