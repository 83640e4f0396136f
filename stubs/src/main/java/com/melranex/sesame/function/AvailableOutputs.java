// Stand-in for the missing platform: the registry of the outputs functions can produce.
package com.melranex.sesame.function;

import java.lang.reflect.Method;
import java.util.Optional;

/**
 * The registry of the outputs the function interfaces produce, by output name and input type.
 */
public interface AvailableOutputs {

  /**
   * Registers the {@link Output} methods of a function interface. Registering it again has no effect.
   *
   * @param fnInterface  the function interface
   */
  void register(Class<?> fnInterface);

  /**
   * @param outputName  the output name
   * @param inputType  the type of the input
   * @return the method producing the output whose input parameter type is the most specific supertype of the
   *   input type, empty if there is none
   */
  Optional<Method> getOutputMethod(String outputName, Class<?> inputType);
}
