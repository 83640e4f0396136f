package com.melranex.margining.core.market;

import com.google.common.base.Optional;
import com.melranex.analytics.financial.forex.method.FXMatrix;
import com.melranex.analytics.math.matrix.DoubleMatrix1D;
import com.melranex.financial.analytics.isda.credit.CreditCurveDataSnapshot;
import com.melranex.financial.currency.CurrencyPair;
import com.melranex.id.ExternalId;
import com.melranex.margining.core.curves.ParCurveGroup;
import com.melranex.sesame.InflationProviderBundle;
import com.melranex.sesame.MulticurveBundle;
import com.melranex.util.money.Currency;

import java.util.Map;

/**
 * Generic container interface for a set of pricing data required to value positions for margin. This typically
 * consists of yield curves, fx conversion rates, model parameters, reference data, etc.
 * <br> Not all implementations will contain all of the data.
 * <br> Different implementations may store and return data in a raw format (e.g. all numbers with no type information)
 * or using the typed version of the data applicable for the request
 */
public interface MarginMarketDataBundle {

    /**
     * Gets the base currency of the the market data bundle.
     * @return the base currency
     */
    Currency getBaseCurrency();

    /**
     * Gets the FX rates between currency pairs.
     * @return the FX rates between currency pairs
     */
    Map<CurrencyPair, Double> getFxRates();

    /**
     * Gets the multicurve bundles keyed by the configuration name
     * @return the multicurve bundles keyed by the configuration name
     */
    Map<String, MulticurveBundle> getCurves();

    /**
     * Gets the inflation curve bundles keyed by the configuration name
     * @return the inflation curve bundles keyed by the configuration name
     */
    Map<String, InflationProviderBundle> getInflationCurves();

    /**
     * Gets the par curve groups keyed by the configuration name
     * @return the par curve groups keyed by the configuration name
     */
    Map<String, ParCurveGroup> getParCurveGroups();

    /**
     * Gets the bucketed rate curve shifts.
     * @return the bucketed shifts
     */
    Map<String, DoubleMatrix1D> getCurveBucketedShifts();

    /**
     * Gets the credit data from which CDS curves can be constructed
     * @return the credit curve data
     */
    Optional<CreditCurveDataSnapshot> getCreditCurveData();

    /**
     * Gets the market data tickers and values
     * @return the market data tickers and values
     */
    Map<ExternalId, Double> getTickers();

    /**
     * Gets the value for a given ticker
     * @param ticker the ticker
     * @return the value for <code>ticker</code>
     */
    Double getTickerValue(ExternalId ticker);

    /**
     * Gets generic raw values not associated with a ticker
     * @return the generic raw values
     */
    Map<ExternalId, Double> getRawValues();

    /**
     * Builds an fx matrix from the data contained in the bundle.
     * @return the fx matrix
     */
    FXMatrix buildFxMatrix();

    /**
     * Merges this bundle with <code>other</code>.
     * @param other the bundle with which to merge
     * @return the merged bundle
     */
    MarginMarketDataBundle merge(MarginMarketDataBundle other);

}
