/*
 * Presents a read-only view of another Guava table in which only cells whose column key passes a
 * predicate are visible. Reads go to the delegate and are filtered through the column predicate,
 * or through a cell predicate built from it, so later changes to the delegate show through; every
 * write method throws UnsupportedOperationException.
 */
package com.melranex.margining.core.util;

import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ForwardingTable;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Table wrapper that filters out columns which don't match a predicate.
 *
 * @param <R>  the row key type
 * @param <C>  the column key type
 * @param <V>  the cell value type
 */
public final class ColumnFilteredTable<R, C, V> extends ForwardingTable<R, C, V> {

  private final Table<R, C, V> _delegate;
  private final Predicate<C> _predicate;
  /**
   * Applies the column predicate to a cell's column key, so cell sets are filtered by the same
   * rule as columns.
   */
  private final Predicate<Table.Cell<R, C, V>> _cellPredicate;

  @Override
  protected Table<R, C, V> delegate() {
    return _delegate;
  }

  public static <R, C, V> ColumnFilteredTable<R, C, V> create(Table<R, C, V> delegate, Predicate<C> predicate) {
    return new ColumnFilteredTable<>(delegate, predicate);
  }

  private ColumnFilteredTable(Table<R, C, V> delegate, Predicate<C> predicate) {
    _delegate = delegate;
    _predicate = predicate;
    _cellPredicate = Predicates.compose(_predicate, new Function<Table.Cell<R, C, V>, C>() {
      @Override
      public C apply(Table.Cell<R, C, V> input) {
        return input.getColumnKey();
      }
    });
  }

  @Override
  public Set<Table.Cell<R, C, V>> cellSet() {
    return Sets.filter(_delegate.cellSet(), _cellPredicate);
  }

  @Override
  public void clear() {
    throw writesNotSupported();
  }

  @Override
  public Map<R, V> column(C columnKey) {
    // A rejected column yields an empty immutable map rather than the delegate's column.
    return _predicate.apply(columnKey) ? _delegate.column(columnKey) : ImmutableMap.<R, V>of();
  }

  @Override
  public Set<C> columnKeySet() {
    return Sets.filter(_delegate.columnKeySet(), _predicate);
  }

  @Override
  public Map<C, Map<R, V>> columnMap() {
    return Maps.filterKeys(_delegate.columnMap(), _predicate);
  }

  @Override
  public boolean contains(Object rowKey, Object columnKey) {
    // The delegate is checked first, so the predicate only sees keys of columns present in the
    // delegate.
    return _delegate.contains(rowKey, columnKey) && _predicate.apply((C) columnKey);
  }

  @Override
  public boolean containsColumn(Object columnKey) {
    return _delegate.containsColumn(columnKey) && _predicate.apply((C) columnKey);
  }

  @Override
  public boolean containsValue(Object value) {
    // Scans the filtered cells, so the cost grows with the number of cells rather than being a
    // single delegate lookup.
    for (Table.Cell<R, C, V> cell : cellSet()) {
      if (Objects.equal(cell.getValue(), value)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public V get(Object rowKey, Object columnKey) {
    if (contains(rowKey, columnKey)) {
      return _delegate.get(rowKey, columnKey);
    } else {
      return null;
    }
  }

  @Override
  public boolean isEmpty() {
    // True when the delegate is empty or when no remaining column passes the predicate.
    return _delegate.isEmpty() || Sets.filter(columnKeySet(), _predicate).isEmpty();
  }

  @Override
  public V put(R rowKey, C columnKey, V value) {
    throw writesNotSupported();
  }

  @Override
  public void putAll(Table<? extends R, ? extends C, ? extends V> table) {
    throw writesNotSupported();
  }

  @Override
  public V remove(Object rowKey, Object columnKey) {
    throw writesNotSupported();
  }

  @Override
  public Map<C, V> row(R rowKey) {
    return Maps.filterKeys(_delegate.row(rowKey), _predicate);
  }

  @Override
  public Map<R, Map<C, V>> rowMap() {
    // Rows are kept even when every column is filtered out, so a row may map to an empty map.
    return Maps.transformValues(_delegate.rowMap(), new Function<Map<C, V>, Map<C, V>>() {
      @Override
      public Map<C, V> apply(Map<C, V> input) {
        return Maps.filterKeys(input, _predicate);
      }
    });
  }

  @Override
  public int size() {
    // Recounts the filtered cell set on each call, with no caching.
    return cellSet().size();
  }

  @Override
  public Collection<V> values() {
    Iterable<V> iterable = Iterables.transform(cellSet(), new Function<Table.Cell<R, C, V>, V>() {
      @Override
      public V apply(Table.Cell<R, C, V> input) {
        return input.getValue();
      }
    });
    // Copied into a new list, so the result is a snapshot rather than a live view like the other
    // accessors.
    return Lists.newArrayList(iterable);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof Table) {
      Table<R, C, V> table = (Table<R, C, V>) obj;
      // Compares cell sets, so it equals any Table holding exactly the visible cells, whatever its
      // class.
      return table.cellSet().equals(cellSet());
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return cellSet().hashCode();
  }

  private RuntimeException writesNotSupported() {
    throw new UnsupportedOperationException("Writes are not supported by this implementation");
  }
}
