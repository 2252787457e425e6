/*
 * One shared instance reports the server mode, reading the system property on every call, so a
 * change takes effect at once.
 */
package CxCommon;

/**
 * The running engine's settings. The server mode comes from the system property server.mode
 * ("Production" or any other word, "Development" when unset).
 */
public final class EngineGlobals {
	private static final EngineGlobals ENGINE = new EngineGlobals();

	public static EngineGlobals getEngine() {
		return ENGINE;
	}

	public String getServerMode() {
		return System.getProperty("server.mode", "Development");
	}
}
