/*
 * Computes swap leg cash flows for one trade by running the calculation engine over a two-column
 * view, using a single margin scenario's market data. The constructor wraps the injected engine in
 * EngineDayCountDecorator with the injected day count, so every engine call here goes through that
 * decorator. Generation fetches the scenario's market data, lets the engine build what the view
 * needs, runs the view, and collects successful SwapLegCashFlows results in row order.
 */
package com.melranex.margining.core.cashflow;

import com.google.common.collect.ImmutableList;
import com.google.inject.Inject;
import com.melranex.MelraNexRuntimeException;
import com.melranex.financial.analytics.model.fixedincome.SwapLegCashFlows;
import com.melranex.financial.convention.daycount.DayCount;
import com.melranex.margining.core.engine.EngineDayCountDecorator;
import com.melranex.margining.core.market.MarketEnvironmentProvider;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.sesame.config.ConfigBuilder;
import com.melranex.sesame.config.FunctionModelConfig;
import com.melranex.sesame.config.ViewConfig;
import com.melranex.sesame.engine.CalculationArguments;
import com.melranex.sesame.engine.Engine;
import com.melranex.sesame.engine.ResultItem;
import com.melranex.sesame.engine.ResultRow;
import com.melranex.sesame.engine.Results;
import com.melranex.sesame.marketdata.MarketDataEnvironment;
import com.melranex.sesame.marketdata.ScenarioMarketDataEnvironment;
import com.melranex.sesame.trade.TradeWrapper;

import java.util.Collections;
import java.util.List;

import org.threeten.bp.LocalDate;

public class DefaultCashFlowGenerator implements CashFlowGenerator {
    private final Engine _engine;
    private final MarketEnvironmentProvider _marketDataProvider;

    @Inject
    public DefaultCashFlowGenerator(Engine engine,
                                    MarketEnvironmentProvider marketDataProvider,
                                    DayCount dayCount) {

        _engine = new EngineDayCountDecorator(engine, dayCount);
        _marketDataProvider = marketDataProvider;
    }

    @Override
    public List<SwapLegCashFlows> generateSwapCashFlows(TradeWrapper<?> trade,
                                                        FunctionModelConfig config,
                                                        LocalDate valuationDate,
                                                        MarginScenarioId scenarioId) {

        ViewConfig viewConfig = ConfigBuilder.configureView(
                "Cashflows",
                config,
                ConfigBuilder.column("Pay Leg Cash Flow Details"),
                ConfigBuilder.column("Receive Leg Cash Flow Details")
        );

        // Only the requested scenario is fetched. The returned data is keyed by scenario name,
        // which is why the lookup below uses getName().
        ScenarioMarketDataEnvironment scenarios =
                _marketDataProvider.getMarketDataEnvironment(
                        Collections.singleton(scenarioId), valuationDate);

        MarketDataEnvironment marketData = scenarios.getData().get(scenarioId.getName());

        // Fails before running the view when the provider returned nothing under this scenario's
        // name.
        if (marketData == null) {
            throw new IllegalStateException("No market data for " + scenarioId);
        }

        // The valuation time comes from the scenario's market data, not from valuationDate.
        CalculationArguments calculationArguments = CalculationArguments.builder()
                .valuationTime(marketData.getValuationTime())
                .build();

        List<TradeWrapper<?>> trades = ImmutableList.of(trade);

        // runView receives the market data returned here, not the raw scenario data, so it sees
        // whatever the engine added.
        marketData = _engine.buildMarketData(viewConfig, marketData, calculationArguments, trades);
        Results results = _engine.runView(viewConfig, calculationArguments, marketData, trades);

        // The trade list holds one trade, so index 0 is that trade's row.
        ResultRow resultRow = results.get(0);
        ImmutableList.Builder<SwapLegCashFlows> builder = ImmutableList.builder();

        for (int j = 0; j < resultRow.getItems().size(); j++) {
            ResultItem result = resultRow.get(j);

            // A failure in either column aborts the whole call and discards any leg already
            // collected. Successful values of another type are skipped without error, so the
            // result can hold fewer than two legs, or none.
            if (result.getResult().isSuccess()) {
                Object value = result.getResult().getValue();
                if (value instanceof SwapLegCashFlows) {
                    builder.add((SwapLegCashFlows) value);
                }
            } else {
                throw new MelraNexRuntimeException(
                        "Unable to calculate cashflows: " + result.getResult().getFailureMessage());
            }
        }

        return builder.build();
    }
}
