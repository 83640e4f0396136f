// Stand-in for the missing platform: the key of a component in a component repository.
package com.melranex.component;

import java.util.Objects;

/**
 * The type and classifier that identify a component, equal to another key with the same type and classifier.
 */
public final class ComponentKey {

  private final Class<?> _type;
  private final String _classifier;

  private ComponentKey(Class<?> type, String classifier) {
    _type = Objects.requireNonNull(type, "type");
    _classifier = Objects.requireNonNull(classifier, "classifier");
  }

  /**
   * @param type  the type the component is published as
   * @param classifier  the classifier, "default" for the unqualified component of a type
   * @return the key
   */
  public static ComponentKey of(Class<?> type, String classifier) {
    return new ComponentKey(type, classifier);
  }

  /** @return the type the component is published as */
  public Class<?> getType() {
    return _type;
  }

  /** @return the classifier, "default" for the unqualified component of a type */
  public String getClassifier() {
    return _classifier;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof ComponentKey && ((ComponentKey) obj)._type == _type && ((ComponentKey) obj)._classifier.equals(_classifier);
  }

  @Override
  public int hashCode() {
    return _type.hashCode() * 31 + _classifier.hashCode();
  }

  @Override
  public String toString() {
    return _type.getName() + "::" + _classifier;
  }
}
