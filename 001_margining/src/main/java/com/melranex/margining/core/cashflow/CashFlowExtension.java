/*
 * Supplies the margining extension that builds a cash-flow generator in a Guice child of the core
 * injector. The child binds the generator interface to DefaultCashFlowGenerator and binds DayCount
 * to the day count fixed at construction.
 */
package com.melranex.margining.core.cashflow;

import com.google.inject.AbstractModule;
import com.google.inject.Injector;
import com.melranex.analytics.env.AnalyticsEnvironment;
import com.melranex.financial.convention.daycount.DayCount;
import com.melranex.margining.extension.MarginExtension;

public class CashFlowExtension implements MarginExtension<CashFlowGenerator> {
    private final DayCount _dayCount;

    /**
     * Falls back to the model day count of the shared analytics environment instance.
     */
    public CashFlowExtension() {
        this(AnalyticsEnvironment.getInstance().getModelDayCount());
    }

    public CashFlowExtension(DayCount dayCount) {
        _dayCount = dayCount;
    }

    @Override
    public CashFlowGenerator initialise(Injector coreInjector) {
        // The child injector does not bind Engine or MarketEnvironmentProvider, so the core
        // injector must be able to supply them. Each call builds a fresh child injector and
        // generator.
        Injector childInjector = coreInjector.createChildInjector(new AbstractModule() {
            @Override
            protected void configure() {
                bind(CashFlowGenerator.class).to(DefaultCashFlowGenerator.class);
                bind(DayCount.class).toInstance(_dayCount);
            }
        });

        return childInjector.getInstance(CashFlowGenerator.class);
    }
}
