/*
 * Builds margin data load requests from data already in memory: fixings time series, holiday
 * calendars, and credit market data with discounting curves. Each static method fills one request
 * builder and returns the built request, with no shared state and no required call order.
 */
package com.melranex.margining.core.data;

import com.google.common.collect.Multimap;
import com.melranex.analytics.financial.model.interestrate.curve.YieldAndDiscountCurve;
import com.melranex.financial.analytics.isda.credit.CreditCurveDataSnapshot;
import com.melranex.margining.core.MarginMethodologyId;
import com.melranex.margining.core.data.credit.MarginCreditDataLoadRequest;
import com.melranex.margining.core.data.fixing.MarginFixingsLoadRequest;
import com.melranex.margining.core.data.holidays.MarginHolidaysLoadRequest;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.margining.core.scenario.MarginScenarioIdImpl;
import com.melranex.margining.core.scenario.MarginScenarioType;
import com.melranex.margining.credit.CreditScenarioType;
import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeries;
import com.melranex.util.money.Currency;

import java.util.Map;

import org.threeten.bp.LocalDate;

public final class CoreLoadRequests {
    public static MarginFixingsLoadRequest fixings(Map<String, LocalDateDoubleTimeSeries> fixings) {
        return MarginFixingsLoadRequest.builder().timeSeries(fixings).build();
    }
    /**
     * Same as fixings, except the extrapolation end date is passed as the request's business date,
     * so only the time series and that date reach the builder.
     */
    public static MarginFixingsLoadRequest fixingsWithExtrapolation(Map<String, LocalDateDoubleTimeSeries> fixings,
                                                                    LocalDate extrapolationEndDate) {
        return MarginFixingsLoadRequest.builder()
                .timeSeries(fixings)
                .businessDate(extrapolationEndDate)
                .build();
    }

    public static MarginHolidaysLoadRequest holidays(Multimap<String, LocalDate> holidays) {
        return MarginHolidaysLoadRequest.builder()
                .holidays(holidays)
                .build();
    }

    /**
     * Unlike the other factories, this one also derives a base scenario ID from the methodology,
     * so the caller does not supply one.
     */
    public static MarginCreditDataLoadRequest creditData(LocalDate businessDate, Currency baseCurrency,
                                                         MarginMethodologyId methodologyId,
                                                          CreditCurveDataSnapshot creditMarketData,
                                                                Map<Currency, YieldAndDiscountCurve> discountingCurves) {
        // The scenario type is fixed to the VM credit scenario whatever the arguments are.
        MarginScenarioType scenarioType = CreditScenarioType.VM;
        // The same type fills two slots of the scenario ID: the type object itself and the value
        // of its getType().
        MarginScenarioId baseScenarioId = MarginScenarioIdImpl.of(methodologyId, scenarioType, scenarioType.getType());
        return MarginCreditDataLoadRequest.builder()
                .businessDate(businessDate)
                .baseCurrency(baseCurrency)
                .baseScenarioId(baseScenarioId)
                .creditMarketData(creditMarketData)
                .discountingCurves(discountingCurves)
                .build();
    }


}
