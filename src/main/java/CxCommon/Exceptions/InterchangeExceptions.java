/*
 * A checked exception carrying only a message; compile throws it.
 */
package CxCommon.Exceptions;

public class InterchangeExceptions extends Exception {
	public InterchangeExceptions(String message) {
		super(message);
	}
}
