/*
 * Tests ParCurveGroup, which holds named par curves, each added with an IborRole. The par rates of
 * a group reach a scenario's market data environment through MarketDataProviderImpl. configure()
 * hands each curve's node id mapper and definition, then the group's construction configuration,
 * to a CurveConfigurationAdaptor in that order. The builder rejects bad input. Par rates are keyed
 * by a synthetic security id made of group, curve and tenor joined by colons, which parRateId
 * rebuilds.
 */
package com.melranex.margining.core.curves;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertThrows;
import static org.testng.Assert.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.melranex.core.id.ExternalSchemes;
import com.melranex.financial.analytics.curve.CurveConstructionConfiguration;
import com.melranex.financial.analytics.curve.CurveDefinition;
import com.melranex.financial.analytics.curve.CurveNodeIdMapper;
import com.melranex.financial.analytics.curve.IborCurveTypeConfiguration;
import com.melranex.financial.analytics.ircurve.strips.CurveNode;
import com.melranex.financial.convention.FloatingIndex;
import com.melranex.financial.convention.frequency.PeriodFrequency;
import com.melranex.id.ExternalId;
import com.melranex.margining.core.MarginMethodologyId;
import com.melranex.margining.core.curves.adaptor.CurveConfigurationAdaptor;
import com.melranex.margining.core.market.BundleMarginMarketData;
import com.melranex.margining.core.market.InMemoryMarketDataStore;
import com.melranex.margining.core.market.MapMarginMarketDataBundle;
import com.melranex.margining.core.market.MarketDataProviderImpl;
import com.melranex.margining.core.scenario.MarginScenarioId;
import com.melranex.margining.core.scenario.MarginScenarioIdImpl;
import com.melranex.margining.core.scenario.MarginScenarioTypeImpl;
import com.melranex.sesame.marketdata.ScenarioMarketDataEnvironment;
import com.melranex.sesame.marketdata.RawId;
import com.melranex.util.time.Tenor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.testng.annotations.Test;
import org.threeten.bp.LocalDate;
import org.threeten.bp.Period;

/**
 * Tests {@link ParCurveGroup} with {@link ParCurve}, {@link SwapQuote} and {@link IborRole}.
 */
@Test
public class ParCurveGroupTest {

  private static final ExternalId FIXED = ExternalId.of("CONVENTION", "EUR Fixed 1Y");
  private static final ExternalId FLOATING = ExternalId.of("CONVENTION", "EUR Euribor 6M");
  /**
   * EURIBOR at a three-month frequency; iborRoleConfiguresTheIndexAtItsFrequency shows it becomes
   * an Ibor curve type configuration of the ISDA index "EUR-EURIBOR-Reuters-3M" with a three-month
   * tenor.
   */
  private static final IborRole ROLE_3M = IborRole.of(FloatingIndex.EUR_EURIBOR_REUTERS, PeriodFrequency.of(Period.ofMonths(3)), Tenor.THREE_MONTHS);
  private static final IborRole ROLE_6M = IborRole.of(FloatingIndex.EUR_EURIBOR_REUTERS, PeriodFrequency.of(Period.ofMonths(6)), Tenor.SIX_MONTHS);
  /**
   * The quotes are given 10Y before 2Y on purpose; the definition check below shows configure
   * orders the nodes by tenor.
   */
  private static final ParCurve CURVE_6M = ParCurve.of("EUR6M", ImmutableList.of(
      SwapQuote.of(Tenor.TEN_YEARS, FIXED, FLOATING, 0.02), SwapQuote.of(Tenor.TWO_YEARS, FIXED, FLOATING, 0.01)));
  private static final ParCurve CURVE_3M = ParCurve.of("EUR3M", ImmutableList.of(SwapQuote.of(Tenor.FIVE_YEARS, FIXED, FLOATING, 0.015)));

  /**
   * For example, "EUR", "EUR6M" and "P10Y" give the synthetic id of "EUR:EUR6M:P10Y". The tenor
   * takes the period text form (P10Y), not the node name (10Y).
   */
  private static ExternalId parRateId(String group, String curve, String tenor) {
    return ExternalSchemes.syntheticSecurityId(group + ":" + curve + ":" + tenor);
  }

