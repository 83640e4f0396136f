package com.melranex.margining.core;

import com.google.inject.AbstractModule;
import com.google.inject.name.Names;
import com.melranex.component.ComponentKey;
import com.melranex.component.ComponentManager;
import com.melranex.component.ComponentRepository;
import com.melranex.util.ArgumentChecker;

import java.util.Map;

import org.springframework.core.io.Resource;

/**
 * Uses the component repository to create and populate a Guice module with MelraNex components. Component
 * definitions are controlled by an INI file.
 */
public class MelraNexPlatformModule extends AbstractModule {

  /** The ini containing the component configuration */
  private final Resource _ini;
  /** Properties from the margining module that can be accessed through the component repository */
  private final Map<String, String> _marginingProperties;

  private static final String DEFAULT_NAMESPACE = "default";

  public MelraNexPlatformModule(Resource ini, Map<String, String> marginingProperties) {
    _ini = ArgumentChecker.notNull(ini, "iniFile");
    _marginingProperties = ArgumentChecker.notNull(marginingProperties, "marginingProperties");
  }

  @Override
  protected final void configure() {
    // The repository built by this manager supplies every component bound below.
    String serverName = "";

    ComponentManager componentManager = new ComponentManager(serverName);
    // The margining properties are copied in before start() so they are already present while the
    // INI is processed.
    componentManager.getProperties().putAll(_marginingProperties);
    // Builds and starts every component the INI defines. This runs on each configure() call, so
    // each injector built from this module gets its own set of components.
    ComponentRepository componentRepository = componentManager.start(_ini);

    // inspect all the components that have been built
    for (Map.Entry<ComponentKey, Object> entry : componentRepository.getInstanceMap().entrySet()) {
      ComponentKey key = entry.getKey();
      Class<?> componentType = key.getType();
      String classifier = key.getClassifier();
      // bind the components to the correct classifier
      castAndBind(classifier, componentType, entry.getValue());
    }
  }

  /**
   * Bind the components once they have been cast to the appropriate type
   * @param classifier The classifier of this type
   * @param componentType The interface implemented by this component
   * @param value The component
   * @param <T> The type of the component, matches {@code componentType}
   */
  private <T> void castAndBind(String classifier, Class<T> componentType, Object value) {
    // Fails with ClassCastException if the registered instance does not implement the key's type.
    T castObject = componentType.cast(value);
    // Components classified "default" are bound without a qualifier, so they inject by type alone.
    // All others need @Named with their classifier. Two components with the same type and
    // classifier give Guice a duplicate binding and injector creation fails.
    if (DEFAULT_NAMESPACE.equals(classifier)) {
      bind(componentType).toInstance(castObject);
    } else {
      bind(componentType).annotatedWith(Names.named(classifier)).toInstance(castObject);
    }
  }
}
