/*
 * The level is reread from the system property on each call, so raising trace.level takes effect
 * for existing BaseTrace objects; level 0 traces print unless trace.level is negative.
 */
package CxCommon.Tracing;

/**
 * Traces a subsystem to stderr. A trace of level n is written when the system property
 * trace.level is n or more (0, nothing, when unset).
 */
public class BaseTrace {
	private final String m_subsystem;

	public BaseTrace(String subsystem) {
		m_subsystem = subsystem;
	}

	public boolean isTraceEnabled(int level) {
		return level <= Integer.getInteger("trace.level", 0);
	}

	public void trace(int level, String text) {
		if (isTraceEnabled(level)) {
			System.err.println(m_subsystem + ": " + text);
		}
	}
}
