package Server.metadata;

import CxCommon.CxContext;

import IdlStubs.ICwServerException;
import IdlStubs.ITransportSessionPOA;

/**
 * This implements the transport protocols for the SOAPRouter.
 * The SOAPRouter contains the logic that deals with the navigation
 * through the SOAP document
 */
public class SOAPSession extends ITransportSessionPOA {
	private static final String copyright = "(C) Copyright Example Vendor 1997, 2003.";

	private SOAPRouter m_router = null;
	/**
	 * @param router handles the requests received by this session
	 * @throws ICwServerException
	 */
	public SOAPSession(SOAPRouter router, String summary, String description)
		throws ICwServerException {

		// Summary and description are accepted but not stored.
		m_router = router;
	}
	/**
	 * Isend passes a SOAP request given as a string to the router.
	 * @param request is the transport independent content of the request.
	 * @throws ICwServerException
	 * @return String
	 */
	public String Isend(String request)
		throws ICwServerException {

		// A null request is logged with length 0.
		CxContext.log.logMsg(
			CxContext.msgs.generateMsg(
				36502,
				5,
				Integer.toString(request != null ? request.length() : 0)));
		try {
			return m_router.handleRequest(request);

		} catch (Exception e) {
			CxContext.log.logMsg(
				CxContext.msgs.generateMsg(
					36500,
					5,
					e.getLocalizedMessage()));

			// Any exception from the router is logged, then rethrown as ICwServerException with
			// code 36500 and the original localized message. The cause itself is not attached.
			throw new ICwServerException(
				e.getLocalizedMessage(),
				36500,
				3,
				0);
		}
	}
	
	/**
	 * IsendBytes passes a SOAP request given as a byte array to the router.
	 * @param request is the transport independent content of the request.
	 * @throws ICwServerException
	 * @return byte[]
	 */
	public byte[] IsendBytes(byte[] request)
		throws ICwServerException {

		CxContext.log.logMsg(
			CxContext.msgs.generateMsg(
				36508,
				5,
				Integer.toString(request != null ? request.length : 0)));
		try {
			// Same handling as Isend, for byte-array requests.
			return m_router.handleRequest(request);

		} catch (Exception e) {
			CxContext.log.logMsg(
				CxContext.msgs.generateMsg(
					36500,
					5,
					e.getLocalizedMessage()));

			throw new ICwServerException(
				e.getLocalizedMessage(),
				36500,
				3,
				0);
		}
	}
}
