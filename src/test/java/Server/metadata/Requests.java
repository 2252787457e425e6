/*
 * start points repository.dir at a test folder before starting, and ReposEntity reads that
 * property on every access, so the change applies at once. component wraps the source in CDATA, so
 * characters such as < and & in Java code need no escaping. put stores that same element as a
 * repository file, without a syncCompiled mark.
 */
package Server.metadata;

import IdlStubs.ICwServerException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Builds the requests and repositories that the tests send through the started program. */
final class Requests {
	static SOAPSession start(Path repository) throws ICwServerException {
		System.setProperty("repository.dir", repository.toString());
		return MetadataServer.start();
	}

	static String envelope(String operation) {
		return "<SOAP-ENV:envelope><SOAP-ENV:Body>" + operation + "</SOAP-ENV:Body></SOAP-ENV:envelope>";
	}

	static String component(String type, String name, String source) {
		return "<" + type + " name=\"" + name + "\"><![CDATA[" + source + "]]></" + type + ">";
	}

	static String compile(String type, String name) {
		return envelope("<compile><artifact name=\"" + name + "\" type=\"" + type + "\"/></compile>");
	}

	static void put(Path repository, String type, String name, String source) throws IOException {
		Files.createDirectories(repository.resolve(type));
		Files.writeString(repository.resolve(type).resolve(name + ".xml"), component(type, name, source));
	}
}
