// Stand-in for the CORBA user exception generated from the server's IDL: its text and its three
// numbers, as public fields.
package IdlStubs;

/**
 * Extends Exception, unlike IDL-generated exceptions, which extend org.omg.CORBA.UserException.
 */
public class ICwServerException extends Exception {
	public final int errorCode;
	public final int severity;
	public final int subCode;

	public ICwServerException(String message, int errorCode, int severity, int subCode) {
		super(message);
		this.errorCode = errorCode;
		this.severity = severity;
		this.subCode = subCode;
	}

	public String toString() {
		return "ICwServerException " + errorCode + ": " + getMessage();
	}
}
