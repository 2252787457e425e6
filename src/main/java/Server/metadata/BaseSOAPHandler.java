/*
 * Serves as an abstract base for SOAP handlers: it passes a trace subsystem name to BaseTrace,
 * builds a NodeReader and NodeWriter for subclasses, and supplies an empty handleSOAPRequest and
 * null module, operation and sub-operation names, which subclasses may override.
 */
package Server.metadata;

import CxCommon.SOAPServices.CxSOAPHandler;
import CxCommon.Tracing.BaseTrace;
import CxCommon.metadata.client.NodeReader;
import CxCommon.metadata.client.NodeWriter;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

abstract class BaseSOAPHandler
	extends BaseTrace
	implements CxSOAPHandler {
	private static final String copyright = "(C) Copyright Example Vendor 1997, 2003.";

	private static final int OUTPUT_BUFLEN = 1024;

	protected NodeReader m_nodeReader;
	protected NodeWriter m_nodeWriter;

	/**
	 * This constructor is protected because this class should be used as a
	 * base class for other classes only.
	 */
	protected BaseSOAPHandler(String traceSubsystem) {
		super(traceSubsystem);
		m_nodeReader = new NodeReader();
		m_nodeWriter = new NodeWriter();
	}

	/**
	 * Traces each node's value at level 5, and only when isLogEnabled is true. Element nodes have
	 * a null DOM node value, so their trace line ends in "null".
	 */
	protected void printNodes(NodeList nl, boolean isLogEnabled) {
		if(isLogEnabled) {
			int length = nl.getLength();
			for(int i = 0; i < length; ++i) {
				Node tempNode = nl.item(i);
				String str = tempNode.getNodeValue();
				trace(5, "deploy-node-request: " + str);
			}
		}
	}

	/**
	 * @see CxSOAPHandler#handleSOAPRequest(Node, Node)
	 */
	public void handleSOAPRequest(Node request, Node response) {
	}

	/**
	 * @see CxSOAPHandler#getModule()
	 */
	public String getModule() {
		return null;
	}

	/**
	 * @see CxSOAPHandler#getOperation()
	 */
	public String getOperation() {
		return null;
	}

	/**
	 * @see CxSOAPHandler#getSubOperation()
	 */
	public String getSubOperation() {
		return null;
	}
}
