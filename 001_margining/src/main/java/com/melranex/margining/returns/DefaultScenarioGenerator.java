/*
 * Turns historical market data keyed by date into per-date shift scenarios for fx rates,
 * yield-curve nodes and volatility expiries. Each path builds a dated time series for one
 * quantity, passes it to the matching ReturnsCalculator, and keys each resulting return by its
 * date. Curve and volatility returns are first gathered into a table with dates as rows and nodes
 * or tenors as columns, so that each date's row becomes one shift object. The shift type stamped
 * on every shift comes from its calculator and is fixed in the constructor, which is the only
 * place the fields are set.
 */
package com.melranex.margining.returns;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Maps;
import com.google.common.collect.Table;
import com.melranex.analytics.ShiftType;
import com.melranex.analytics.financial.model.interestrate.curve.YieldCurve;
import com.melranex.analytics.financial.model.volatility.surface.VolatilitySurface;
import com.melranex.analytics.math.surface.Surface;
import com.melranex.margining.timeseries.ReturnsCalculator;
import com.melranex.sesame.CurveNodeId;
import com.melranex.sesame.marketdata.scenarios.FxRateShift;
import com.melranex.sesame.marketdata.scenarios.MulticurvePointShift;
import com.melranex.sesame.marketdata.scenarios.VolatilitySurfaceExpiryShifts;
import com.melranex.timeseries.date.localdate.ImmutableLocalDateDoubleTimeSeries;
import com.melranex.timeseries.date.localdate.LocalDateDoubleEntryIterator;
import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeries;
import com.melranex.timeseries.date.localdate.LocalDateDoubleTimeSeriesBuilder;
import com.melranex.util.ArgumentChecker;
import com.melranex.util.time.Tenor;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.threeten.bp.LocalDate;

/**
 * Generates historical fx, curve and volatility shift scenarios from the returns of historical market data.
 */
public class DefaultScenarioGenerator implements ScenarioGenerator {

  private final ReturnsCalculator _curveReturns;
  private final ReturnsCalculator _fxReturns;
  private final ReturnsCalculator _volReturns;
  private final ShiftType _curveShiftType;
  private final ShiftType _fxShiftType;
  private final ShiftType _volShiftType;

  public DefaultScenarioGenerator(final ReturnsCalculator curveReturns,
                                  final ReturnsCalculator fxReturns,
                                  final ReturnsCalculator volReturns) {
    _curveReturns = ArgumentChecker.notNull(curveReturns, "curveReturns");
    _fxReturns = ArgumentChecker.notNull(fxReturns, "fxReturns");
    _volReturns = ArgumentChecker.notNull(volReturns, "volReturns");
    // Shift types are read once and checked here, so a calculator with an unsupported type fails
    // at construction rather than on the first scenario request.
    _curveShiftType = checkShiftType(_curveReturns.getShiftType());
    _fxShiftType = checkShiftType(_fxReturns.getShiftType());
    _volShiftType = checkShiftType(_volReturns.getShiftType());
  }

  /**
   * One calculator serves all three data kinds, so fx, curve and volatility shifts share its shift
   * type.
   */
  public DefaultScenarioGenerator(final ReturnsCalculator returnsCalculator) {
    this(returnsCalculator, returnsCalculator, returnsCalculator);
  }

  @Override
  public ImmutableMap<LocalDate, FxRateShift> generateFxRateScenarios(final Map<LocalDate, Double> historicalFxRates) {
    Map<LocalDate, FxRateShift> perturbations = Maps.newHashMap();
    LocalDateDoubleTimeSeriesBuilder timeSeriesBuilder = ImmutableLocalDateDoubleTimeSeries.builder();
    for (Map.Entry<LocalDate, Double> fxScenario : historicalFxRates.entrySet()) {
      // The explicit cast unboxes the value, so a null rate in the input map throws a
      // NullPointerException here.
      timeSeriesBuilder.put(fxScenario.getKey(), (double) fxScenario.getValue());
    }
    LocalDateDoubleTimeSeries returns = _fxReturns.calculateReturns(timeSeriesBuilder.build());
    // Scenario keys are the dates in the returns series, not the input dates, so a date the
    // calculator does not emit produces no scenario.
    LocalDateDoubleEntryIterator iter = returns.iterator();
    while (iter.hasNext()) {
      Map.Entry<LocalDate, Double> fxShift = iter.next();
      FxRateShift shift = FxRateShift.builder().shiftAmount(fxShift.getValue()).shiftType(_fxShiftType).build();
      perturbations.put(fxShift.getKey(), shift);
    }
    return ImmutableMap.copyOf(perturbations);
  }

