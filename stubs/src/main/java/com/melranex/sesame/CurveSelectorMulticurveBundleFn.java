// Stand-in for the missing platform: takes the curve bundles a curve selector names from the market data.
package com.melranex.sesame;

import com.melranex.sesame.marketdata.InflationMulticurveId;
import com.melranex.sesame.marketdata.MarketDataId;
import com.melranex.sesame.marketdata.MulticurveId;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.result.FailureStatus;
import com.melranex.util.result.Result;

import java.util.Set;
import java.util.function.Function;

/**
 * Takes the curve bundle named by a {@link CurveSelector} from the market data of the environment, where the bundles
 * are supplied built. The selector must name exactly one bundle for the trade.
 */
public class CurveSelectorMulticurveBundleFn implements DiscountingMulticurveCombinerFn {

  private final CurveSelector _curveSelector;

  /**
   * @param curveSelector  chooses the bundle names for a trade
   */
  public CurveSelectorMulticurveBundleFn(CurveSelector curveSelector) {
    _curveSelector = ArgumentChecker.notNull(curveSelector, "curveSelector");
  }

  @Override
  public Result<MulticurveBundle> getMulticurveBundle(Environment env, TradeWrapper<?> trade) {
    return bundle(env, trade, MulticurveId::of);
  }

  @Override
  public Result<InflationProviderBundle> getInflationBundle(Environment env, TradeWrapper<?> trade) {
    return bundle(env, trade, InflationMulticurveId::of);
  }

  private <T> Result<T> bundle(Environment env, TradeWrapper<?> trade, Function<String, MarketDataId<T>> id) {
    Set<String> names = _curveSelector.getMulticurveNames(trade.getTrade());
    if (names.size() != 1) {
      return Result.failure(FailureStatus.INVALID_INPUT, "Expected one curve bundle for {}, got {}", trade.getSecurity().getName(), names);
    }
    return env.getMarketData(id.apply(names.iterator().next()));
  }
}
