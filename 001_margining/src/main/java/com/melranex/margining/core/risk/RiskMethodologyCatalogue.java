package com.melranex.margining.core.risk;

import com.melranex.margining.core.MarginMethodologyId;

import org.threeten.bp.LocalDate;

/**
 * Catalogue of risk methodologies.
 */
public interface RiskMethodologyCatalogue {

  /**
   * Obtains a risk methodology given its identifier and the date it should apply to.
   *
   * @param date  the date the risk methodology applies to
   * @param methodologyId  the ID of the risk methodology
   * @return the matching risk methodology
   */
  RiskMethodology get(LocalDate date, MarginMethodologyId methodologyId);

  /**
   * Adds a risk methodology to be used on a given date.
   * <p>
   * The methodology is associated with the specified ID and will be valid for the specified date.
   *
   * @param date  the date the risk methodology is valid for
   * @param methodologyId  the ID to associate the methodology with
   * @param methodology  the methodology
   */
  void add(LocalDate date, MarginMethodologyId methodologyId, RiskMethodology methodology);

}
