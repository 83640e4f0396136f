// Stand-in for the missing platform: the key of a component in a component repository.
package com.melranex.component;

/**
 * The type and classifier that identify a component.
 */
public interface ComponentKey {

  /** @return the type the component is published as */
  Class<?> getType();

  /** @return the classifier, "default" for the unqualified component of a type */
  String getClassifier();
}
