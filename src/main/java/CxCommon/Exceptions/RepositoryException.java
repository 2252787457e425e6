/*
 * A checked exception carrying only a message; load throws it.
 */
package CxCommon.Exceptions;

public class RepositoryException extends Exception {
	public RepositoryException(String message) {
		super(message);
	}
}
