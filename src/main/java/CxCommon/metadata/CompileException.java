/*
 * toString gives only the compiler's text, with no class-name prefix.
 */
package CxCommon.metadata;

/** A problem that the compiler reported: its text is the compiler's line. */
public class CompileException extends Exception {
	public CompileException(String text, int line, boolean isError) {
		super(text);
	}

	public String toString() {
		return getMessage();
	}
}
