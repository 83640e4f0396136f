package com.melranex.margining.eurex.prisma.replication.util;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.melranex.margining.core.risk.RiskGroup;
import com.melranex.margining.core.risk.RiskMethodology;
import com.melranex.margining.core.risk.RiskSubGroup;
import com.melranex.margining.core.trade.ImmutableMarginPortfolio;
import com.melranex.margining.core.trade.MarginPortfolio;
import com.melranex.margining.eurex.prisma.replication.request.EurexPrismaReplicationRequests;
import com.melranex.util.ArgumentChecker;

import java.util.Map;

public final class RiskGroupUtils {

  private RiskGroupUtils() {
    // utilities class, do nothing
  }

  /**
   * Returns the risk sub-group to be used for OTC trades. Fails if there is no OTC (VAR fixed income)
   * sub-group in the methodology; if there are several, the first one found is returned.
   *
   * @param methodology  a fully initialised risk methodology
   * @return the OTC risk sub-group
   */
  public static RiskSubGroup getOtcRiskSubGroup(RiskMethodology methodology) {

    RiskSubGroup riskSubGroup = findOtcRiskSubGroup(methodology);

    // Fail fast here, so that getOtcRiskSubGroup never returns null. Callers that can cope without
    // OTC should use containsOtcRiskSubGroup instead.
    Preconditions.checkState(riskSubGroup != null,
        "Unable to find OTC group in given methodology. Is OTC market data loaded? %s", methodology);

    return riskSubGroup;
  }

  public static boolean containsOtcRiskSubGroup(RiskMethodology methodology) {
    RiskSubGroup riskSubGroup = findOtcRiskSubGroup(methodology);
    return riskSubGroup != null;
  }

  /**
   * Walks groups and their sub-groups in methodology order and stops at the first OTC match.
   * Returns null when no OTC sub-group exists.
   */
  private static RiskSubGroup findOtcRiskSubGroup(RiskMethodology methodology) {
    for (RiskGroup group : methodology.getGroups()) {
      for (RiskSubGroup subGroup : group.getSubGroups()) {
        if (isOtcSubGroup(subGroup)) {
          return subGroup;
        }
      }
    }
    return null;
  }

  /**
   * Check if {@link RiskSubGroup} is OTC
   *
   * @param subGroup non-null reference
   * @return true if is OTC, false otherwise
   */
  public static boolean isOtcSubGroup(RiskSubGroup subGroup) {
    // Matching is by name only, against the name of the VAR fixed income OTC measure. If that
    // measure's name changes, no sub-group will match.
    return subGroup.getName()
      .equals(EurexPrismaReplicationRequests.portfolioMeasures().varFixedIncomeOtc().getName());
  }

  /**
   * Given a set of positions (the margin portfolio), allocates them into each RiskSubGroup using the
   * sub-group's portfolio filter. Fails if any position is not allocated to a sub-group.
   *
   * @param methodology  a fully initialised risk methodology
   * @param inputPortfolio  portfolio to be allocated to risk groups
   * @return map from each RiskSubGroup to the portfolio of securities allocated to that group
   */
  public static Map<RiskSubGroup, MarginPortfolio> allocateToSubGroups(
      RiskMethodology methodology,
      MarginPortfolio inputPortfolio) {
    ImmutableMap.Builder<RiskSubGroup, MarginPortfolio> portfolioBuilder = ImmutableMap.builder();
    // Holds the union of every position placed in some sub-group. A position accepted by several
    // filters appears in each of those sub-groups' portfolios.
    MarginPortfolio allocated = ImmutableMarginPortfolio.empty();

    for (RiskSubGroup subGroup : methodology.getAllSubGroups()) {
      MarginPortfolio subGroupPortfolio = subGroup.filterPortfolio(inputPortfolio);
      // Sub-groups whose filter accepts nothing are left out of the returned map.
      if (!subGroupPortfolio.isEmpty()) {
        portfolioBuilder.put(subGroup, subGroupPortfolio);
        allocated = allocated.mergedWith(subGroupPortfolio);
      }
    }
    // Whatever no filter accepted is left over. Any leftover position fails the whole call, so no
    // trade is silently dropped.
    MarginPortfolio unallocated = inputPortfolio.difference(allocated);
    ArgumentChecker.isTrue(unallocated.isEmpty(),
        "No suitable risk sub group configuration found for one or more trades." +
            " Check appropriate ETD and OTC data is loaded. {}",
        unallocated);
    return portfolioBuilder.build();
  }
}
