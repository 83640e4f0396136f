// Stand-in for the missing platform: which implementation each function interface gets, and constructor arguments.
package com.melranex.sesame.config;

import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.Objects;

/**
 * The configuration of a function graph: the implementation class of each function interface and the
 * arguments (by parameter name) of each function type. Immutable, with value equality.
 */
public final class FunctionModelConfig {

  private final ImmutableMap<Class<?>, Class<?>> _implementations;
  private final ImmutableMap<Class<?>, ImmutableMap<String, Object>> _arguments;

  /**
   * @param implementations  the implementation class of each interface
   * @param arguments  the arguments by parameter name of each function type
   */
  public FunctionModelConfig(Map<Class<?>, Class<?>> implementations, Map<Class<?>, ? extends Map<String, Object>> arguments) {
    _implementations = ImmutableMap.copyOf(implementations);
    ImmutableMap.Builder<Class<?>, ImmutableMap<String, Object>> builder = ImmutableMap.builder();
    for (Map.Entry<Class<?>, ? extends Map<String, Object>> entry : arguments.entrySet()) {
      builder.put(entry.getKey(), ImmutableMap.copyOf(entry.getValue()));
    }
    _arguments = builder.build();
  }

  /**
   * @return the implementation class of each interface
   */
  public ImmutableMap<Class<?>, Class<?>> getImplementations() {
    return _implementations;
  }

  /**
   * @return the arguments by parameter name of each function type
   */
  public ImmutableMap<Class<?>, ImmutableMap<String, Object>> getArguments() {
    return _arguments;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof FunctionModelConfig)) {
      return false;
    }
    FunctionModelConfig other = (FunctionModelConfig) obj;
    return _implementations.equals(other._implementations) && _arguments.equals(other._arguments);
  }

  @Override
  public int hashCode() {
    return Objects.hash(_implementations, _arguments);
  }

  @Override
  public String toString() {
    return "FunctionModelConfig[implementations=" + _implementations + ", arguments=" + _arguments + "]";
  }
}
