package com.melranex.margining.core.request.filter;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.melranex.id.ExternalId;
import com.melranex.sesame.trade.TradeWrapper;

import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Utilities for portfolio groups
 */
public final class PortfolioGroups {

  private PortfolioGroups() {
  }
 
  /**
   * A single shared instance that matches every trade. It holds no state, so one copy serves all
   * callers.
   */
  private static final PortfolioGroup s_alwaysTrue = new PortfolioGroup() {
    @Override
    public boolean contains(TradeWrapper<?> trade) {
      return true;
    }

    @Override
    public String toString() {
      return "AlwaysTruePortfolioGroup";
    }
  };

  /**
   * @return the always true portfolio group
   */
  public static PortfolioGroup alwaysTrue() {
    return s_alwaysTrue;
  }

  /**
   * Create a predicate that checks whether the supplied trade has any of the ids.
   *
   * @param externalIds the ids
   * @return the predicate
   */
  public static PortfolioGroup ofExternalIds(final Set<ExternalId> externalIds) {
    // defensive copy so the group is immutable
    final ImmutableSet<ExternalId> ids = ImmutableSet.copyOf(externalIds);
    return new PortfolioGroup() {
      @Override
      public boolean contains(final TradeWrapper<?> trade) {
        // True when at least one id in the security's bundle is in the copied set. An empty id set
        // therefore matches no trade.
        return !Sets.intersection(trade.getSecurity().getExternalIdBundle().getExternalIds(), ids).isEmpty();
      }

      @Override
      public String toString() {
        // Prints only the copied ids, so two groups with the same ids print the same.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
            .append("ids", ids)
            .toString();
      }
    };
  }
}
