package Server.metadata;

import CxCommon.SOAPServices.CxSOAPHandler;

import Server.metadata.management.RequestProcessor;

import org.w3c.dom.Node;

public class ReposDeploySOAPHandler
	extends BaseSOAPHandler
	implements CxSOAPHandler {

	private static final String copyright = "(C) Copyright Example Vendor 1997, 2003.";

	private static final String TRACE_SUBSYSTEM = "DEPLOY_HANDLER";

	public ReposDeploySOAPHandler() {
		super(TRACE_SUBSYSTEM);
	}

	/**
	 * Hands the request over to a RequestProcessor, which dispatches it
	 * to the function that performs the requested deploy operation.
	 */
	public void handleSOAPRequest(Node request, Node response) {
		// A new RequestProcessor handles each request. Module and operation come from the
		// BaseSOAPHandler defaults, which return null.
		RequestProcessor requestProcessor = new RequestProcessor(request, response);
		requestProcessor.dispatch();
	}
}
