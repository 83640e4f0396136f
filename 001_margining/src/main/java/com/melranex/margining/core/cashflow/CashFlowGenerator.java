/*
 * Declares the margining cash-flow service. Given one trade, a function model config, a valuation
 * date and a margin scenario, it returns the cash flows of that swap's legs.
 */
package com.melranex.margining.core.cashflow;

import com.melranex.financial.analytics.model.fixedincome.SwapLegCashFlows;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.margining.extension.MarginExtensionEnvironment;
import com.melranex.sesame.config.FunctionModelConfig;
import com.melranex.sesame.trade.TradeWrapper;

import java.util.List;

import org.threeten.bp.LocalDate;

public interface CashFlowGenerator extends MarginExtensionEnvironment {
    /**
     * The list holds one entry for each leg whose cash flows were produced, and may hold fewer
     * than two.
     */
    List<SwapLegCashFlows> generateSwapCashFlows(TradeWrapper<?> trade,
                                                FunctionModelConfig config,
                                                LocalDate valuationDate,
                                                MarginScenarioId scenarioId);
}
