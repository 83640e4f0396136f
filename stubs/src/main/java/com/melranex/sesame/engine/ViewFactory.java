// Stand-in for the missing platform: builds the function graphs of views.
package com.melranex.sesame.engine;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.melranex.core.link.Link;
import com.melranex.sesame.Environment;
import com.melranex.sesame.config.ViewColumn;
import com.melranex.sesame.config.ViewConfig;
import com.melranex.sesame.function.AvailableOutputs;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.result.FailureStatus;
import com.melranex.util.result.Result;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Builds the functions of a view's columns from the outputs registered in {@link AvailableOutputs},
 * the view's configuration and the components.
 * <p>
 * A column's function is the implementation, from the configuration, of the interface declaring the output method
 * for the input type (a concrete class is its own implementation). It is built through its public constructor
 * (the longest if several), each parameter being, in order: the configured argument of that name for the
 * implementation or a configured supertype of it (a link is resolved unless the parameter is a link), the
 * function configured for the parameter type, a component of that type, null if {@code @Nullable}, or an instance
 * of the parameter's concrete class built the same way. A view builds each implementation once.
 * The output method's other parameters are the configured arguments of the interface or implementation, by the
 * implementation's parameter names, or else the only configured argument of the parameter type.
 */
public class ViewFactory {

  private final ComponentMap _components;
  private final AvailableOutputs _availableOutputs;

  /**
   * @param components  the components functions may take, by type
   * @param availableOutputs  the registered outputs, read whenever a view is built
   */
  public ViewFactory(ComponentMap components, AvailableOutputs availableOutputs) {
    _components = ArgumentChecker.notNull(components, "components");
    _availableOutputs = ArgumentChecker.notNull(availableOutputs, "availableOutputs");
  }

  /**
   * Clears any cached views. No view is cached, so there is nothing to clear.
   */
  public void clearCache() {
  }

  /**
   * Builds the view's functions for the types of the inputs. Failures to build become failed cells.
   */
  View createView(ViewConfig viewConfig, List<?> inputs) {
    View view = new View(viewConfig);
    for (Object input : inputs) {
      view._cells.computeIfAbsent(input.getClass(), view::cells);
    }
    return view;
  }

  /**
   * The built functions of a view, for each input type one cell per column. Safe to calculate in from any thread.
   */
  final class View {
    private final ViewConfig _config;
    private final Map<Class<?>, Object> _functions = new HashMap<>();
    private final Map<Class<?>, List<Cell>> _cells = new HashMap<>();

    private View(ViewConfig config) {
      _config = config;
    }

    /**
     * @return the results of the columns for the input, one item per column
     */
    List<ResultItem> calculate(Environment env, Object input) {
      List<ResultItem> items = new ArrayList<>();
      for (Cell cell : _cells.get(input.getClass())) {
        items.add(new ResultItem(cell.invoke(env, input)));
      }
      return items;
    }

    private List<Cell> cells(Class<?> inputType) {
      List<Cell> cells = new ArrayList<>();
      for (ViewColumn column : _config.getColumns()) {
        cells.add(cell(column.getOutputName(), inputType));
      }
      return cells;
    }

    private Cell cell(String outputName, Class<?> inputType) {
      Optional<Method> output = _availableOutputs.getOutputMethod(outputName, inputType);
      if (!output.isPresent()) {
        return new Cell(Result.failure(FailureStatus.ERROR, "No function produces '{}' for {}", outputName, inputType.getName()));
      }
      Method method = output.get();
      try {
        Object fn = function(method.getDeclaringClass(), new HashSet<>());
        Parameter[] parameters = fn.getClass().getMethod(method.getName(), method.getParameterTypes()).getParameters();
        Object[] args = new Object[parameters.length];
        int envIndex = -1;
        int inputIndex = -1;
        for (int i = 0; i < parameters.length; i++) {
          Class<?> type = method.getParameterTypes()[i];
          if (Environment.class.isAssignableFrom(type)) {
            envIndex = i;
          } else if (inputIndex < 0 && type.isAssignableFrom(inputType)) {
            inputIndex = i;
          } else {
            args[i] = methodArgument(method.getDeclaringClass(), fn.getClass(), parameters[i]);
          }
        }
        return new Cell(fn, method, args, envIndex, inputIndex);
      } catch (Exception e) {
        return new Cell(failure(e));
      }
    }

