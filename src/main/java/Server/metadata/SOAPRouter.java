/*
 * Turns request text into reply text, using UTF-8 in both handleRequest forms. The byte form
 * parses the request and finds the handler. It then builds a fresh reply document around an empty
 * SOAP-ENV:Body and prints it with an XML declaration. Registering an operation twice keeps the
 * later handler.
 */
package Server.metadata;

import CxCommon.SOAPServices.CxSOAPHandler;
import CxCommon.metadata.client.NodeReader;
import CxCommon.metadata.client.NodeWriter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Navigates a SOAP request, <SOAP-ENV:envelope><SOAP-ENV:Body><OP>...</OP></SOAP-ENV:Body>...,
 * and hands the OP element to the handler registered under that name, with the SOAP-ENV:Body of a
 * new envelope as response. The reply is that envelope.
 */
public class SOAPRouter {
	private final Map<String, CxSOAPHandler> m_handlers = new HashMap<>();

	public void register(String operation, CxSOAPHandler handler) {
		m_handlers.put(operation, handler);
	}

	public String handleRequest(String request) throws IOException {
		return new String(handleRequest(request.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
	}

	public byte[] handleRequest(byte[] request) throws IOException {
		// Tags are matched literally, so a request using another prefix, such as soap:Body, finds
		// no body.
		Node body = NodeReader.parse(new ByteArrayInputStream(request)).getElementsByTagName("SOAP-ENV:Body").item(0);
		List<Element> operations = body == null ? List.of() : NodeReader.elements(body);
		// Only the first child element of the body is dispatched; any further ones are ignored.
		CxSOAPHandler handler = operations.isEmpty() ? null : m_handlers.get(operations.get(0).getTagName());
		if (handler == null) {
			throw new IOException("No handler for the request's operation "
				+ (operations.isEmpty() ? "(none)" : operations.get(0).getTagName()));
		}
		Document reply = NodeReader.parse(null);
		NodeWriter writer = new NodeWriter();
		Element envelope = (Element) reply.appendChild(reply.createElement("SOAP-ENV:envelope"));
		// A handler that writes nothing yields a reply ending in
		// <SOAP-ENV:envelope><SOAP-ENV:Body/></SOAP-ENV:envelope>.
		handler.handleSOAPRequest(operations.get(0), writer.createElement(envelope, "SOAP-ENV:Body"));
		StringWriter text = new StringWriter();
		NodeWriter.print(reply, text, true);
		return text.toString().getBytes(StandardCharsets.UTF_8);
	}
}
