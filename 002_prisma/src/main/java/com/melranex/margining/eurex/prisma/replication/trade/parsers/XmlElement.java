package com.melranex.margining.eurex.prisma.replication.trade.parsers;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.List;

/**
 * An element of an {@link XmlFile}: its local name, attributes, trimmed text content and child elements.
 */
public final class XmlElement {

  private final String _name;
  private final ImmutableMap<String, String> _attributes;
  private final String _content;
  private final ImmutableList<XmlElement> _children;

  XmlElement(String name, ImmutableMap<String, String> attributes, String content, ImmutableList<XmlElement> children) {
    _name = name;
    _attributes = attributes;
    _content = content;
    _children = children;
  }

  /**
   * Gets the local name of the element.
   * @return the name
   */
  public String getName() {
    return _name;
  }

  /**
   * Gets the text content of the element, trimmed.
   * @return the content, empty if none
   */
  public String getContent() {
    return _content;
  }

  /**
   * Gets the attributes by local name.
   * @return the attributes
   */
  public ImmutableMap<String, String> getAttributes() {
    return _attributes;
  }

  /**
   * Gets an attribute that must be present.
   * @param name  the attribute name
   * @return the value
   * @throws IllegalArgumentException if it is absent
   */
  public String getAttribute(String name) {
    String value = _attributes.get(name);
    if (value == null) {
      throw new IllegalArgumentException("No attribute '" + name + "' on element '" + _name + "'");
    }
    return value;
  }

  /**
   * Gets an attribute that may be absent.
   * @param name  the attribute name
   * @return the value, absent if there is none
   */
  public Optional<String> getAttributeOptional(String name) {
    return Optional.fromNullable(_attributes.get(name));
  }

  /**
   * Gets the child elements with a name, in document order.
   * @param name  the element name
   * @return the children, empty if none
   */
  public List<XmlElement> getChildren(String name) {
    ImmutableList.Builder<XmlElement> builder = ImmutableList.builder();
    for (XmlElement child : _children) {
      if (child.getName().equals(name)) {
        builder.add(child);
      }
    }
    return builder.build();
  }

  /**
   * Gets the single child element with a name.
   * @param name  the element name
   * @return the child
   * @throws IllegalArgumentException unless there is exactly one
   */
  public XmlElement getChild(String name) {
    List<XmlElement> children = getChildren(name);
    if (children.size() != 1) {
      throw new IllegalArgumentException("Expected one '" + name + "' in element '" + _name + "', found " + children.size());
    }
    return children.get(0);
  }

  /**
   * Gets the single child element with a name, if there is one.
   * @param name  the element name
   * @return the child, absent if there is none
   * @throws IllegalArgumentException if there are several
   */
  public Optional<XmlElement> getChildOptional(String name) {
    return getChildren(name).isEmpty() ? Optional.<XmlElement>absent() : Optional.of(getChild(name));
  }

  @Override
  public String toString() {
    return "XmlElement{" + _name + _attributes + "}";
  }

}
