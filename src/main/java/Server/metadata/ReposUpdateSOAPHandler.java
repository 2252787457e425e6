package Server.metadata;

import CxCommon.CxContext;
import CxCommon.Exceptions.UpdateHaltException;
import CxCommon.SOAPServices.CxSOAPHandler;
import CxCommon.Tracing.BaseTrace;
import CxCommon.metadata.client.NodeReader;
import CxCommon.metadata.client.NodeWriter;
import CxCommon.metadata.client.ReposAPIConstants;

import Server.RepositoryServices.MetadataUpdateManager;

import com.ibm.btools.entity.RepositoryAPI.deployException;
import com.ibm.btools.entity.RepositoryAPI.deployHeader;
import com.ibm.btools.entity.RepositoryAPI.zipfile;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Collections;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Runtime update handler. It reads a deployHeader and a zipfile from the request, runs the update
 * through MetadataUpdateManager, and answers with the header and the resulting
 * UpdateHaltException.
 */
public class ReposUpdateSOAPHandler
	extends BaseSOAPHandler
	implements CxSOAPHandler, ReposAPIConstants {
	private static final String copyright = "(C) Copyright Example Vendor 1997, 2003.";

	private static final String TRACE_SUBSYSTEM = "UPDATE_HANDLER";

	/**
	 * Used only as the initial capacity of the response StringWriter. It hides the 1024 value in
	 * BaseSOAPHandler.
	 */
	private static final int OUTPUT_BUFLEN = 512;

	/**
	 * These hide the protected reader and writer of BaseSOAPHandler. This class works with its own
	 * instances, created in its constructor.
	 */
	private NodeWriter  m_nodeWriter;
	private NodeReader  m_nodeReader;
	private MetadataUpdateManager m_metaUManager;
	private XmlZipReader m_zipReader;

	public ReposUpdateSOAPHandler() {
		super(TRACE_SUBSYSTEM);
		m_nodeWriter = new NodeWriter();
		m_nodeReader = new NodeReader();
		m_metaUManager =    new MetadataUpdateManager();
	}

	/**
	* This is the main runtime update entry point from the server.  The incoming soap
	* request is XML; its child nodes at index 0 and 2 are read as the deployHeader
	* and the zipfile.
	* 
	* @param request
	* @param response
	* 
	* The failure of any task below will be surfaced through the UpdateHaltException,
	* whose XML representation is written to the response node.
	* 
	*/
	public void handleSOAPRequest(Node request, Node response)
	{
		NodeList nl = null;
		deployHeader         headerStructure = null;
		zipfile              zipStructure    = null;
		UpdateHaltException  updex           = null;

		// Any failure that no UpdateHaltException answers, in reading the request or in the update,
		// goes on to the caller, which logs it and answers with it in place of the response.
		try {
			nl = request.getChildNodes();
			printNodes(nl, isTraceEnabled(5));
			headerStructure = new deployHeader();
			zipStructure    = new zipfile();
			// Child 0 holds the header and child 2 the zipfile. Child 1 is not read.
			Node child = nl.item(0);
			this.m_nodeReader.read(child, headerStructure);			
			child = nl.item(2);
			this.m_nodeReader.read(child, zipStructure);
			// Code 2812 is what gets reported when processing completes without throwing. The
			// results of process(0) are attached to it.
			updex = new UpdateHaltException(2812,
											Collections.EMPTY_LIST);
			try {
				m_metaUManager.openPacketSession(zipStructure);
				updex.setResults(m_metaUManager.process(0));
			}
			catch (IOException ioe) {
				// reading the zip stream may fail with an IOException
				String errorMessage = ioe.getMessage();
				// The IOException message becomes the text of message 2769, and the results list
				// is empty.
				updex = new UpdateHaltException(CxContext.msgs.generateMsg(2769, 
															6, 
															errorMessage), 
												2769,
												Collections.EMPTY_LIST);
			}
			catch (UpdateHaltException uhe) {
				updex = uhe;
			}
			finally {
				// the response is written in every case
				writeResponse(response, headerStructure, updex);
			}
		}                       
		catch(Exception g) {
			throw new RuntimeException(g);
		}	
	}	
	/**
	 * Writes the deployHeader, with its error code set from the
	 * UpdateHaltException, followed by the XML form of the
	 * UpdateHaltException to the response node.
	 */
	private final void writeResponse(Node response, 
									 deployHeader headerStructure, 
									 UpdateHaltException updex) throws IOException {

		StringWriter writer       = new StringWriter(OUTPUT_BUFLEN);
		// be sure the exit code is set
		headerStructure.setErrorCode(updex.getErrorCode());
		//write the fixed soap header to the response node
		m_nodeWriter.write(response, headerStructure, writer, true);
		// The header, already carrying the final error code, is written before the exception body.
		deployException   deployEx      = updex.toXmlDeployException();
		//write the exception package to the response node
		m_nodeWriter.write(response, deployEx, writer, false);
		writer.close();
	}

}
