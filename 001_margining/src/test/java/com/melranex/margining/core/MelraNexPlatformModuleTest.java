/*
 * Checks that MelraNexPlatformModule, built from an INI resource and a property map, binds the
 * INI's components by type, and by name where a classifier applies. It also checks scoping: one
 * instance per injector, and a new instance for each injector.
 */
package com.melranex.margining.core;

import static org.testng.Assert.assertNotSame;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertSame;
import static org.testng.Assert.assertTrue;

import com.google.common.collect.ImmutableMap;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.name.Names;
import com.melranex.core.holiday.HolidaySource;
import com.melranex.core.region.RegionSource;
import com.melranex.master.holiday.impl.SimpleInMemoryHolidayStore;

import java.util.Map;

import org.springframework.core.io.ClassPathResource;
import org.testng.annotations.Test;

/**
 * Tests {@link MelraNexPlatformModule} with components from an INI file.
 */
public class MelraNexPlatformModuleTest {

  /**
   * The value eurex is the name under which the test later expects RegionSource to be bound.
   */
  private static final Map<String, String> PROPERTIES = ImmutableMap.of("region.classifier", "eurex");

  @Test
  public void bindsIniComponentsByTypeAndClassifier() {
    MelraNexPlatformModule module =
        new MelraNexPlatformModule(new ClassPathResource("com/melranex/margining/core/platform.ini"), PROPERTIES);
    Injector injector = Guice.createInjector(module);
    HolidaySource holidays = injector.getInstance(HolidaySource.class);
    assertTrue(holidays instanceof SimpleInMemoryHolidayStore);
    // Repeated lookups within one injector must return the same object.
    assertSame(injector.getInstance(HolidaySource.class), holidays);
    assertTrue(injector.getInstance(Key.get(RegionSource.class, Names.named("eurex"))) instanceof SimpleInMemoryHolidayStore);
    // RegionSource has only the named binding, with no unqualified one.
    assertNull(injector.getExistingBinding(Key.get(RegionSource.class)));
    // each injector gets its own components
    assertNotSame(Guice.createInjector(module).getInstance(HolidaySource.class), holidays);
  }
}
