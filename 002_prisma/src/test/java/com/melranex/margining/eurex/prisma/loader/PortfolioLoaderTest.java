package com.melranex.margining.eurex.prisma.loader;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import com.google.common.collect.ImmutableList;
import com.melranex.margining.financial.security.SensitivitiesSecurity;
import com.melranex.sesame.trade.TradeWrapper;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.testng.annotations.Test;

/**
 * How {@link PortfolioLoader} picks the reader of a file: by extension, and for CSV by its header.
 */
public class PortfolioLoaderTest {

  /** Maturity column: one sensitivities trade named after the file, rows after the header all read. */
  @Test
  public void csvDispatchedByHeader() throws IOException {
    Path dir = Files.createTempDirectory("pf");
    List<TradeWrapper<?>> trades = load(write(dir, "book1.csv", "Maturity,EUR.EONIA\n1Y,-1250\n2Y,-2400\n"));
    assertEquals(trades.size(), 1);
    assertEquals(trades.get(0).getTrade().getUniqueId().toString(), "EUREX_SENSITIVITIES~book1");
    double sum = 0;
    for (double value : ((SensitivitiesSecurity) trades.get(0).getSecurity()).getCurveSensitivities()
        .getSensitivities().values().iterator().next().getValues()) {
      sum += value;
    }
    assertEquals(sum, -3650, 1e-9);
    // tradeType column: the OTC trade file reader; otherwise the ETD position reader
    assertTrue(failure(write(dir, "otc.csv", "internalTradeID,tradeType\nT1,CAP\n")).contains("Unexpected instrument type: CAP"));
    assertTrue(failure(write(dir, "etd.csv", "Product ID,Instrument Type\nFGBL,Swap\n")).contains("Invalid instrument type 'Swap'"));
  }

  /** An unknown extension, and an unknown entry in a zip, fail the load. */
  @Test
  public void unsupportedFilesFail() throws IOException {
    Path dir = Files.createTempDirectory("pf");
    assertTrue(failure(write(dir, "book.txt", "x")).contains("Unexpected extension"));
    Path zip = dir.resolve("book.zip");
    try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
      out.putNextEntry(new ZipEntry("notes.txt"));
      out.write('x');
    }
    assertTrue(failure(zip).contains("Unknown trade file format in zip file notes.txt"));
  }

  private static Path write(Path dir, String name, String content) throws IOException {
    return Files.write(dir.resolve(name), content.getBytes(StandardCharsets.UTF_8));
  }

  private static List<TradeWrapper<?>> load(Path file) throws IOException {
    return PortfolioLoader.load(ImmutableList.<URL>of(file.toUri().toURL()), null).getTrades();
  }

  /** The messages of the exception and its causes. */
  private static String failure(Path file) throws IOException {
    try {
      load(file);
    } catch (RuntimeException ex) {
      StringBuilder messages = new StringBuilder();
      for (Throwable t = ex; t != null; t = t.getCause()) {
        messages.append(t.getMessage()).append('\n');
      }
      return messages.toString();
    }
    throw new AssertionError("loaded " + file);
  }
}
