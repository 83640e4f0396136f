package com.melranex.margining.core.curves;

import com.melranex.analytics.financial.model.interestrate.curve.PriceIndexCurve;
import com.melranex.util.ArgumentChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Price index curve with a constant inflation rate between consecutive knots.
 */
public class PriceIndexInflationRateCurve implements PriceIndexCurve {

  private final String _name;
  /**
   * The knots times where the inflation rate are matched.
   */
  private final double[] _times;
  /**
   * The corresponding standard time. It can be different of the knot time for example when associated with extended curves.
   */
  private final double[] _timesStd;
  /**
   * The price index value at the knots.
   */
  private final double[] _price;
  /**
   * The inflation rates intranodes.
   */
  private final double[] _ratesIntranodes;
  /**
   * The zero-coupon rates corresponding to the knots.
   */
  private final double[] _ratesZero;
  /**
   * The total number of parameters.
   */
  private final int _nbParameters;

  /**
   * Constructor from all the components. The price index curve is defined from the knots. A linear interpolation
   * on the log of the price between the knots is used for the price index curve.
   * @param name The curve name.
   * @param times The array of times for relative inflation start.
   * @param price The array of price index values for the corresponding time.
   * @param timesStd The corresponding standard time array.
   */
  public PriceIndexInflationRateCurve(final String name, final double[] times, final double[] price, final double[] timesStd) {
    // One price gives zero parameters and empty rate arrays.
    _nbParameters = price.length - 1;
    ArgumentChecker.isTrue(times.length == _nbParameters + 1, "times and prices should have the same length.");
    _name = name;
    // The arrays are stored without copying. Times must ascend for the binary search. timesStd
    // needs at least price.length strictly increasing entries, or the loop below fails or divides
    // by zero.
    _times = times;
    _price = price;
    _timesStd = timesStd;
    _ratesIntranodes = new double[_nbParameters];
    _ratesZero = new double[_nbParameters];
    for (int loopparameter = 0; loopparameter < _nbParameters; loopparameter++) {
      // This is the annualised rate in standard time between neighbouring knots. For example,
      // prices 100 and 104.04 two standard years apart give 1.0404^(1/2) - 1 = 0.02.
      _ratesIntranodes[loopparameter] = Math.pow(_price[loopparameter + 1] / _price[loopparameter],
          1d / (_timesStd[loopparameter + 1] - _timesStd[loopparameter])) - 1;
      // This zero rate runs from the first knot. Parameter i is the rate for knot i + 1, so
      // price[0] is never a parameter.
      _ratesZero[loopparameter] = Math.pow(_price[loopparameter + 1] / _price[0], 1d / (_timesStd[loopparameter + 1] - _timesStd[0])) - 1;
    }
  }

  @Override
  public String getName() {
    return _name;
  }

  @Override
  public double getPriceIndex(final Double time) {
    final double lastTime = _times[_times.length - 1];
    // Flat beyond the last knot. Times before the first knot throw in getLowerBoundIndex.
    if (time >= lastTime) {
      return _price[_times.length - 1];
    }
    final int lowerBound = getLowerBoundIndex(time);
    final double ratesIntranode = _ratesIntranodes[lowerBound];
    final double lowerBoundTime = _times[lowerBound];
    final double priceLowerBound = _price[lowerBound];
    // Alpha is measured in times, but the growth exponent is in standard time. For example, times
    // [0, 1], standard times [0, 2] and prices [100, 104.04] give 102 at time 0.5.
    final double alpha = (time - lowerBoundTime) / (_times[lowerBound + 1] - lowerBoundTime);
    return priceLowerBound * Math.pow(1 + ratesIntranode, alpha * (_timesStd[lowerBound + 1] - _timesStd[lowerBound]));
  }

  @Override
  public double getInflationRate(final Double firstTime, final Double secondTime) {
    // Equal times are rejected. The result is the price ratio minus one, e.g. 100 to 102 gives
    // 0.02.
    ArgumentChecker.isTrue(firstTime < secondTime, "firstTime should be before secondTime");
    return getPriceIndex(secondTime) / getPriceIndex(firstTime) - 1d;
  }

  @Override
  public int getNumberOfParameters() {
    return _nbParameters;
  }

  @Override
  public int getNumberOfIntrinsicParameters(Set<String> curvesNames) {
    return _nbParameters;
  }

  @Override
  public List<String> getUnderlyingCurvesNames() {
    return new ArrayList<>();
  }

  /**
   * Computes the parameters sensitivity of the price index at a given time.
   * @param time The time corresponding to the price index.
   * @return The sensitivity.
   */
  public double[] getPriceIndexParameterSensitivity(final double time) {
    final int lowerBound = getLowerBoundIndex(time);
    final double[] result = new double[_nbParameters];
    // This is the same exponent as in getPriceIndex. Here a time after the last knot throws
    // instead of being held flat.
    final double e = (time - _times[lowerBound]) / (_times[lowerBound + 1] - _times[lowerBound]) * (_timesStd[lowerBound + 1] - _timesStd[lowerBound]);
    final double riP1 = Math.pow(1 + _ratesIntranodes[lowerBound], e);
    final double pit = _price[lowerBound] * riP1;
    // Adjoint pass seeded with 1. The bar values are derivatives of the price at the given time
    // with respect to the lower knot price, the intranode rate and the upper knot price.
    double pitBar = 1d;
    double piTlBar = riP1 * pitBar;
    final double rlBar = pit * e / (1 + _ratesIntranodes[lowerBound]) * pitBar;
    final double piTl1Bar = (_ratesIntranodes[lowerBound] + 1) / (_timesStd[lowerBound + 1] - _timesStd[lowerBound]) / _price[lowerBound + 1] * rlBar;
    piTlBar += (_ratesIntranodes[lowerBound] + 1) / ((_timesStd[lowerBound] - _timesStd[lowerBound + 1]) * _price[lowerBound]) * rlBar;
    // Price[0] is fixed. On the first segment only the upper knot's parameter is set, and at most
    // two entries are ever non-zero.
    if (lowerBound > 0) {
      result[lowerBound - 1] = _price[lowerBound] * (_timesStd[lowerBound] - _timesStd[0]) / (1 + _ratesZero[lowerBound - 1]) * piTlBar;
    }
    // Chain rule through price[i+1] = price[0] * (1 + z_i)^(timesStd[i+1] - timesStd[0]).
    result[lowerBound] = _price[lowerBound + 1] * (_timesStd[lowerBound + 1] - _timesStd[0]) / (1 + _ratesZero[lowerBound]) * piTl1Bar;
    return result;
  }

  /**
   * Return the lower bound of the node segment containing the given time.
   * @param value The time.
   * @return The node index.
   */
  private int getLowerBoundIndex(final double value) {
    if (value < _times[0]) {
      throw new IllegalArgumentException("Could not get lower bound index for " + value + ": lowest x-value is " + _times[0]);
    }
    if (value > _times[_nbParameters]) {
      throw new IllegalArgumentException("Could not get lower bound index for " + value + ": highest x-value is " + _times[_nbParameters]);
    }
    int index = Arrays.binarySearch(_times, value);
    if (index >= 0) {
      // An exact hit on the last knot is mapped to the last segment, so index + 1 stays in range.
      if (index >= _nbParameters) {
        return _nbParameters - 1;
      }
      return index;
    }
    // Insertion point minus one. For example, times [0, 1, 2] and value 1.5 give -3 from the
    // search, then segment 1.
    index = -(index + 1) - 1;
    return index;
  }
}
