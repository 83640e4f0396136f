package com.melranex.margining.core;

import com.google.inject.AbstractModule;
import com.google.inject.Binder;
import com.google.inject.Key;
import com.google.inject.PrivateBinder;
import com.google.inject.PrivateModule;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.Multibinder;
import com.google.inject.name.Names;
import com.melranex.margining.core.data.MarginDataRequestHandler;
import com.melranex.margining.core.init.Initializer;
import com.melranex.margining.core.request.MarginRequestHandler;
import com.melranex.util.ArgumentChecker;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Generic guice module responsible for the registration of any common components
 * needed inside the core of the margin engine for the support of various margining
 * methodologies.
 * <p>
 * It exists to allow the binding of various elements to be carried out when a guice
 * binder is available consistently and to offer a standard injection point to all
 * methodology which will keep the user code cleaner
 */
public final class MethodologyModule extends AbstractModule {

  /**
   * Static, so names are unique across all MethodologyModule instances in the JVM. Two
   * methodologies binding the same handler class still get distinct keys.
   */
  private static final AtomicInteger s_counter = new AtomicInteger();

  private final MethodologyBindings _methodologyBindings;

  public MethodologyModule(MethodologyBindings methodologyBindings) {
    _methodologyBindings = ArgumentChecker.notNull(methodologyBindings, "methodologyBindings");
  }

  @Override
  protected void configure() {

    final Binder publicBinder = binder();

    // Each methodology's own bindings stay inside a private module. Only the named keys created
    // below are exposed.
    install(new PrivateModule() {

      @Override
      protected void configure() {

        final PrivateBinder privateBinder = binder();
        CoreBinder publicMultibinder = new CoreBinder() {

          @Override
          public void bindMarginRequestHandler(Class<? extends MarginRequestHandler<?>> clazz) {
            bind(new TypeLiteral<MarginRequestHandler<?>>() {}, clazz);
          }

          @Override
          public void bindMarginDataRequestHandler(Class<? extends MarginDataRequestHandler<?>> clazz) {
            bind(new TypeLiteral<MarginDataRequestHandler<?>>() {}, clazz);
          }

          @Override
          public void bindInitializer(Class<? extends Initializer> clazz) {
            bind(new TypeLiteral<Initializer>() {}, clazz);
          }

          private <T> void bind(TypeLiteral<T> clazz, Class<? extends T> implementation) {
            String uniqueNamespace = nextId();
            // A named key, such as one named "3", lets the private binding be exposed without
            // clashing with the same type exposed by other methodologies.
            Key<T> key = Key.get(clazz, Names.named(uniqueNamespace));
            privateBinder.bind(key).to(implementation);
            privateBinder.expose(key);
            // Adds the exposed key to the shared public set, so the core sees handlers and
            // initializers from every methodology.
            Multibinder.newSetBinder(publicBinder, clazz).addBinding().to(key);
          }
        };
        _methodologyBindings.configureCoreBindings(publicMultibinder);
        _methodologyBindings.configureModuleBindings(privateBinder);
      }
    });
  }

  private static String nextId() {
    return Integer.toString(s_counter.incrementAndGet());
  }
}
