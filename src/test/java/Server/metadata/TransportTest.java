/*
 * Checks a session started on a temporary repository: a request built by Requests.compile for
 * NativeMap "Missing" returns a reply that carries error 2818 rather than throwing. The byte entry
 * point returns the same reply. An export envelope or text that is not XML raises
 * ICwServerException instead.
 */
package Server.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import IdlStubs.ICwServerException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TransportTest {
	@TempDir
	Path repository;

	@Test
	void requestReachesItsHandlerAndAnUnhandledOneIsRaised() throws Exception {
		SOAPSession session = Requests.start(repository);
		String request = Requests.compile("NativeMap", "Missing");
		String reply = session.Isend(request);
		assertTrue(reply.contains("<SOAP-ENV:envelope><SOAP-ENV:Body/><error><artifact errorcode=\"2818\" name=\"Missing\""), reply);
		// Sending the same request as UTF-8 bytes must give back exactly the same reply text, so
		// IsendBytes and Isend agree.
		assertEquals(reply, new String(session.IsendBytes(request.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));

		// System.err is replaced by an in-memory stream so the test can check that error 36500 is
		// also logged there; the finally block restores it so later tests print normally.
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		try {
			ICwServerException e = assertThrows(ICwServerException.class,
				() -> session.Isend(Requests.envelope("<export/>")));
			assertEquals(36500, e.errorCode);
			assertTrue(e.getMessage().contains("export"));
			assertTrue(log.toString().contains("36500"));
			// Text that is not XML raises an exception rather than returning an error reply.
			assertThrows(ICwServerException.class, () -> session.Isend("not xml"));
		} finally {
			System.setErr(err);
		}
	}
}
