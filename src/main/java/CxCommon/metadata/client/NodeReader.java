/*
 * Turns XML into DOM trees and DOM trees into beans. parse builds a document, and elements lists a
 * node's direct child elements, skipping text and comments. read fills a bean's writable
 * properties from child elements of the same name. SOAPRouter, XmlZipReader and the repository
 * load all parse through it.
 */
package CxCommon.metadata.client;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/** Reads XML: documents, without namespaces (tags are literal), and beans from elements. */
public class NodeReader {
	/** The document in, a new empty one for null. */
	public static Document parse(InputStream in) throws IOException {
		try {
			var builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// A null stream gives an empty document, which SOAPRouter uses to start its reply.
			return in == null ? builder.newDocument() : builder.parse(in);
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	/** The child elements of node. */
	public static List<Element> elements(Node node) {
		List<Element> elements = new ArrayList<>();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				elements.add((Element) child);
			}
		}
		return elements;
	}

	/** Sets each property of bean that a child element of node names to that element's text. */
	public void read(Node node, Object bean) throws IntrospectionException, ReflectiveOperationException {
		// Stopping introspection at Object leaves out the class property that comes from getClass.
		for (PropertyDescriptor p : Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors()) {
			for (Element e : elements(node)) {
				// Every matching child is applied in turn, so when two children share a name the
				// last one's text stays.
				if (e.getTagName().equals(p.getName()) && p.getWriteMethod() != null) {
					String text = e.getTextContent().trim();
					// Only int properties are converted, and text that isn't a whole number makes
					// Integer.valueOf throw NumberFormatException; other properties are passed the
					// trimmed text.
					p.getWriteMethod().invoke(bean, p.getPropertyType() == int.class ? Integer.valueOf(text) : text);
				}
			}
		}
	}
}
