/*
 * Carries a deploy outcome: the message text, or empty text when no Msg is given, with an error
 * code and a results list. toXmlDeployException copies these into a deployException bean, the
 * results in their toString form, such as "[NativeMap OrderMap]". The dispatcher uses it for
 * success replies as well as failures.
 */
package CxCommon.Exceptions;

import CxCommon.CxContext;

import com.ibm.btools.entity.RepositoryAPI.deployException;

import java.util.List;

/** Ends a deployment with an error code, a message and the results reached so far. */
public class DeployHaltException extends Exception {
	private int m_errorCode;
	private List m_results;

	public DeployHaltException(int errorCode, List results) {
		this(null, errorCode, results);
	}

	public DeployHaltException(CxContext.Msg msg, int errorCode, List results) {
		super(msg == null ? "" : msg.getMsg());
		m_errorCode = errorCode;
		m_results = results;
	}

	public int getErrorCode() {
		return m_errorCode;
	}

	public void setErrorCode(int errorCode) {
		m_errorCode = errorCode;
	}

	public void setResults(List results) {
		m_results = results;
	}

	/** The form in which a reply carries this exception. */
	public deployException toXmlDeployException() {
		deployException x = new deployException();
		x.setErrorCode(m_errorCode);
		x.setMessage(getMessage());
		x.setResults(m_results.toString());
		return x;
	}
}
