package com.melranex.margining.util;

import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Lists;
import com.melranex.id.UniqueId;
import com.melranex.margining.core.trade.ImmutableMarginPortfolio;
import com.melranex.margining.core.trade.MarginPortfolio;
import com.melranex.sesame.trade.TradeWrapper;
import com.melranex.util.ArgumentChecker;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.LineIterator;
import org.apache.commons.lang.StringUtils;

/**
 * Helper to add attributes to trades from external sources.
 */
public final class TradeAttributeHelper {

  private ImmutableTable<UniqueId, String, String> _attributesToApply;

  private TradeAttributeHelper(ImmutableTable<UniqueId, String, String> attributesToApply) {
    _attributesToApply = ArgumentChecker.notNull(attributesToApply, "attributesToApply");
  }

  /**
   * Creates an attribute helper from a CSV file.
   *
   * @param attributesFile a CSV file with the first column being the id scheme, the second being the id value and
   *                       the remaining columns being attributes to apply to the trade
   * @return the helper that will apply the supplied attribute to trades
   * @throws IOException if there's a problem reading the file
   */
  public static TradeAttributeHelper fromFile(URL attributesFile) throws IOException {
    LineIterator lineIterator = IOUtils.lineIterator(new InputStreamReader(
        attributesFile.openStream(), StandardCharsets.UTF_8));
    ImmutableTable.Builder<UniqueId, String, String> builder = ImmutableTable.builder();
    try {
      // The first line is a header naming the columns by position. An empty file fails here because
      // there is no line to read.
      String header = lineIterator.next();
      List<String> columns = Lists.<String>newArrayList(Splitter.on(",").split(header));

      while (lineIterator.hasNext()) {
        // Fields are split on every comma with no quoting, so values cannot contain commas. Each row
        // needs at least the two id fields and no more fields than the header.
        List<String> attributeList = Lists.newArrayList(Splitter.on(",").split(lineIterator.next()));
        String idScheme = attributeList.get(0);
        String idValue = attributeList.get(1);
        for (int i = 2; i < attributeList.size(); i++) {
          String column = columns.get(i);
          // Blank or whitespace-only cells add no attribute, so the trade keeps any existing value
          // for that column.
          String value = StringUtils.trimToNull(attributeList.get(i));

          if (value != null) {
            builder.put(UniqueId.of(idScheme, idValue), column, value);
          }
        }
      }
    } finally {
      LineIterator.closeQuietly(lineIterator);
    }
    // The builder rejects the same id and column appearing twice, so rows repeating an id with
    // overlapping columns fail here.
    return new TradeAttributeHelper(builder.build());
  }

  /**
   * Applies a trade id based set of attributes to a portfolio.
   *
   * @param portfolio the portfolio to which the trades belong
   * @return a new portfolio with the same trades but with newly applied attributes
   */
  public MarginPortfolio applyById(MarginPortfolio portfolio) {
    return ImmutableMarginPortfolio.ofTrades(applyById(portfolio.getTrades()));
  }

  /**
   * Applies a trade id based set of attributes to a list of trades.
   *
   * @param trades the list of trades to apply the attributes to
   * @return the list of updated trades
   */
  public List<TradeWrapper<?>> applyById(Iterable<TradeWrapper<?>> trades) {
    List<TradeWrapper<?>> updatedTrades = Lists.newArrayList();

    for (TradeWrapper<?> trade : trades) {
      // Trades with no row get an empty map and keep their attributes unchanged. Output order
      // follows input order.
      ImmutableMap<String, String> attributes = _attributesToApply.row(trade.getTrade().getUniqueId());
      updatedTrades.add(TradeUtils.addAttributes(trade, attributes));
    }
    return updatedTrades;
  }
}
