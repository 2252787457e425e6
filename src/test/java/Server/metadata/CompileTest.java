/*
 * Checks compile requests end to end through MetadataServer.start, each test against its own
 * temporary repository whose files Requests.put writes directly. Replies are matched as text: a
 * clean compile ends in an empty SOAP-ENV:Body, and problems appear as artifact elements holding
 * artifactData entries such as the compiler's error line. clearMode removes server.mode after
 * every test, because system properties are shared by the whole JVM and Production would carry
 * into later tests.
 */
package Server.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CompileTest {
	static final String EMPTY = "<SOAP-ENV:envelope><SOAP-ENV:Body/></SOAP-ENV:envelope>";
	/**
	 * The missing semicolon makes javac report "';' expected" and "1 error".
	 */
	static final String BROKEN = "public class %s { int x = 1 }";
	/**
	 * Compiles, but -Xlint reports a raw-type warning for List.
	 */
	static final String RAW = "public class %s { java.util.List l = new java.util.ArrayList(); }";

	@TempDir
	Path repository;

	@AfterEach
	void clearMode() {
		System.clearProperty("server.mode");
	}

	@Test
	void namedComponentsReportTheirCompilerLines() throws Exception {
		Requests.put(repository, "NativeMap", "BadMap", String.format(BROKEN, "BadMap"));
		Requests.put(repository, "NativeMap", "GoodMap", "public class GoodMap { }");
		SOAPSession session = Requests.start(repository);

		String reply = session.Isend(Requests.compile("NativeMap", "BadMap"));
		assertTrue(reply.contains("<error><artifact errorcode=\"3002\" name=\"BadMap\" type=\"NativeMap\">"
			+ "<artifactData errormessage=\"BadMap.java:1: error: ';' expected\"/>"), reply);
		assertTrue(reply.contains("<artifactData errormessage=\"1 error\"/>"), reply);
		assertTrue(session.Isend(Requests.compile("NativeMap", "GoodMap")).endsWith(EMPTY));
	}

	@Test
	void allCompilesJustTheKindsNamed() throws Exception {
		Requests.put(repository, "NativeMap", "BadMap", String.format(BROKEN, "BadMap"));
		Requests.put(repository, "CollaborationTemplate", "BadFlow", String.format(BROKEN, "BadFlow"));
		SOAPSession session = Requests.start(repository);

		// "*n" stands for every name and "*t" for every type, as the assertions below show.
		String maps = session.Isend(Requests.compile("NativeMap", "*n"));
		assertTrue(maps.contains("name=\"BadMap\"") && !maps.contains("BadFlow"), maps);
		String templates = session.Isend(Requests.compile("CollaborationTemplate", "*n"));
		assertTrue(templates.contains("name=\"BadFlow\"") && !templates.contains("BadMap"), templates);
		String all = session.Isend(Requests.compile("*t", "*n"));
		assertTrue(all.contains("name=\"BadMap\"") && all.contains("name=\"BadFlow\""), all);

		// Truncated XML that load cannot parse. The map case still lists BadMap beside the failed
		// Half, while the template case reports errorcode 2818 under the name *n.
		Files.writeString(repository.resolve("NativeMap/Half.xml"), "<NativeMap name=\"Half\">");
		Files.writeString(repository.resolve("CollaborationTemplate/Half.xml"), "<CollaborationTemplate");
		String unreadable = session.Isend(Requests.compile("*t", "*n"));
		assertTrue(unreadable.contains("errorcode=\"2818\" name=\"Half\" type=\"NativeMap\"") && unreadable.contains("name=\"BadMap\"")
			&& unreadable.contains("errorcode=\"2818\" name=\"*n\" type=\"CollaborationTemplate\""), unreadable);
	}

	@Test
	void warningsCountInProductionUnlessIgnored() throws Exception {
		Requests.put(repository, "NativeMap", "RawMap", String.format(RAW, "RawMap"));
		String ignoring = Requests.envelope("<compile><ignorewarnings/><artifact name=\"RawMap\" type=\"NativeMap\"/></compile>");
		Path stored = repository.resolve("NativeMap/RawMap.xml");

		// In Development mode the warning doesn't count, so the reply is empty and the stored file
		// is marked syncCompiled.
		assertTrue(Requests.start(repository).Isend(Requests.compile("NativeMap", "RawMap")).endsWith(EMPTY));
		assertTrue(Files.readString(stored).contains("syncCompiled=\"true\""));

		// Rewriting the file drops the mark before the Production run.
		Requests.put(repository, "NativeMap", "RawMap", String.format(RAW, "RawMap"));
		System.setProperty("server.mode", "Production");
		SOAPSession production = Requests.start(repository);
		String warned = production.Isend(Requests.compile("NativeMap", "RawMap"));
		assertTrue(warned.contains("errormessage=\"RawMap.java:1: warning: [rawtypes] found raw type: List\""), warned);
		assertFalse(Files.readString(stored).contains("syncCompiled"));
		assertTrue(production.Isend(ignoring).endsWith(EMPTY));
		// The ignorewarnings flag holds for its own request only: a plain request afterwards gets
		// the same reply as before.
		assertEquals(warned, production.Isend(Requests.compile("NativeMap", "RawMap")));
	}
}
