/*
 * Turns a credit data load request into a market data bundle and adds it to the injected store
 * under the request's business date and base scenario. handle gathers the request's fields and
 * passes its discounting curves to buildMulticurveBundle, which puts every curve into one discount
 * provider and one building-block bundle. For each curve, buildCurveBlock gives the block layout
 * and buildDummyJacobian gives an identity matrix, both sized by the curve's parameter count.
 */
package com.melranex.margining.core.data.credit;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.inject.Inject;
import com.melranex.analytics.financial.model.interestrate.curve.YieldAndDiscountCurve;
import com.melranex.analytics.financial.provider.curve.CurveBuildingBlock;
import com.melranex.analytics.financial.provider.curve.CurveBuildingBlockBundle;
import com.melranex.analytics.financial.provider.description.interestrate.MulticurveProviderDiscount;
import com.melranex.analytics.math.matrix.DoubleMatrix2D;
import com.melranex.analytics.math.matrix.IdentityMatrix;
import com.melranex.margining.core.data.MarginDataRequestHandler;
import com.melranex.margining.core.market.MapMarginMarketDataBundle;
import com.melranex.margining.core.market.MarginMarketDataBundle;
import com.melranex.margining.core.market.MarketDataStore;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.sesame.MulticurveBundle;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.money.Currency;
import com.melranex.util.tuple.Pair;
import com.melranex.util.tuple.Pairs;

import java.util.LinkedHashMap;
import java.util.Map;

import org.threeten.bp.LocalDate;

/**
 * Data request handler for credit margining data.
 */
public class MarginCreditDataLoadRequestHandler implements MarginDataRequestHandler<MarginCreditDataLoadRequest> {

  /** The store the market data bundles are added to */
  private final MarketDataStore _marketDataStore;

  /**
   * Creates the handler.
   * @param marketDataStore  the store the market data bundles are added to, not null
   */
  @Inject
  public MarginCreditDataLoadRequestHandler(MarketDataStore marketDataStore) {
    // Rejects null up front so that handle can use the store without checking it.
    _marketDataStore = ArgumentChecker.notNull(marketDataStore, "marketDataStore");
  }

  @Override
  public Class<MarginCreditDataLoadRequest> getRequestType() {
    // Reports the request class this handler accepts.
    return MarginCreditDataLoadRequest.class;
  }

  @Override
  public void handle(MarginCreditDataLoadRequest request) {
    LocalDate businessDate = request.getBusinessDate();
    MarginScenarioId scenario = request.getBaseScenarioId();
    // The base scenario's name becomes the key of the only curve bundle, so the curves are found
    // under that name.
    String curveBundleName = scenario.getName();
    MulticurveBundle multicurveBundle = buildMulticurveBundle(request.getDiscountingCurves());
    // Guava's ImmutableMap.of throws on a null key or value, so a scenario without a name fails
    // here before anything is stored.
    Map<String, MulticurveBundle> yieldCurves = ImmutableMap.of(curveBundleName, multicurveBundle);

    // Guava's Optional.of throws on null, so a request without credit market data fails before the
    // store is touched.
    MarginMarketDataBundle marketDataBundle = MapMarginMarketDataBundle.builder()
      .baseCurrency(request.getBaseCurrency())
      .creditCurveData(Optional.of(request.getCreditMarketData()))
      .curves(yieldCurves)
      .build();

    _marketDataStore.addMarketDataBundle(businessDate, scenario, marketDataBundle);
  }

  private MulticurveBundle buildMulticurveBundle(Map<Currency, YieldAndDiscountCurve> discountingCurves) {
    // Ensure all curves are in a multicurve provider and a curve bundle

    MulticurveProviderDiscount multicurveProvider = new MulticurveProviderDiscount();
    CurveBuildingBlockBundle curveBuildingBlockBundle = new CurveBuildingBlockBundle();

    // An empty curve map still yields a bundle, holding an empty provider and an empty block
    // bundle. Blocks are keyed by the curve's own name, while the provider is keyed by currency.
    for (Map.Entry<Currency, YieldAndDiscountCurve> yieldCurve : discountingCurves.entrySet()) {
      YieldAndDiscountCurve discountCurve = yieldCurve.getValue();
      String curveName = discountCurve.getName();
      multicurveProvider.setCurve(yieldCurve.getKey(), discountCurve);
      curveBuildingBlockBundle.add(curveName,
        buildCurveBlock(curveName, discountCurve),
        buildDummyJacobian(discountCurve));
    }
    return new MulticurveBundle(multicurveProvider, curveBuildingBlockBundle);
  }

  private static CurveBuildingBlock buildCurveBlock(String configCurveName, YieldAndDiscountCurve discountCurve) {
    LinkedHashMap<String, Pair<Integer, Integer>> curveBlock = Maps.newLinkedHashMap();
    // Each curve gets a block of its own, so every block pairs 0 with the curve's parameter count,
    // for example (0, 10) for a ten-parameter curve.
    curveBlock.put(configCurveName, Pairs.of(0, discountCurve.getNumberOfParameters()));
    return new CurveBuildingBlock(curveBlock);
  }

  // Identity matrix as a placeholder Jacobian over the curve parameters
  private static DoubleMatrix2D buildDummyJacobian(YieldAndDiscountCurve yieldAndDiscCurve) {
    // A curve with 10 parameters gets a 10×10 identity matrix, which maps each parameter onto
    // itself.
    return new IdentityMatrix(yieldAndDiscCurve.getNumberOfParameters());
  }

}
