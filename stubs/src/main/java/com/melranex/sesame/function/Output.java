// Stand-in for the missing platform: marks a function method as producing a named output.
package com.melranex.sesame.function;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a function interface as producing the named output, e.g. {@code @Output("Present Value")}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Output {

  /**
   * @return the output name
   */
  String value();
}