  /** The par rates of a group held in a scenario's bundle become raw values of that scenario's environment. */
  public void parRatesReachTheMarketDataEnvironment() {
    ParCurveGroup group = ParCurveGroup.builder().name("EUR").addCurve(CURVE_6M, ROLE_6M).build();
    MarginScenarioId scenario = MarginScenarioIdImpl.of(MarginMethodologyId.of("PRISMA", "1"), MarginScenarioTypeImpl.HVAR, "S1");
    MapMarginMarketDataBundle bundle = MapMarginMarketDataBundle.builder().parCurveGroups(ImmutableMap.of("EUR", group)).build();
    // The in-memory store is empty, so every raw value in the environment comes from the bundle
    // passed for the scenario.
    ScenarioMarketDataEnvironment environment = new MarketDataProviderImpl(new InMemoryMarketDataStore())
        .getMarketDataEnvironment(ImmutableSet.of(scenario), LocalDate.of(2016, 3, 1), BundleMarginMarketData.of(ImmutableMap.of(scenario, bundle)));
    // The environment keys its data by the scenario's name, "S1", not by the full scenario id.
    assertEquals(environment.getData().keySet(), ImmutableSet.of("S1"));
    // Each quote of the curve becomes one raw value under a bundle of its par rate id, and nothing
    // else is added.
    assertEquals(environment.getData().get("S1").getData(), ImmutableMap.of(
        RawId.of(parRateId("EUR", "EUR6M", "P10Y").toBundle()), 0.02,
        RawId.of(parRateId("EUR", "EUR6M", "P2Y").toBundle()), 0.01));
  }

  /**
   * Each curve registers its node id mapper and its definition (nodes in tenor order) under its name, and the par
   * rate of each node under an id of group, curve and maturity; the group's construction configuration comes last.
   */
  public void configureRegistersCurvesThenTheGroup() {
    ParCurveGroup group = ParCurveGroup.builder().name("EUR")
        .addCurve(CURVE_3M, ROLE_3M).startNewGroup().addCurve(CURVE_6M, ROLE_6M).build();
    // startNewGroup puts EUR6M in a second construction group: index 0 maps to EUR3M and index 1
    // to EUR6M.
    assertEquals(group.getCurveGroups(), ImmutableListMultimap.of(0, "EUR3M", 1, "EUR6M"));
    List<String> names = new ArrayList<>();
    List<Object> configs = new ArrayList<>();
    Map<ExternalId, Double> parRates = new java.util.HashMap<>();
    // The adaptor records every registration in call order, so the checks below can test the order
    // as well as the content.
    group.configure(new CurveConfigurationAdaptor() {
      @Override
      public void registerConfig(String canonicalName, Object config) {
        names.add(canonicalName);
        configs.add(config);
      }

      @Override
      public void registerParRate(ExternalId externalId, double parRate) {
        parRates.put(externalId, parRate);
      }
    });
    // Five registrations: a node id mapper and a definition for each of the two curves, then one
    // for the group.
    assertEquals(names.size(), 5);
    // The group's configuration is registered last, under the group's own name.
    assertEquals(names.get(4), "EUR");
    assertTrue(configs.get(4) instanceof CurveConstructionConfiguration);
    int index6m = names.indexOf("EUR6M");
    assertTrue(configs.get(index6m) instanceof CurveNodeIdMapper);
    // A curve's definition is registered right after its mapper, under the same curve name.
    CurveDefinition definition = (CurveDefinition) configs.get(index6m + 1);
    assertEquals(definition.getName(), "EUR6M");
    // Nodes are named by tenor and come out 2Y before 10Y, although the quotes were given the
    // other way round.
    assertEquals(definition.getNodes().stream().map(CurveNode::getName).toArray(), new Object[] {"2Y", "10Y"});
    // Par rates of both construction groups are registered, each under an id with its own curve
    // name.
    assertEquals(parRates, ImmutableMap.of(parRateId("EUR", "EUR6M", "P10Y"), 0.02, parRateId("EUR", "EUR6M", "P2Y"), 0.01,
        parRateId("EUR", "EUR3M", "P5Y"), 0.015));
  }

  public void iborRoleConfiguresTheIndexAtItsFrequency() {
    assertEquals(ROLE_3M.toCurveTypeConfiguration(),
        new IborCurveTypeConfiguration(ExternalSchemes.isda("EUR-EURIBOR-Reuters-3M"), Tenor.THREE_MONTHS));
  }

  public void invalidGroupsAreRejected() {
    // A curve added without an IborRole is rejected.
    assertThrows(IllegalArgumentException.class, () -> ParCurveGroup.builder().name("EUR").addCurve(CURVE_6M));
    // A second curve named EUR6M, with another role and no quotes, is rejected before build() is
    // reached.
    assertThrows(IllegalArgumentException.class, () -> ParCurveGroup.builder().name("EUR")
        .addCurve(CURVE_6M, ROLE_6M).addCurve(ParCurve.of("EUR6M", ImmutableList.of()), ROLE_3M));
    // A group named like one of its curves is rejected at build(); configure would otherwise
    // register two configurations under the name EUR6M.
    assertThrows(IllegalArgumentException.class, () -> ParCurveGroup.builder().name("EUR6M").addCurve(CURVE_6M, ROLE_6M).build());
  }
}
