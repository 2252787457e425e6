/*
 * Builds DOM elements and serialises them. createElement appends to any node through its owner
 * document. write turns a bean into an element tree under parent and then prints it. print runs an
 * identity Transformer over a node. The element that write builds stays in parent's document after
 * printing, so a caller can use the tree, the printed text, or both.
 */
package CxCommon.metadata.client;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.Writer;
import java.util.Objects;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Writes XML: elements under a node, beans as elements, and nodes as text. */
public class NodeWriter {
	/** Appends a new element name under parent and returns it. */
	public Element createElement(Node parent, String name) {
		// parent must be a node inside a document, not the Document itself, whose owner document
		// is null.
		Element element = parent.getOwnerDocument().createElement(name);
		parent.appendChild(element);
		return element;
	}

	/**
	 * Appends bean under parent as an element named after its class, with a child element per
	 * property holding its value, and writes that element as text to writer, after an XML
	 * declaration when declaration is set.
	 */
	public void write(Node parent, Object bean, Writer writer, boolean declaration) throws IOException {
		Element element = createElement(parent, bean.getClass().getSimpleName());
		try {
			for (PropertyDescriptor p : Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors()) {
				// A null property value becomes empty text; for a deployException this yields
				// children such as <errorCode>2757</errorCode>, <message> and <results>.
				createElement(element, p.getName()).setTextContent(Objects.toString(p.getReadMethod().invoke(bean), ""));
			}
		} catch (IntrospectionException | ReflectiveOperationException e) {
			throw new IOException(e.getMessage(), e);
		}
		print(element, writer, declaration);
	}

	/** Writes node as text to writer, after an XML declaration when declaration is set. */
	public static void print(Node node, Writer writer, boolean declaration) throws IOException {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			// The output property asks whether to omit the declaration, so the flag is inverted:
			// declaration true gives "no".
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, declaration ? "no" : "yes");
			t.transform(new DOMSource(node), new StreamResult(writer));
		} catch (TransformerException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