    private Object function(Class<?> type, Set<Class<?>> building) throws ReflectiveOperationException {
      Class<?> impl = _config.getDefaultConfig().getImplementations().getOrDefault(type, type);
      if (impl.isInterface() || Modifier.isAbstract(impl.getModifiers())) {
        throw new IllegalStateException("No implementation of " + type.getName() + " in the configuration");
      }
      Object fn = _functions.get(impl);
      if (fn != null) {
        return fn;
      }
      if (!building.add(impl)) {
        throw new IllegalStateException("Cyclic dependency on " + impl.getName());
      }
      Constructor<?> constructor = ImmutableList.copyOf(impl.getConstructors()).stream()
          .max(Comparator.comparingInt(Constructor::getParameterCount))
          .orElseThrow(() -> new IllegalStateException("No public constructor of " + impl.getName()));
      Object[] args = new Object[constructor.getParameterCount()];
      for (int i = 0; i < args.length; i++) {
        args[i] = constructorArgument(impl, constructor.getParameters()[i], building);
      }
      fn = constructor.newInstance(args);
      building.remove(impl);
      _functions.put(impl, fn);
      return fn;
    }

    private Object constructorArgument(Class<?> impl, Parameter parameter, Set<Class<?>> building)
        throws ReflectiveOperationException {
      Class<?> type = parameter.getType();
      for (Map<String, Object> args : arguments(impl)) {
        if (args.containsKey(parameter.getName())) {
          Object value = args.get(parameter.getName());
          return value instanceof Link && !Link.class.isAssignableFrom(type) ? ((Link<?>) value).resolve() : value;
        }
      }
      if (_config.getDefaultConfig().getImplementations().containsKey(type)) {
        return function(type, building);
      }
      for (Object component : _components.getComponents().values()) {
        if (type.isInstance(component)) {
          return component;
        }
      }
      if (parameter.isAnnotationPresent(Nullable.class)) {
        return null;
      }
      if (!type.isInterface() && !Modifier.isAbstract(type.getModifiers()) && type.getConstructors().length > 0
          && !type.getName().startsWith("java")) {
        return function(type, building);
      }
      throw new IllegalStateException("No value for parameter " + parameter.getName() + " of " + impl.getName());
    }

    private Object methodArgument(Class<?> fnInterface, Class<?> impl, Parameter parameter) {
      Set<Map<String, Object>> maps = new LinkedHashSet<>();
      maps.add(_config.getDefaultConfig().getArguments().getOrDefault(fnInterface, ImmutableMap.of()));
      maps.addAll(arguments(impl));
      Set<Object> ofType = new HashSet<>();
      for (Map<String, Object> args : maps) {
        if (args.containsKey(parameter.getName())) {
          return args.get(parameter.getName());
        }
        args.values().stream().filter(parameter.getType()::isInstance).forEach(ofType::add);
      }
      if (ofType.size() == 1) {
        return ofType.iterator().next();
      }
      if (parameter.isAnnotationPresent(Nullable.class)) {
        return null;
      }
      throw new IllegalStateException("No argument " + parameter.getName() + " for " + impl.getName());
    }

    /**
     * @return the configured arguments of the implementation, then of its configured supertypes
     */
    private List<Map<String, Object>> arguments(Class<?> impl) {
      List<Map<String, Object>> arguments = new ArrayList<>();
      Map<Class<?>, ? extends Map<String, Object>> all = _config.getDefaultConfig().getArguments();
      if (all.containsKey(impl)) {
        arguments.add(all.get(impl));
      }
      all.forEach((type, args) -> {
        if (type != impl && type.isAssignableFrom(impl)) {
          arguments.add(args);
        }
      });
      return arguments;
    }
  }

  /**
   * The function of one column for one input type, or the failure to build it.
   */
  private static final class Cell {
    private final Object _fn;
    private final Method _method;
    private final Object[] _args;
    private final int _envIndex;
    private final int _inputIndex;
    private final Result<?> _failure;

    Cell(Object fn, Method method, Object[] args, int envIndex, int inputIndex) {
      _fn = fn;
      _method = method;
      _args = args;
      _envIndex = envIndex;
      _inputIndex = inputIndex;
      _failure = null;
    }

    Cell(Result<?> failure) {
      _fn = null;
      _method = null;
      _args = null;
      _envIndex = -1;
      _inputIndex = -1;
      _failure = failure;
    }

    Result<?> invoke(Environment env, Object input) {
      if (_fn == null) {
        return _failure;
      }
      Object[] args = _args.clone();
      if (_envIndex >= 0) {
        args[_envIndex] = env;
      }
      args[_inputIndex] = input;
      try {
        Object value = _method.invoke(_fn, args);
        if (value == null) {
          return Result.failure(FailureStatus.ERROR, "{} returned null", _method);
        }
        return value instanceof Result ? (Result<?>) value : Result.success(value);
      } catch (Exception e) {
        return failure(e);
      }
    }
  }

  /**
   * @return the failure of an exception, unwrapping the exception a reflective call threw
   */
  private static Result<?> failure(Exception e) {
    Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
    if (cause instanceof Error) {
      throw (Error) cause;
    }
    return Result.failure((Exception) cause);
  }
}
