// Stand-in for the missing platform: the definition of a curve by its nodes.
package com.melranex.financial.analytics.curve;

import java.io.Serializable;
import java.util.Collection;
import java.util.SortedSet;

import com.google.common.collect.ImmutableSortedSet;
import com.melranex.financial.analytics.ircurve.strips.CurveNode;
import com.melranex.util.ArgumentChecker;

/**
 * A named curve and its nodes, sorted by tenor. Equal when name and nodes are equal.
 */
public class CurveDefinition implements Serializable {

  private static final long serialVersionUID = 1L;

  private final String _name;
  private final ImmutableSortedSet<CurveNode> _nodes;

  public CurveDefinition(String name, Collection<? extends CurveNode> nodes) {
    _name = ArgumentChecker.notNull(name, "name");
    _nodes = ImmutableSortedSet.copyOf(ArgumentChecker.notNull(nodes, "nodes"));
  }

  public String getName() {
    return _name;
  }

  public SortedSet<CurveNode> getNodes() {
    return _nodes;
  }

  @Override
  public boolean equals(Object obj) {
    return obj == this || (obj instanceof CurveDefinition && _name.equals(((CurveDefinition) obj)._name)
        && _nodes.equals(((CurveDefinition) obj)._nodes));
  }

  @Override
  public int hashCode() {
    return _name.hashCode() * 31 + _nodes.hashCode();
  }

  @Override
  public String toString() {
    return "CurveDefinition[" + _name + ", " + _nodes + "]";
  }
}
