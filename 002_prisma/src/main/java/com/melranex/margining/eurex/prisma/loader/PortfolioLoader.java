package com.melranex.margining.eurex.prisma.loader;

import au.com.bytecode.opencsv.CSVReader;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.io.ByteSource;
import com.google.common.io.ByteStreams;
import com.google.common.io.Files;
import com.google.common.io.Resources;
import com.melranex.MelraNexRuntimeException;
import com.melranex.margining.core.data.FileUtils;
import com.melranex.margining.core.trade.ImmutableMarginPortfolio;
import com.melranex.margining.core.trade.MarginPortfolio;
import com.melranex.margining.core.util.OgmLinkResolver;
import com.melranex.margining.eurex.prisma.cli.portfolio.EurexFpmlPartySelector;
import com.melranex.margining.eurex.prisma.data.FileResources;
import com.melranex.margining.eurex.prisma.replication.trade.parsers.CompoundReader;
import com.melranex.margining.eurex.prisma.replication.trade.parsers.EurexEtdTradeFileReader;
import com.melranex.margining.eurex.prisma.replication.trade.parsers.EurexFixmlTradeParser;
import com.melranex.margining.eurex.prisma.replication.trade.parsers.EurexOtcTradeFileReader;
import com.melranex.margining.eurex.prisma.replication.trade.parsers.EurexSensitivityFileReader;
import com.melranex.margining.eurex.prisma.replication.trade.parsers.FpmlTradeParser;
import com.melranex.sesame.trade.TradeWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FilenameUtils;
import org.joda.beans.ser.JodaBeanSer;

/**
 * Utilities for loading portfolios of trades from xml, zip, csv and json files.
 */
public class PortfolioLoader {

  /** XML file extension */
  private static final String XML_EXTENSION = "xml";
  /** ZIP file extension */
  private static final String ZIP_EXTENSION = "zip";
  /** CSV file extension */
  private static final String CSV_EXTENSION = "csv";
  /** JSON file extension */
  private static final String JSON_EXTENSION = "json";
  /** CSV maturity column header label */
  private static final String MATURITY_HEADER = "Maturity";
  /** CSV trade type column header label */
  private static final String TRADE_TYPE_HEADER = "tradeType";

  /**
   * Loads a set of files containing trades, attempts to determine their type and composes them to produce a single
   * margin portfolio
   *
   * @param portfolioUrls the urls containing the trades
   * @param linkResolver the link resolver
   * @return a margin portfolio containing each of the trades in the files
   */
  public static MarginPortfolio load(List<URL> portfolioUrls, OgmLinkResolver linkResolver) {

    List<TradeWrapper<?>> trades = Lists.newArrayList();

    for (URL portfolioUrl : portfolioUrls) {

      try {
        // Only the last path segment's extension decides the loader, and it is lower-cased here,
        // so "PF.XML" and "pf.xml" both load as XML.
        String extension = Files.getFileExtension(portfolioUrl.toString()).toLowerCase();
        switch (extension) {
          case XML_EXTENSION:
            trades.addAll(loadTradeXml(portfolioUrl, linkResolver));
            break;
          case ZIP_EXTENSION:
            trades.addAll(loadZippedPortfolio(portfolioUrl, linkResolver));
            break;
          case CSV_EXTENSION:
            trades.addAll(loadCsv(portfolioUrl, linkResolver));
            break;
          case JSON_EXTENSION:
            trades.add(loadTradeJson(portfolioUrl));
            break;
          default:
            throw new MelraNexRuntimeException("Unexpected extension: " + portfolioUrl);
        }
      } catch (Exception e) {
        // This also re-wraps the unexpected-extension exception from the switch, adding the file
        // URL. The first failing file aborts the whole load, so no partial portfolio is returned.
        throw new MelraNexRuntimeException("Encountered exception processing file: " + portfolioUrl, e);
      }
    }

    // Trades from all files are merged into one portfolio, in the order the URLs were given.
    return ImmutableMarginPortfolio.ofTrades(trades);
  }

  /**
   * Loads in the trades from a csv file.
   *
   * @param url       The URL for the csv file.
   * @param linkResolver The link resolver
   * @return          The list of trades.
   */
  private static List<TradeWrapper<?>> loadCsv(final URL url, final OgmLinkResolver linkResolver) {
    try (Reader reader = FileUtils.openFileReader(url)) {
      return readTradeCsv(reader, linkResolver, url);
    } catch (IOException e) {
      throw new MelraNexRuntimeException("Failed to read trades from CSV file " + url, e);
    }
  }

