/*
 * SOAPRouter picks a handler by the operation tag and passes it the request element and the reply
 * body.
 */
package CxCommon.SOAPServices;

import org.w3c.dom.Node;

/** Handles the operation element of a SOAP request, writing its reply under the response node. */
public interface CxSOAPHandler {
	void handleSOAPRequest(Node request, Node response);

	String getModule();

	String getOperation();

	String getSubOperation();
}
