// Stand-in for the missing platform: builds components from an INI configuration.
package com.melranex.component;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.core.io.Resource;

/**
 * Builds and starts the components an INI file defines, using properties that the file may refer to.
 * <p>
 * Each section {@code [name]} defines one component with the keys {@code type} (the class or interface it is
 * published as), {@code class} (built through its public no-argument constructor, an instance of {@code type}) and
 * optionally {@code classifier} (default "default"). A value may refer to a property as {@code ${key}}. Lines
 * starting with '#' or ';' are comments.
 */
public class ComponentManager {

  private static final Pattern PROPERTY = Pattern.compile("\\$\\{([^}]*)}");
  private static final Set<String> KEYS = Set.of("type", "class", "classifier");

  private final String _serverName;
  private final Map<String, String> _properties = new LinkedHashMap<>();

  public ComponentManager(String serverName) {
    _serverName = serverName;
  }

  /** @return the properties, modifiable, to be set before {@link #start(Resource)} */
  public Map<String, String> getProperties() {
    return _properties;
  }

  /**
   * Builds and starts the components the INI file defines.
   *
   * @param ini  the INI file
   * @return the repository of the components, in file order
   * @throws IllegalArgumentException if the file is malformed, refers to an unknown property or class, or defines a
   *   type and classifier twice
   */
  public ComponentRepository start(Resource ini) {
    Map<ComponentKey, Object> components = new LinkedHashMap<>();
    for (Map.Entry<String, Map<String, String>> section : read(ini).entrySet()) {
      String where = "section [" + section.getKey() + "] of " + ini.getDescription() + " for server '" + _serverName + "'";
      Map<String, String> values = section.getValue();
      Class<?> type = load(values.get("type"), "type", where);
      ComponentKey key = ComponentKey.of(type, values.getOrDefault("classifier", "default"));
      Object component;
      try {
        component = load(values.get("class"), "class", where).getConstructor().newInstance();
      } catch (ReflectiveOperationException ex) {
        throw new IllegalArgumentException("Cannot build the class in " + where + ": " + ex, ex);
      }
      if (!type.isInstance(component)) {
        throw new IllegalArgumentException(component.getClass().getName() + " is not a " + type.getName() + " in " + where);
      }
      if (components.putIfAbsent(key, component) != null) {
        throw new IllegalArgumentException("Component " + key + " defined twice, again in " + where);
      }
    }
    Map<ComponentKey, Object> instances = Collections.unmodifiableMap(components);
    return () -> instances;
  }

  private static Class<?> load(String className, String key, String where) {
    if (className == null) {
      throw new IllegalArgumentException("No '" + key + "' in " + where);
    }
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new IllegalArgumentException("Unknown " + key + " '" + className + "' in " + where, ex);
    }
  }

  /** Reads the sections, in file order, with the properties filled in. */
  private Map<String, Map<String, String>> read(Resource ini) {
    Map<String, Map<String, String>> sections = new LinkedHashMap<>();
    Map<String, String> section = null;
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(ini.getInputStream(), StandardCharsets.UTF_8))) {
      int lineNo = 0;
      for (String line = reader.readLine(); line != null; line = reader.readLine()) {
        lineNo++;
        line = line.trim();
        String where = ini.getDescription() + " line " + lineNo;
        if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
          continue;
        }
        if (line.startsWith("[") && line.endsWith("]")) {
          section = new LinkedHashMap<>();
          if (sections.put(line.substring(1, line.length() - 1).trim(), section) != null) {
            throw new IllegalArgumentException("Section defined twice: " + where);
          }
          continue;
        }
        int eq = line.indexOf('=');
        String key = line.substring(0, Math.max(eq, 0)).trim();
        if (section == null || eq < 0 || !KEYS.contains(key)) {
          throw new IllegalArgumentException("Expected [section] or type/class/classifier = value: " + where);
        }
        section.put(key, substitute(line.substring(eq + 1).trim(), where));
      }
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
    return sections;
  }

  private String substitute(String value, String where) {
    Matcher matcher = PROPERTY.matcher(value);
    StringBuilder buf = new StringBuilder();
    while (matcher.find()) {
      String property = _properties.get(matcher.group(1));
      if (property == null) {
        throw new IllegalArgumentException("Unknown property '" + matcher.group(1) + "': " + where);
      }
      matcher.appendReplacement(buf, Matcher.quoteReplacement(property));
    }
    return matcher.appendTail(buf).toString();
  }
}
