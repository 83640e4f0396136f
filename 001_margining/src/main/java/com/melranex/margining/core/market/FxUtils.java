package com.melranex.margining.core.market;

import com.google.common.collect.Maps;
import com.melranex.analytics.financial.forex.method.FXMatrix;
import com.melranex.financial.currency.CurrencyPair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.CompareToBuilder;

/**
 * Utility class for processing FX rates
 */
public class FxUtils {

  /**
   * Build an {@link FXMatrix} from a supplied map of currency rates
   * @param fxRates  the FX rates, not null
   * @return the populated FX matrix
   */
  public static FXMatrix buildFXMatrix(Map<CurrencyPair, Double> fxRates) {
    // Pairs are added in sorted order. The first pair seeds the matrix, and a later pair is added
    // only if one of its currencies is already present. A pair that shares no currency with the
    // matrix at its turn is dropped, even if a later pair would connect it. Example: EUR/USD,
    // GBP/JPY, USD/JPY sort in that order. GBP/JPY is dropped, USD/JPY then adds JPY, and GBP
    // never appears.
    FXMatrix fxMatrix = new FXMatrix();

    // first order the pairs so that we have deterministic results
    List<CurrencyPair> sortedCurrencyPairs = getOrderedCcyPairs(fxRates.keySet());

    for (CurrencyPair ccyPair : sortedCurrencyPairs) {
      // A null rate in the map throws NullPointerException on unboxing.
      double rate = fxRates.get(ccyPair);
      if (fxMatrix.getCurrencies().containsKey(ccyPair.getCounter())
          && fxMatrix.getCurrencies().containsKey(ccyPair.getBase())) {
        // Currency pair is fully encompassed in FX matrix
        fxMatrix.updateRates(ccyPair.getBase(), ccyPair.getCounter(), rate);
      } else if (fxMatrix.getCurrencies().containsKey(ccyPair.getCounter())) {
        fxMatrix.addCurrency(ccyPair.getBase(), ccyPair.getCounter(), rate);
      } else if (fxMatrix.getCurrencies().containsKey(ccyPair.getBase())) {
        // The new currency is the counter, so the rate is inverted: 1.25 becomes 0.8. A zero rate
        // gives infinity.
        fxMatrix.addCurrency(ccyPair.getCounter(), ccyPair.getBase(), 1 / rate);
      } else if (fxMatrix.getCurrencies().isEmpty()) {
        fxMatrix.addCurrency(ccyPair.getBase(), ccyPair.getCounter(), rate);
      }
    }

    return fxMatrix;
  }

  /**
   * Combine a map of reference FX rates with a map of overriding FX rates.
   * @param referenceFxRates  the initial FX rates, not null
   * @param fxRatesOverride  the FX rates to overlay on the initial rates, not null
   * @return the combined FX rates
   */
  public static Map<CurrencyPair, Double> updateFxRates(Map<CurrencyPair, Double> referenceFxRates,
                                                        Map<CurrencyPair, Double> fxRatesOverride) {
    // Copies the reference map so neither input is modified. On shared pairs the override value
    // wins.
    Map<CurrencyPair, Double> updatedFxRates = Maps.newHashMap(referenceFxRates);
    for (Map.Entry<CurrencyPair, Double> fxRate : fxRatesOverride.entrySet()) {
      updatedFxRates.put(fxRate.getKey(), fxRate.getValue());
    }
    return updatedFxRates;
  }

  private static List<CurrencyPair> getOrderedCcyPairs(Collection<CurrencyPair> ccyPairs) {
    List<CurrencyPair> result = new ArrayList<>(ccyPairs);
    Collections.sort(result, new Comparator<CurrencyPair>() {
      @Override
      public int compare(CurrencyPair p1, CurrencyPair p2) {
        // Orders by base, then counter. Currencies are compared as Comparable.
        return new CompareToBuilder()
            .append(p1.getBase(), p2.getBase())
            .append(p1.getCounter(), p2.getCounter())
            .toComparison();
      }
    });
    return result;
  }
}