  /**
   * Loads in any trades from xml, json or csv files within a zip file.
   *
   * @param url          The URL for the zip.
   * @param linkResolver The link resolver
   * @return          The list of trades.
   */
  private static List<TradeWrapper<?>> loadZippedPortfolio(final URL url, final OgmLinkResolver linkResolver) {

    try {
      final List<TradeWrapper<?>> trades = Lists.newArrayList();

      // Find the files in the zip file and parse them according to their extension
      final FileUtils.FileSetVisitor fileSetVisitor = new FileUtils.FileSetVisitor() {

        @Override
        public void visit(ZipEntry tradeEntry, ZipInputStream zis) throws IOException {
          // Entry extensions are not lower-cased, unlike the top-level check, so they must match
          // exactly. A nested zip also reaches the default branch and fails the whole archive.
          String extension = Files.getFileExtension(tradeEntry.getName());

          switch (extension) {
            case XML_EXTENSION:
              // The entry is copied into memory because readTradeXml reads its source twice: once
              // to sniff the format, then again through openStream. A wrapper over the shared zip
              // stream could not be reopened.
              ByteSource byteSource = ByteSource.wrap(ByteStreams.toByteArray(zis));
              trades.addAll(readTradeXml(byteSource, linkResolver));
              break;
            case JSON_EXTENSION:
              // The reader is not closed, because closing an InputStreamReader closes the zip
              // stream beneath it, which the remaining entries still need.
              trades.add(readTradeJson(new InputStreamReader(zis, StandardCharsets.UTF_8)));
              break;
            case CSV_EXTENSION:
              // A URL resolved from the entry name is passed, so a sensitivity file is named after
              // its entry rather than after the zip.
              URL entryUrl = new URL(url, tradeEntry.getName());
              trades.addAll(readTradeCsv(new InputStreamReader(zis, StandardCharsets.UTF_8), linkResolver, entryUrl));
              break;
            default:
              throw new MelraNexRuntimeException("Unknown trade file format in zip file " + tradeEntry.getName());
          }
        }
      };
      FileUtils.eachZipEntry(url, fileSetVisitor);

      return trades;
    } catch (IOException e) {
      throw new MelraNexRuntimeException("Error trying to parse trades in zip file " + url, e);
    }
  }

  /**
   * Loads in the trades from an xml file.
   *
   * @param url          The URL for the xml.
   * @param linkResolver The link resolver
   * @return          The list of trades.
   */
  private static List<TradeWrapper<?>> loadTradeXml(URL url, final OgmLinkResolver linkResolver) {
    try {

      return readTradeXml(Resources.asByteSource(url), linkResolver);

    } catch (IOException e) {
      throw new MelraNexRuntimeException("Error reading xml trade " + url, e);
    }
  }

  /**
   * Loads in a trade from an OG-JSON file.
   *
   * @param url          The URL for the json.
   * @return          The trade.
   */
  private static TradeWrapper<?> loadTradeJson(URL url) {
    String path = url.toString();
    try (Reader reader = FileResources.toReader(url)) {
      return readTradeJson(reader);
    } catch (IOException e) {
      throw new MelraNexRuntimeException("Error reading json trade " + path, e);
    }
  }

  /**
   * Reads XML trades in OG bean, FIXML or FpML format.
   * @param xmlByteSource XML trade
   * @param linkResolver The link resolver
   * @return  The list of trades.
   * @throws IOException if the parsing fails
   */
  private static List<TradeWrapper<?>> readTradeXml(ByteSource xmlByteSource, OgmLinkResolver linkResolver) throws IOException {

    String xmlString = xmlByteSource.asCharSource(StandardCharsets.UTF_8).read();
    // Only the first 1000 characters are sniffed. A marker that appears later is missed, and the
    // document falls through to the FpML parser.
    String xmlStart = xmlString.substring(0, Math.min(1000, xmlString.length()));

    // "<bean " is tested before "FIXML", so an OG bean document that mentions FIXML near its top
    // is still read as a bean.
    if (xmlStart.contains("<bean ")) {  // OG format
      TradeWrapper<?> trade = (TradeWrapper<?>) JodaBeanSer.PRETTY.xmlReader().read(xmlByteSource.openStream());
      return ImmutableList.of(trade);
    } else if (xmlStart.contains("FIXML")) { // FIXML
      return EurexFixmlTradeParser.parseTrades(xmlByteSource, linkResolver);
    }

    // Otherwise it's FPML
    return new FpmlTradeParser(xmlByteSource, new EurexFpmlPartySelector()).parseTrades();
  }

  /**
   * Reads a trade from the given json
   * @param jsonReader the reader
   * @return the trade
   */
  private static TradeWrapper<?> readTradeJson(Reader jsonReader) {
    return (TradeWrapper<?>) JodaBeanSer.PRETTY.jsonReader().read(jsonReader);
  }

  /**
   * Reads in trades from CSV format
   * @param tradeReader the reader for the trade csv
   * @param linkResolver the link resolver
   * @param url the url of the file
   * @return a set of unprocessed trades constructed from the CSV
   * @throws IOException if an error occurs reading the file
   */
  private static List<TradeWrapper<?>> readTradeCsv(Reader tradeReader, OgmLinkResolver linkResolver, URL url) throws IOException {

    BufferedReader br = new BufferedReader(tradeReader);
    String header = br.readLine();
    // An empty file yields no trades rather than an error.
    if (header == null) {
      return ImmutableList.of();
    }

    // The header is parsed with CSVReader so that quoted column names are split the same way the
    // downstream readers split them.
    CSVReader csvReader = new CSVReader(new StringReader(header), ',');

    // Determine the format from the column headers
    Set<String> columns = ImmutableSet.copyOf(csvReader.readNext());

    // readLine strips the line terminator and consumes the header. This puts the header and a
    // newline back in front of the unread rest, so each parser sees the complete file.
    Reader itemReader = new CompoundReader(new StringReader(header + '\n'), br);

    // Dispatch on format
    if (columns.contains(MATURITY_HEADER)) {
      // The whole file becomes a single trade, named by its base name, for example "/data/PF1.csv"
      // gives "PF1".
      return ImmutableList.of(EurexSensitivityFileReader.parse(itemReader, FilenameUtils.getBaseName(url.getFile())));
    } else if (columns.contains(TRADE_TYPE_HEADER)) {
      return EurexOtcTradeFileReader.parse(itemReader);
    } else {
      return EurexEtdTradeFileReader.parse(linkResolver, itemReader);
    }
  }

}
