/*
 * Holds the same data as DeployHaltException under its own type, so a catch can tell a failed
 * runtime update from a deploy.
 */
package CxCommon.Exceptions;

import CxCommon.CxContext;

import java.util.List;

/** Ends a runtime update with an error code, a message and the results reached so far. */
public class UpdateHaltException extends DeployHaltException {
	public UpdateHaltException(int errorCode, List results) {
		super(errorCode, results);
	}

	public UpdateHaltException(CxContext.Msg msg, int errorCode, List results) {
		super(msg, errorCode, results);
	}
}
