/*
 * Drives update requests through a session on a temporary repository. The helper update zips the
 * given XML texts, and packet wraps the base64 result in an update envelope. The tests check two
 * things. Saved components are listed in the reply, stored in the repository and reachable by
 * later requests in the same session. Unreadable packets, non-XML entries, non-component elements
 * and an update without a zipfile are refused.
 */
package Server.metadata;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import IdlStubs.ICwServerException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateTest {
	@TempDir
	Path repository;

	/** An update request whose packet holds each entry as one file. */
	static String update(String... entries) throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		// The try closes the ZipOutputStream before toByteArray is read, because closing writes
		// the zip's central directory; reading the buffer inside the try would give an incomplete
		// zip.
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			// Entries are named entry0.xml, entry1.xml and so on, in argument order; the non-XML
			// test expects entry0.xml to appear in its error message.
			for (int i = 0; i < entries.length; i++) {
				out.putNextEntry(new ZipEntry("entry" + i + ".xml"));
				out.write(entries[i].getBytes(StandardCharsets.UTF_8));
			}
		}
		return packet(Base64.getEncoder().encodeToString(zip.toByteArray()));
	}

	/**
	 * Takes text that is already base64 and sets the header error code to 0, so a test can also
	 * send content that is not a zip at all.
	 */
	static String packet(String content) {
		return Requests.envelope("<update><deployHeader><errorCode>0</errorCode></deployHeader>\n"
			+ "<zipfile><content>" + content + "</content></zipfile></update>");
	}

	@Test
	void packetPutsItsComponentsInTheRepository() throws Exception {
		SOAPSession session = Requests.start(repository);
		String reply = session.Isend(update(Requests.component("NativeMap", "NewMap", "public class NewMap { }"),
			Requests.component("CollaborationTemplate", "NewFlow", "public class NewFlow { }")));
		// Both the header and the exception report 2812, and the results list each saved component
		// as type then name, in packet order.
		assertTrue(reply.contains("<SOAP-ENV:Body><deployHeader><errorCode>2812</errorCode></deployHeader>"
			+ "<deployException><errorCode>2812</errorCode><message/>"
			+ "<results>[NativeMap NewMap, CollaborationTemplate NewFlow]</results></deployException>"), reply);
		// NewFlow must exist as a file named after its type and name, and NewMap must be reachable
		// by a later request whose reply ends with CompileTest.EMPTY.
		assertTrue(Files.exists(repository.resolve("CollaborationTemplate/NewFlow.xml")));
		assertTrue(session.Isend(Requests.compile("NativeMap", "NewMap")).endsWith(CompileTest.EMPTY));
	}

	@Test
	void unreadablePacketsAndForeignElementsHalt() throws Exception {
		SOAPSession session = Requests.start(repository);
		// Content that is valid base64 but not a zip gives error 2769 in the reply rather than an
		// exception.
		String notZip = session.Isend(packet("bm90IGEgemlw"));
		assertTrue(notZip.contains("<errorCode>2769</errorCode><message>The update packet cannot be read: "
			+ "The packet is no zip or holds no entry</message>"), notZip);
		String notXml = session.Isend(update("not xml"));
		assertTrue(notXml.contains("<errorCode>2769</errorCode><message>The update packet cannot be read: entry0.xml: "), notXml);
		// The component placed before the Connector is still listed in the results: the update
		// stops at the foreign element with error 2118 but reports what came earlier.
		String foreign = session.Isend(update(Requests.component("NativeMap", "Saved", "public class Saved { }"), "<Connector name=\"C\"/>"));
		assertTrue(foreign.contains("<deployHeader><errorCode>2118</errorCode></deployHeader><deployException>"
			+ "<errorCode>2118</errorCode><message>The element Connector named C cannot be saved as a component: "
			+ "the update halts.</message><results>[NativeMap Saved]</results>"), foreign);
		// An update with no zipfile element raises ICwServerException instead of returning an
		// error reply.
		assertThrows(ICwServerException.class, () -> session.Isend(Requests.envelope(
			"<update><deployHeader><errorCode>0</errorCode></deployHeader></update>")));
	}
}
