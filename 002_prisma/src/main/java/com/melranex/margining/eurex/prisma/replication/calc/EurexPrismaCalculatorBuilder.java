package com.melranex.margining.eurex.prisma.replication.calc;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.melranex.margining.core.measure.PortfolioMeasureCalculator;
import com.melranex.margining.core.request.PortfolioMeasure;
import com.melranex.margining.core.risk.RiskSubGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * Constructs {@link PortfolioMeasureCalculator} objects
 */
public class EurexPrismaCalculatorBuilder {

  /** The PortfolioMeasures used in the calculations required by this builder */
  private final Set<PortfolioMeasure> _portfolioMeasures;

  /** Used to actually construct the calculator */
  private final Injector _pricingContext;

  /**
   * @param portfolioMeasures The portfolio measures needed in the calculations made by this builder
   * @param pricingContext The injector used to build portfolio measure calculators
   */
  @Inject
  public EurexPrismaCalculatorBuilder(final Set<PortfolioMeasure> portfolioMeasures,
                                      final Injector pricingContext) {
    _portfolioMeasures = portfolioMeasures;
    _pricingContext = pricingContext;
  }

  /**
   * Constructs any necessary portfolio measure calculators for the measures in the risk
   * sub group
   *
   * @param riskSubGroup The risk sub group to be calculated
   * @return Calculators for elements of the risk sub group calculations
   */
  public Set<PortfolioMeasureCalculator> createCalculators(final RiskSubGroup riskSubGroup) {

    // The set merges calculators that are equal, so duplicate classes yield one entry when their
    // instances compare equal.
    Set<PortfolioMeasureCalculator> calculators = new HashSet<>();
    // Constructs an actual instance of each calculator class through the injector
    for (Class<? extends PortfolioMeasureCalculator> calculatorClass : riskSubGroup.getPortfolioMeasureCalculators()) {
      // The injector's bindings decide whether each call returns a new instance or a shared one,
      // and it throws if a class cannot be built.
      PortfolioMeasureCalculator calc = _pricingContext.getInstance(calculatorClass);
      calculators.add(calc);
    }
    return calculators;
  }

}
