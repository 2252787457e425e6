/*
 * Each operation name is the tag expected under SOAP-ENV:Body, so <compile> reaches the compile
 * handler. main sends each named file's whole text as one request. An ICwServerException is
 * printed in place of that reply and the loop goes on, while an unreadable file ends the run.
 */
package Server.metadata;

import IdlStubs.ICwServerException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The start: builds the router with the compile, deploy and update handlers, wraps it in a
 * SOAPSession, and prints the reply to each request file named on the command line.
 */
public class MetadataServer {
	public static SOAPSession start() throws ICwServerException {
		SOAPRouter router = new SOAPRouter();
		router.register("compile", new CxCompileSOAPHandler());
		router.register("deploy", new ReposDeploySOAPHandler());
		router.register("update", new ReposUpdateSOAPHandler());
		return new SOAPSession(router, "metadata", "SOAP side of the metadata server");
	}

	public static void main(String[] args) throws ICwServerException, IOException {
		SOAPSession session = start();
		for (String file : args) {
			try {
				System.out.println(session.Isend(Files.readString(Path.of(file))));
			} catch (ICwServerException e) {
				System.out.println(e);
			}
		}
	}
}
