package com.melranex.margining.eurex.prisma.replication.trade.parsers;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.io.ByteSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * An XML document read into {@link XmlElement}s. Names are local names, so namespaces are ignored.
 * Elements carrying the reference attribute (such as FpML's {@code id}) can be looked up by its value.
 */
public final class XmlFile {

  private final XmlElement _root;
  private final ImmutableMap<String, XmlElement> _references;

  private XmlFile(XmlElement root, ImmutableMap<String, XmlElement> references) {
    _root = root;
    _references = references;
  }

  /**
   * Reads an XML document.
   * @param source  the document
   * @param refAttr  the name of the attribute that identifies referenced elements
   * @return the document
   * @throws IllegalArgumentException if it cannot be read
   */
  public static XmlFile of(ByteSource source, String refAttr) {
    try (InputStream in = source.openStream()) {
      XMLInputFactory factory = XMLInputFactory.newFactory();
      factory.setProperty(XMLInputFactory.IS_COALESCING, true);
      factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
      factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
      XMLStreamReader reader = factory.createXMLStreamReader(in);
      reader.nextTag();
      Map<String, XmlElement> references = new LinkedHashMap<>();
      XmlElement root = read(reader, refAttr, references);
      reader.close();
      return new XmlFile(root, ImmutableMap.copyOf(references));
    } catch (IOException | XMLStreamException ex) {
      throw new IllegalArgumentException("Unable to read XML: " + ex.getMessage(), ex);
    }
  }

  private static XmlElement read(XMLStreamReader reader, String refAttr, Map<String, XmlElement> references)
      throws XMLStreamException {
    String name = reader.getLocalName();
    Map<String, String> attributes = new LinkedHashMap<>();
    for (int i = 0; i < reader.getAttributeCount(); i++) {
      attributes.put(reader.getAttributeLocalName(i), reader.getAttributeValue(i));
    }
    ImmutableList.Builder<XmlElement> children = ImmutableList.builder();
    StringBuilder content = new StringBuilder();
    for (int event = reader.next(); event != XMLStreamConstants.END_ELEMENT; event = reader.next()) {
      if (event == XMLStreamConstants.START_ELEMENT) {
        children.add(read(reader, refAttr, references));
      } else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA) {
        content.append(reader.getText());
      }
    }
    XmlElement element = new XmlElement(name, ImmutableMap.copyOf(attributes), content.toString().trim(), children.build());
    if (attributes.containsKey(refAttr)) {
      references.put(attributes.get(refAttr), element);
    }
    return element;
  }

  /**
   * Gets the root element.
   * @return the root
   */
  public XmlElement getRoot() {
    return _root;
  }

  /**
   * Gets the elements that carry the reference attribute, by its value.
   * @return the referenced elements
   */
  public ImmutableMap<String, XmlElement> getReferences() {
    return _references;
  }

}
