// Stand-in for the missing platform: a link to a security.
package com.melranex.core.link;

import com.melranex.core.security.Security;
import com.melranex.core.security.SecuritySource;
import com.melranex.id.ExternalId;

/**
 * A link to a security, resolved through the {@link SecuritySource} of the current thread's service context.
 *
 * @param <T> the type of the security
 */
public final class SecurityLink<T extends Security> extends IdLink<T> {

  private SecurityLink(ExternalId id, Class<T> type) {
    super(id, type);
  }

  /**
   * @param id  an identifier of the security
   * @return a link to any security with that identifier
   */
  @SuppressWarnings("unchecked")
  public static <T extends Security> SecurityLink<T> resolvable(ExternalId id) {
    return new SecurityLink<>(id, (Class<T>) Security.class);
  }

  /**
   * @param id  an identifier of the security
   * @param type  the type of the security
   * @return a link to the security of that type with that identifier
   */
  public static <T extends Security> SecurityLink<T> resolvable(ExternalId id, Class<T> type) {
    return new SecurityLink<>(id, type);
  }

  @Override
  public T resolve() {
    return serviceContext().get(SecuritySource.class).getSingle(getId(), getType());
  }
}
