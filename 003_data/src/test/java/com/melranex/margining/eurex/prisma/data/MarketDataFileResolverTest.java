/*
 * Checks how MarketDataFileResolver finds market-data files under a file: base folder for one
 * valuation date, and how FileResources.byPath treats each kind of path. Each resolver lookup
 * searches the folder named by the date (yyyyMMdd) and one sub-folder, OTC, ETD or fixings. A name
 * matches only with the template number before the date, in any case.
 */
package com.melranex.margining.eurex.prisma.data;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.melranex.DataNotFoundException;
import com.melranex.MelraNexRuntimeException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.testng.annotations.Test;
import org.threeten.bp.LocalDate;

/**
 * Market-data file lookup: folders by date, file names by template before date, case-insensitive, and the fixings file.
 */
public class MarketDataFileResolverTest {

  @Test
  public void findsFilesByTemplateThenDateIgnoringCase() throws Exception {
    Path base = Files.createTempDirectory("md");
    Path otc = Files.createDirectories(base.resolve("20150105/OTC"));
    Path etd = Files.createDirectories(base.resolve("20150105/ETD"));
    Files.createFile(otc.resolve("prisma_210_20150105.csv"));
    // The date comes before the template number here, so this file does not satisfy the template
    // 202 lookup below.
    Files.createFile(otc.resolve("20150105_202.csv"));
    // These two names differ only in case; etdTheoreticalPrices returns both.
    Files.createFile(etd.resolve("THEOINST_a_20150105.txt"));
    Files.createFile(etd.resolve("theoinst_b_20150105.txt"));
    MarketDataFileResolver resolver = new MarketDataFileResolver("file:" + base, LocalDate.of(2015, 1, 5));

    assertTrue(resolver.otcBaseInterestRateCurves().getPath().endsWith("prisma_210_20150105.csv"));
    assertEquals(resolver.etdTheoreticalPrices().size(), 2);
    // The only file carrying 202 has the date first, so nothing matches; the message names the
    // template and the folder date.
    DataNotFoundException missing = expectThrows(DataNotFoundException.class, resolver::otcScenarioRiskFactor);
    assertTrue(missing.getMessage().contains("template 202 on 20150105"), missing.getMessage());
    // The ETD folder holds no settle-price file, so this lookup fails as well.
    expectThrows(DataNotFoundException.class, resolver::etdSettlePrices);
  }

  @Test
  public void needsExactlyOneFixingsFile() throws Exception {
    Path base = Files.createTempDirectory("md");
    Path fixings = Files.createDirectories(base.resolve("20150105/fixings"));
    MarketDataFileResolver resolver = new MarketDataFileResolver("file:" + base, LocalDate.of(2015, 1, 5));
    // An empty fixings folder fails, so at least one file is required.
    expectThrows(DataNotFoundException.class, resolver::rateResets);
    Files.createFile(fixings.resolve("eur_fixings.csv"));
    assertEquals(Paths.get(resolver.rateResets().toURI()), fixings.resolve("eur_fixings.csv"));
    // A .csv.gz file also counts as a fixings file, so two now match and the lookup refuses to
    // pick one.
    Files.createFile(fixings.resolve("usd_fixings.csv.gz"));
    assertTrue(expectThrows(DataNotFoundException.class, resolver::rateResets).getMessage().contains("Too many"));
  }

  @Test
  public void pathsByProtocol() throws Exception {
    Path dir = Files.createTempDirectory("profile");
    assertEquals(Paths.get(FileResources.byPath("file:" + dir.resolve("a.csv")).toURI()), dir.resolve("a.csv"));
    expectThrows(DataNotFoundException.class, () -> FileResources.byPath("no/such/resource.csv"));
    // DataNotFoundException is a subclass of MelraNexRuntimeException and would also pass here, so
    // this only proves that http: is refused, not which subtype is thrown.
    expectThrows(MelraNexRuntimeException.class, () -> FileResources.byPath("http://host/a.csv"));
  }
}