  @Override
  public ImmutableMap<LocalDate, MulticurvePointShift> generateCurveScenarios(final List<CurveNodeId> termStructure,
                                                                              final Map<LocalDate, YieldCurve> curve) {
    // The sizes are only capacity hints. Each pass adds one node's returns as a column, and a date
    // missing from one node's returns leaves that cell empty, so that date's shift has fewer
    // nodes.
    Table<LocalDate, CurveNodeId, Double> shiftsTable = HashBasedTable.create(curve.size(), termStructure.size());
    for (int i = 0; i < termStructure.size(); i++) {
      // Position i in termStructure is used as the index into every curve's y data, so the list
      // must be in the same order as the curve points, and a curve with fewer points throws
      // ArrayIndexOutOfBoundsException.
      LocalDateDoubleTimeSeries returnsSeries = getCurveReturnsSeries(curve, i);
      shiftsTable.putAll(getCurveSeriesTable(termStructure.get(i), returnsSeries));
    }
    return getCurvePerturbations(shiftsTable);

  }

  @Override
  public ImmutableMap<LocalDate, VolatilitySurfaceExpiryShifts> generateVolatilityScenarios(
                                                                  final Map<LocalDate, VolatilitySurface> volatilitySurface) {
    // The data is pivoted twice: tenor rows let one time series be built per tenor, then the
    // shifts are flipped back to date rows so each date yields one scenario.
    ImmutableTable<Tenor, LocalDate, Double> volatilitiesTable = getVolatilitiesTable(volatilitySurface);
    ImmutableTable<LocalDate, Tenor, Double> shiftsTable = getVolatilitiesShifts(volatilitiesTable);
    return getVolatilitiesScenarios(shiftsTable);
  }

  private ImmutableMap<LocalDate, VolatilitySurfaceExpiryShifts> getVolatilitiesScenarios(
                      final Table<LocalDate, Tenor, Double> shiftsTable) {
    Map<LocalDate, VolatilitySurfaceExpiryShifts> volScenarios =
        Maps.newHashMapWithExpectedSize(shiftsTable.rowKeySet().size());
    for (LocalDate scenarioDate : shiftsTable.rowKeySet()) {
      VolatilitySurfaceExpiryShifts volShift = VolatilitySurfaceExpiryShifts.builder()
          .shiftType(_volShiftType)
          .shifts(shiftsTable.row(scenarioDate)).build();
      volScenarios.put(scenarioDate, volShift);
    }
    return ImmutableMap.copyOf(volScenarios);
  }

  private ImmutableTable<LocalDate, Tenor, Double> getVolatilitiesShifts(
                      final Table<Tenor, LocalDate, Double> volatilitiesTable) {
    Table<LocalDate, Tenor, Double> shiftsTable =
        HashBasedTable.create(volatilitiesTable.columnKeySet().size(), volatilitiesTable.rowKeySet().size());
    for (Tenor tenor : volatilitiesTable.rowKeySet()) {
      Map<LocalDate, Double> volTimeSeries = volatilitiesTable.row(tenor);
      LocalDateDoubleTimeSeriesBuilder timeSeriesBuilder = ImmutableLocalDateDoubleTimeSeries.builder();
      for (Map.Entry<LocalDate, Double> volEntry : volTimeSeries.entrySet()) {
        timeSeriesBuilder.put(volEntry.getKey(), volEntry.getValue());
      }
      // For example, tenors 1M and 3M observed on dates D1, D2 and D3 give two three-point series,
      // and each returned point is stored under (date, tenor).
      LocalDateDoubleTimeSeries scaledReturns = _volReturns.calculateReturns(timeSeriesBuilder.build());
      LocalDateDoubleEntryIterator iter = scaledReturns.iterator();
      while (iter.hasNext()) {
        Map.Entry<LocalDate, Double> shift = iter.next();
        shiftsTable.put(shift.getKey(), tenor, shift.getValue());
      }
    }
    return ImmutableTable.copyOf(shiftsTable);
  }

