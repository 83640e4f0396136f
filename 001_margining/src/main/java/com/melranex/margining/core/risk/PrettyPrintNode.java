package com.melranex.margining.core.risk;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.melranex.util.ArgumentChecker;

import java.util.List;

/**
 * A node of a text tree: a line of text and the nodes printed, further indented, below it.
 */
public final class PrettyPrintNode {

  private final String _line;
  private final ImmutableList<PrettyPrintNode> _subNodes;

  private PrettyPrintNode(String line, List<PrettyPrintNode> subNodes) {
    _line = ArgumentChecker.notNull(line, "line");
    _subNodes = ImmutableList.copyOf(subNodes);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Prints this node and, below it, its sub-nodes, each line ending with a new line.
   *
   * @param indent the number of spaces before this node's line
   * @param step the number of spaces each level of sub-nodes is further indented by
   * @return the text of the tree
   */
  public String print(int indent, int step) {
    StringBuilder buf = new StringBuilder();
    print(buf, indent, step);
    return buf.toString();
  }

  private void print(StringBuilder buf, int indent, int step) {
    String pad = Strings.repeat(" ", indent);
    // A line holding line breaks has each of its lines indented.
    for (String text : _line.split("\\r?\\n", -1)) {
      buf.append(pad).append(text).append('\n');
    }
    for (PrettyPrintNode node : _subNodes) {
      node.print(buf, indent + step, step);
    }
  }

  /**
   * The builder for {@code PrettyPrintNode}; a node has no sub-nodes unless they are set.
   */
  public static final class Builder {

    private String _line;
    private List<PrettyPrintNode> _subNodes = ImmutableList.of();

    private Builder() {
    }

    public Builder line(String line) {
      _line = line;
      return this;
    }

    public Builder subNodes(List<PrettyPrintNode> subNodes) {
      _subNodes = ArgumentChecker.notNull(subNodes, "subNodes");
      return this;
    }

    public PrettyPrintNode build() {
      return new PrettyPrintNode(_line, _subNodes);
    }
  }
}
