/*
 * Sends deploy requests through the started program and checks the deployException in each reply
 * and the files left in the repository.
 */
package Server.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeployTest {
	@TempDir
	Path repository;

	/**
	 * Builds a request with a NativeMap of the given source followed by a clean
	 * CollaborationTemplate, and the results list them in that order.
	 */
	static String deploy(String source) {
		return Requests.envelope("<deploy>" + Requests.component("NativeMap", "DeployedMap", source)
			+ Requests.component("CollaborationTemplate", "DeployedFlow", "public class DeployedFlow { }") + "</deploy>");
	}

	@Test
	void componentsGoIntoTheRepository() throws Exception {
		SOAPSession session = Requests.start(repository);
		String reply = session.Isend(deploy("public class DeployedMap { }"));
		assertTrue(reply.contains("<deployException><errorCode>2757</errorCode><message>The deployment succeeded.</message>"
			+ "<results>[NativeMap DeployedMap, CollaborationTemplate DeployedFlow]</results>"), reply);
		// Compiling everything afterwards reports nothing, so the deployed sources were stored
		// readable and compilable.
		assertTrue(session.Isend(Requests.compile("*t", "*n")).endsWith(CompileTest.EMPTY));
	}

	@Test
	void aComponentThereRefusesTheRequestAndForeignElementsAreLeftOut() throws Exception {
		SOAPSession session = Requests.start(repository);
		String partly = session.Isend(Requests.envelope("<deploy><Connector name=\"C\"/>"
			+ Requests.component("NativeMap", "DeployedMap", "public class DeployedMap { }") + "</deploy>"));
		assertTrue(partly.contains("<errorCode>2757</errorCode><message>The deployment succeeded.</message><results>"
			+ "[The element Connector is no component: it is not deployed., NativeMap DeployedMap]</results>"), partly);
		Path map = repository.resolve("NativeMap/DeployedMap.xml");
		String stored = Files.readString(map);

		// DeployedMap now exists, so this request must save nothing, even though its source
		// differs.
		String refused = session.Isend(deploy("public class DeployedMap { int changed; }"));
		assertTrue(refused.contains("<errorCode>2107</errorCode><message>The NativeMap DeployedMap is in the repository "
			+ "already: nothing of the request is deployed.</message><results>[]</results>"), refused);
		assertEquals(stored, Files.readString(map));
		// No template folder means DeployedFlow was never stored, since the first save of a type
		// creates its folder.
		assertTrue(Files.notExists(repository.resolve("CollaborationTemplate")));
	}
}