  private ImmutableTable<Tenor, LocalDate, Double> getVolatilitiesTable(
                                                      final Map<LocalDate, VolatilitySurface> volatilitySurface) {
    Table<Tenor, LocalDate, Double> volatilitiesTable = HashBasedTable.create();
    for (Map.Entry<LocalDate, VolatilitySurface> volSurfaceScenario : volatilitySurface.entrySet()) {
      LocalDate date = volSurfaceScenario.getKey();
      VolatilitySurface volSurface = volSurfaceScenario.getValue();
      // Tenor i is paired with x value i of the surface, so the expiry tenors and the surface x
      // data must share their order. If the surface has fewer x values than there are tenors, the
      // lookup throws ArrayIndexOutOfBoundsException.
      List<Tenor> tenors = volSurface.getExpiryTenors();
      Surface<Double, Double, Double> volatilityMatrix = volSurface.getSurface();
      Double[] expiries = volatilityMatrix.getXData();
      // The volatility is sampled only at this single strike for every expiry, so each date
      // contributes one value per tenor.
      double strike = getAtmStrike(volatilityMatrix.getYData());
      int nbOfExpiries = tenors.size();
      for (int i = 0; i < nbOfExpiries; i++) {
        Tenor tenor = tenors.get(i);
        double expiry = expiries[i];
        double volatility = volSurface.getVolatility(expiry, strike);
        volatilitiesTable.put(tenor, date, volatility);
      }
    }
    return ImmutableTable.copyOf(volatilitiesTable);
  }

  /**
   * An empty strike array throws ArrayIndexOutOfBoundsException here.
   */
  private static double getAtmStrike(final Double[] strikes) {
    // the first strike is taken as the at the money strike
    return strikes[0];
  }

  private ImmutableMap<LocalDate, MulticurvePointShift> getCurvePerturbations(
                      final Table<LocalDate, CurveNodeId, Double> shiftsTable) {
    Set<LocalDate> scenarioDates = shiftsTable.rowKeySet();
    Map<LocalDate, MulticurvePointShift> perturbations = Maps.newHashMapWithExpectedSize(scenarioDates.size());
    for (LocalDate scenarioDate : scenarioDates) {
      // The row view maps each node to its return for this date and is passed as the whole shift
      // set of the scenario.
      Map<CurveNodeId, Double> shifts = shiftsTable.row(scenarioDate);
      MulticurvePointShift scenario = MulticurvePointShift.builder().shifts(shifts).shiftType(_curveShiftType).build();
      perturbations.put(scenarioDate, scenario);
    }
    return ImmutableMap.copyOf(perturbations);
  }

  private ImmutableTable<LocalDate, CurveNodeId, Double> getCurveSeriesTable(final CurveNodeId nodeId,
                                                                             final LocalDateDoubleTimeSeries timeSeries) {
    Table<LocalDate, CurveNodeId, Double> results = HashBasedTable.create();
    // The values and dates arrays are read in parallel, so index i of one matches index i of the
    // other.
    double[] returnValues = timeSeries.valuesArrayFast();
    LocalDate[] returnDates = timeSeries.timesArray();
    int seriesLength = timeSeries.size();
    for (int i = 0; i < seriesLength; i++) {
      results.put(returnDates[i], nodeId, returnValues[i]);
    }
    return ImmutableTable.copyOf(results);
  }

  private LocalDateDoubleTimeSeries getCurveReturnsSeries(final Map<LocalDate, YieldCurve> curve,
                                                          final int curveNodeIndex) {
    LocalDateDoubleTimeSeriesBuilder timeSeriesBuilder = ImmutableLocalDateDoubleTimeSeries.builder();
    for (Map.Entry<LocalDate, YieldCurve> scenario : curve.entrySet()) {
      LocalDate scenarioDate = scenario.getKey();
      // Only the rate at the given node index is taken from each dated curve, building one time
      // series per node across all dates.
      double scenarioRate = scenario.getValue().getCurve().getYData()[curveNodeIndex];
      timeSeriesBuilder.put(scenarioDate, scenarioRate);
    }
    return _curveReturns.calculateReturns(timeSeriesBuilder.build());
  }

  private static ShiftType checkShiftType(final ShiftType shiftType) {
    // A null shift type throws a NullPointerException at the switch, and any enum value other than
    // RELATIVE or ABSOLUTE throws UnsupportedOperationException.
    switch (shiftType) {
      case RELATIVE:
      case ABSOLUTE:
        return shiftType;
      default :
        throw new UnsupportedOperationException("This type of shift is not supported: "
                                                + shiftType.toString());
    }
  }
}
