// Stand-in for the missing platform: static helpers that build view and function configuration.
package com.melranex.sesame.config;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.melranex.util.ArgumentChecker;

import java.util.Map;

/**
 * Static helpers that build {@link ViewConfig}, {@link ViewColumn} and {@link FunctionModelConfig}, e.g.
 * {@code config(arguments(function(Fn.class, argument("name", value))), implementations(Fn.class, FnImpl.class))}.
 */
public final class ConfigBuilder {

  private ConfigBuilder() {
  }

  /**
   * @return a view of the columns, all using the given function configuration
   */
  public static ViewConfig configureView(String name, FunctionModelConfig defaultConfig, ViewColumn... columns) {
    return new ViewConfig(name, defaultConfig, ImmutableList.copyOf(columns));
  }

  /**
   * @return a column showing the output of the same name
   */
  public static ViewColumn column(String name) {
    return new ViewColumn(name, name);
  }

  /**
   * @return a column of the given name showing the given output
   */
  public static ViewColumn column(String name, String outputName) {
    return new ViewColumn(name, outputName);
  }

  /**
   * @return the function configuration
   */
  public static FunctionModelConfig config(Map<Class<?>, Map<String, Object>> arguments,
      Map<Class<?>, Class<?>> implementations) {
    return new FunctionModelConfig(implementations, arguments);
  }

  /**
   * @param functions  the arguments of each function type
   * @return the arguments keyed by function type
   */
  @SafeVarargs
  public static Map<Class<?>, Map<String, Object>> arguments(Map.Entry<Class<?>, Map<String, Object>>... functions) {
    ImmutableMap.Builder<Class<?>, Map<String, Object>> builder = ImmutableMap.builder();
    for (Map.Entry<Class<?>, Map<String, Object>> function : functions) {
      builder.put(function);
    }
    return builder.build();
  }

  /**
   * @param type  the function type, an interface or an implementation class
   * @param arguments  the arguments, keyed by the implementation's constructor parameter names
   * @return the arguments of the function type
   */
  @SafeVarargs
  public static Map.Entry<Class<?>, Map<String, Object>> function(Class<?> type, Map.Entry<String, Object>... arguments) {
    ImmutableMap.Builder<String, Object> builder = ImmutableMap.builder();
    for (Map.Entry<String, Object> argument : arguments) {
      builder.put(argument);
    }
    return Maps.<Class<?>, Map<String, Object>>immutableEntry(ArgumentChecker.notNull(type, "type"), builder.build());
  }

  /**
   * @return an argument: a parameter name and its value
   */
  public static Map.Entry<String, Object> argument(String name, Object value) {
    return Maps.immutableEntry(ArgumentChecker.notNull(name, "name"), ArgumentChecker.notNull(value, "value"));
  }

  /**
   * @param types  pairs of (interface, implementation class), in order
   * @return the implementation class of each interface
   */
  public static Map<Class<?>, Class<?>> implementations(Class<?>... types) {
    ArgumentChecker.isTrue(types.length % 2 == 0, "Implementations must be given as (interface, implementation) pairs");
    ImmutableMap.Builder<Class<?>, Class<?>> builder = ImmutableMap.builder();
    for (int i = 0; i < types.length; i += 2) {
      builder.put(types[i], types[i + 1]);
    }
    return builder.build();
  }
}
