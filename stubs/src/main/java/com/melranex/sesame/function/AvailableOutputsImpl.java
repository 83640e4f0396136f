// Stand-in for the missing platform: the registry of the outputs functions can produce.
package com.melranex.sesame.function;

import com.google.common.collect.ImmutableSet;
import com.melranex.util.ArgumentChecker;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Registers the {@link Output} methods of function interfaces. A method's input is its parameter whose type is a
 * subtype of one of the input types; methods without one are not outputs. Thread-safe.
 */
public final class AvailableOutputsImpl implements AvailableOutputs {

  private final ImmutableSet<Class<?>> _inputTypes;
  private final Set<Class<?>> _registered = new HashSet<>();
  private final Map<String, List<Method>> _methods = new HashMap<>();

  /**
   * @param inputTypes  the types whose subtypes are function inputs, e.g. securities and trades
   */
  public AvailableOutputsImpl(Set<Class<?>> inputTypes) {
    _inputTypes = ImmutableSet.copyOf(inputTypes);
  }

  @Override
  public synchronized void register(Class<?> fnInterface) {
    ArgumentChecker.notNull(fnInterface, "fnInterface");
    if (!_registered.add(fnInterface)) {
      return;
    }
    for (Method method : fnInterface.getMethods()) {
      Output output = method.getAnnotation(Output.class);
      if (output != null && inputType(method) != null) {
        _methods.computeIfAbsent(output.value(), name -> new ArrayList<>()).add(method);
      }
    }
  }

  @Override
  public synchronized Optional<Method> getOutputMethod(String outputName, Class<?> inputType) {
    Method best = null;
    for (Method method : _methods.getOrDefault(outputName, List.of())) {
      Class<?> type = inputType(method);
      if (type.isAssignableFrom(inputType) && (best == null || inputType(best).isAssignableFrom(type))) {
        best = method;
      }
    }
    return Optional.ofNullable(best);
  }

  private Class<?> inputType(Method method) {
    for (Class<?> parameterType : method.getParameterTypes()) {
      for (Class<?> inputType : _inputTypes) {
        if (inputType.isAssignableFrom(parameterType)) {
          return parameterType;
        }
      }
    }
    return null;
  }
}
