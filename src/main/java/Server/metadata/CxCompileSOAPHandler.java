package Server.metadata;

import CxCommon.CxContext;
import CxCommon.CxVector;
import CxCommon.EngineGlobals;
import CxCommon.Exceptions.DeployHaltException;
import CxCommon.Exceptions.InterchangeExceptions;
import CxCommon.Exceptions.RepositoryException;
import CxCommon.SOAPServices.CxSOAPHandler;
import CxCommon.metadata.CompileException;
import CxCommon.metadata.client.NodeWriter;
import CxCommon.metadata.model.Artifact;

import Server.RepositoryServices.ReposCollaborationTemplate;
import Server.RepositoryServices.ReposNativeMapDefinition;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Handles compile requests for native maps and collaboration templates. Each object with problems
 * is reported as an artifact under an error element in the response. When every object compiles
 * cleanly, nothing is added to the response.
 */
public class CxCompileSOAPHandler implements CxSOAPHandler {
	private static final String copyright = "(C) Copyright Example Vendor 1997, 2003.";

	DeployHaltException m_deployex = null;
	/**
	 * Holds the artifacts with problems found during one request. It is cleared after the error
	 * response is written.
	 */
	private List/*<Artifact>*/ m_listofArtifacts = null;
	
	private boolean m_isProductionMode = false;
	private boolean m_ignoreWarnings = false;

	public CxCompileSOAPHandler() {

		m_listofArtifacts = new ArrayList/*<Artifact>*/();

	}

	/**
	 * @see CxSOAPHandler#getModule()
	 */
	public String getModule() {
		return "compile";
	}

	/**
	 * @see CxSOAPHandler#getOperation()
	 */
	public String getOperation() {
		return "compile";
	}

	/**
	 * 
	 * @see CxSOAPHandler#getSubOperation()
	 */
	public String getSubOperation() {
		return null;
	}

	/**
	 * 
	 * Checks whether the server is running in production mode.
	 * 
	 */
	private void getServerMode() {
	
		try {
			// Only the exact string "Production" turns production mode on. Any exception leaves
			// the flag as it was.
			String mode = EngineGlobals.getEngine().getServerMode();
			if(mode.equals("Production"))
				m_isProductionMode = true;
		} catch (Exception e) {
		
		}
	}

	/*
	 * @see CxSOAPHandler#handleSOAPRequest(Node, Node)
	 */
	public void handleSOAPRequest(Node request, Node response) {
		
		// determine the server mode once per request
		getServerMode();

		Element el = (Element) request;
		NodeList artifactNL2 = null;
		// The presence of an ignorewarnings element is enough to set the flag for this request.
		// Its content is never read.
		m_ignoreWarnings = false;
		if(el.getElementsByTagName("ignorewarnings").getLength() > 0)
		{	
			m_ignoreWarnings = true;
		}
		artifactNL2 = el.getElementsByTagName("artifact");
		
		// The first artifact element decides between a wildcard compile and individual compiles.
		// The request therefore needs at least one artifact element with name and type attributes,
		// or this throws NullPointerException.
		Node n = artifactNL2.item(0);
		NamedNodeMap nnm = n.getAttributes();
		n = nnm.getNamedItem("name");
		String compObjectName = n.getNodeValue();
		n = artifactNL2.item(0);
		nnm = n.getAttributes();
		n = nnm.getNamedItem("type");
		String compObjectType = n.getNodeValue();
		processCompile(artifactNL2, compObjectName, compObjectType);
		if(m_listofArtifacts.size() > 0) {
			// The exception itself carries code 3002. Each artifact keeps its own code: 2818 for
			// not found, 3002 for compile problems.
			m_deployex = new DeployHaltException(0, m_listofArtifacts);
			m_deployex.setErrorCode(3002);
			createErrorResponse(response);
			clearArtifactList();
			return;
		}
		else {
			return;
		}
	}
	/**
	 * CreateErrorResponse will construct the XML error elements for
	 * every artifact that failed to compile
	 * 
	 * @param response
	 */
	private void createErrorResponse(Node response) {

		String obj           = null;
		String type          = null;
		String errorcode     = null;

		/* Iterate through list of artifacts */
		for(int j = 0; j < m_listofArtifacts.size(); j++) {

			Artifact a = (Artifact) m_listofArtifacts.get(j);
			obj   = a.getComponentName();
			type  = a.getComponentType();

			/* Set the artifact node with the artifact name, type */
			NodeWriter nw      = new NodeWriter();
			
			/* Create the parent/child structure */
			Document document           = response.getOwnerDocument();
			// Each artifact gets its own error element under the first element with the exact tag
			// name SOAP-ENV:envelope.
			NodeList deploy             = document.getElementsByTagName("SOAP-ENV:envelope");
   	       	Node deployEnvelope         = nw.createElement(deploy.item(0),"error");	 
			Element deployEx            = nw.createElement(deployEnvelope,"artifact");

			deployEx.setAttribute("name",obj);
			deployEx.setAttribute("type",type);
			errorcode = Integer.toString(a.getErrorCode());
			deployEx.setAttribute("errorcode",errorcode);
			List errorMessages = a.getCompileProblems();
			for(int k = 0; k < errorMessages.size(); k++) {
				String errorMessage     = (errorMessages.get(k)).toString();
				Element deployData = nw.createElement(deployEx,"artifactData");
				deployData.setAttribute("errormessage",errorMessage);
				
			}
			// A not-found artifact gets one more artifactData entry with the generated message. It
			// follows the plain-text problem stored by createNotFoundArtifact.
			if(a.getErrorCode() == 2818)
			{
			  	String errorMessage = CxContext.msgs.generateMsg(2818,
			  			6,
			  			a.getComponentType(),
			  			a.getComponentName()).getMsg();
				Element deployData = nw.createElement(deployEx,"artifactData");
				deployData.setAttribute("errormessage",errorMessage);
			}
		}

	}

	/**
	 * Split out the compiles depending on the incoming request (Individual
	 * object of multiple objects)
	 * 
	 * Arguments:
	 * @param artifactNL2
	 * @param compObjectName
	 * @param compObjectType
	 */
	private void processCompile(NodeList artifactNL2, 
			String compObjectName, String compObjectType) {

		// The name must match "*n" exactly, while the type is compared ignoring case. "*n" with
		// "*t" compiles maps, then collaborations. Any other combination compiles the listed
		// artifacts one by one.
		if((compObjectName.equals("*n")) && ((compObjectType.compareToIgnoreCase("NativeMap") == 0) )  ) {
			compileMaps();
		}
		else if((compObjectName.equals("*n")) && ((compObjectType.compareToIgnoreCase("CollaborationTemplate") == 0))) {
			compileCollabs();
		}
		else if((compObjectName.equals("*n")) && (compObjectType.compareToIgnoreCase("*t") == 0)) {
			compileAll();
		}
		else {
			compileIndividualObjects(artifactNL2);
		} 

	}

	/**
	 * compileAll compiles all maps and all collaboration templates
	 * in the repository.
	 */
	private void compileAll()
	{
		compileMaps();
		compileCollabs();
	}
	
	private void clearArtifactList()
	{
		m_listofArtifacts.clear();
	}
	/**
	 * compileIndividualObjects will be called if either only one object
	 * or an XML array of multiple objects is being sent in.  This method 
	 * will contruct an Artifact list of obects that could not be compiled
	 * as well as the associated compileProblems.
	 * 
	 * Arguments:
	 * @param artifactNL2
	 */
	private void compileIndividualObjects(NodeList artifactNL2)
	{
		 
		Node n = null;
		NamedNodeMap nnm = null;
		String thisObjectName = null;
		String thisObjectType = null;
		for(int i = 0; i < artifactNL2.getLength(); i++) {
			 n = artifactNL2.item(i);
			 nnm = n.getAttributes();
			 n = nnm.getNamedItem("name");
			 thisObjectName = n.getNodeValue();
			 n = nnm.getNamedItem("type");
			 thisObjectType = n.getNodeValue();

			 // Types other than NativeMap and CollaborationTemplate are skipped without producing
			 // an artifact.
			 if(thisObjectType.compareToIgnoreCase("NativeMap") == 0)
			 {
				ReposNativeMapDefinition map = getMap(thisObjectName);
				// A null map means retrieval failed, and getMap has already recorded a not-found
				// artifact.
				if(map != null) {
				 compileIndividualMapObject(map, thisObjectName);
				}
			 }
			 else if(thisObjectType.compareToIgnoreCase("CollaborationTemplate") == 0)
			 {	
			 	ReposCollaborationTemplate collab = getCollab(thisObjectName);
				if(collab != null)
				{
					 compileIndividualCollab(collab, thisObjectName);
				}
			 }

		 } 	
	}
	/**
	 * compileIndividualMapObject will compile an individual map object and
	 * catalog its compile problems
	 * 
	 * Arguments:
	 * @param map
	 * @param objectName
	 * 
	 * Return Type
	 * @returns Artifact 
	 */
	private Artifact compileIndividualMapObject(ReposNativeMapDefinition map,
			                                    String objectName)
	{
		Artifact a = null;
		a = compileMap(map, objectName);	
		if(a != null) {
			// Only artifacts with at least one compile problem are reported.
			if(a.getCompileProblems().size() > 0) {
				m_listofArtifacts.add(a);
			}
		}		
		return a;
	}
	/**
	 * compileIndividualCollab will compile an individual collaboration
	 * and catalog its compile problems
	 * 
	 * Arguments:
	 * @param collab
	 * @param objectName
	 * 
	 * Return Value
	 * @returns Artifact 
	 */
	private Artifact compileIndividualCollab(ReposCollaborationTemplate collab, 
				                             String objectName)
	{
		Artifact a = null;
		a = compileCollab(collab, objectName);
		if(a != null) {
			if(a.getCompileProblems().size() > 0) {
				m_listofArtifacts.add(a);
			}
		}
		return a;
	}		
	/**
	 * Retrieve the desired collaboration
	 * 
	 * Arguments:
	 * @param collabName
	 * 
	 * Return Type:
	 * @returns ReposCollaborationTemplate, or null if it was not found
	 */	
	private ReposCollaborationTemplate getCollab(String collabName)
	{	
		// On RepositoryException, a not-found artifact with code 2818 is recorded and null is
		// returned.
		ReposCollaborationTemplate emptyReposCollab = new ReposCollaborationTemplate();
		ReposCollaborationTemplate reposCollab = null;
		try {
			reposCollab = emptyReposCollab.retrieve(collabName);
		}
		catch (RepositoryException e) {
			createNotFoundArtifact(collabName, "CollaborationTemplate");
		}
		return reposCollab;
	}

	private void createNotFoundArtifact(String objectName, String objectType)
	{	
		Artifact notFoundArtifact = new Artifact(objectName, objectType);	
		String errorMsg = "The object was not found in the repository";
		boolean isError = true;
		List newExcList = new ArrayList();
		// no compile exception line number
		createException(errorMsg, isError, newExcList);
		notFoundArtifact.setErrorCode(2818);
		notFoundArtifact.setCompileProblems(newExcList);
		m_listofArtifacts.add(notFoundArtifact);
	}
	/**
	 * get all native maps present in the repository
	 *
	 */
	private CxVector getAllMaps() {

		String mapName = null;
		CxVector mapNames = new CxVector();
		try {
			// If listing fails, an empty vector is returned, no map is compiled, and "*n" is
			// reported not found.
			CxVector mapsWithIndex = ReposNativeMapDefinition.getAllNames();	
			for(int i = 0; i < mapsWithIndex.size(); i++)
			{  
			   // extract the map name between '[' and the first ','
			   String mapNameTmp = mapsWithIndex.elementAt(i).toString();
			   // Example: the entry "[OrderMap, 3]" gives "[OrderMap", then "OrderMap". An entry
			   // without a comma throws StringIndexOutOfBoundsException, which is not caught here.
			   mapName = mapNameTmp.substring(0, mapNameTmp.indexOf(","));
			   mapName = mapName.substring(mapName.indexOf("[")+1, mapName.length());
			   mapNames.add(mapName);
			}
		}	
		catch(RepositoryException e) {
			createNotFoundArtifact("*n", "NativeMap");
		}
		return mapNames;
	}
	
	/**
	 * get all collaboration templates present in the repository
	 *
	 */
	private Enumeration getAllCollabs() {

		ReposCollaborationTemplate emptyReposCollab = new ReposCollaborationTemplate();
		// If listing fails, no template is compiled and "*n" is reported not found.
		Enumeration collabs = new CxVector().elements();
		try {
			collabs = emptyReposCollab.retrieve();	
		}
		catch(RepositoryException e) {
			createNotFoundArtifact("*n", "CollaborationTemplate");
		}
		return collabs;
	}	
	
	private ReposNativeMapDefinition getMap(String name)
	{
		ReposNativeMapDefinition emptyReposMap = new ReposNativeMapDefinition();
		ReposNativeMapDefinition nativeMap = null;
		try {
			nativeMap = emptyReposMap.retrieve(name);
		}
		catch(RepositoryException e) {
			createNotFoundArtifact(name, "NativeMap");
		}
		return nativeMap;
	}
	
	/**The following method compiles all of the maps and fills in the 
	 * artifact list with the maps that could not be compiled as well
	 * as the associated compile errors
	 */
	private void compileMaps()
	{

	  CxVector maps         = getAllMaps();	
	  Artifact objectArtifact                 = null;
	  String mapName                        = null;
	  
	  for(int i = 0; i < maps.size(); i++)
	  {
		  mapName = maps.elementAt(i).toString();
		  // Each listed map is fetched again by name before it is compiled. One that can't be
		  // fetched is already reported not found by getMap.
		  ReposNativeMapDefinition map = getMap(mapName);
		  objectArtifact = map == null ? null : compileMap(map, mapName);
		  if(objectArtifact != null) {
		   if(objectArtifact.getCompileProblems().size() > 0) {
		   	m_listofArtifacts.add(objectArtifact);	
		   }		
		  }	    
	  }
	}

			
	private void createException(String cplMessage, boolean isError, List exceptions) {
		CompileException ce = new CompileException(cplMessage, 0, isError);
		exceptions.add(ce);
	}
	// set the artifact with compile problems
	private Artifact populateArtifact(Artifact a, String mapName, 
										   String mapType,
										   String thisOutput, 
										   List exceptions, 
										   boolean isError) 
	{
		// The artifact is created on the first matching output line and reused for later lines.
		// One artifact therefore collects every counted line for an object.
		if(a == null) {
			a = new Artifact(mapName, mapType);
		}
		createException(thisOutput, isError, exceptions);
		a.setErrorCode(3002);
		return a;
	}
	/**
	 * The parseCompileOutput method will parse the output from the compiler
	 * and place any associated errors with the compiled object.  It will also
	 * construct an Artifact object to be used for exception handling in
	 * the event of an object which did not compile.
	 * 
	 * @param nms
	 * @param mapName
	 * @param mapType
	 * @return Artifact, or null if no problems were found
	 */
	private Artifact parseCompileOutput(Enumeration nms, 
											 String mapName, 
											 String mapType) {

		String keyError   = "error";
		String keyWarning = "warning";
		String thisOutput = null;
		List exceptions = new ArrayList();
		Artifact a = null;
		while(nms.hasMoreElements()) {
			thisOutput = (String)(nms.nextElement());
			if(thisOutput != "") {
				// Outside production mode, or in production with ignorewarnings, only lines
				// containing "error" count. In production without ignorewarnings, lines containing
				// "warning" count as well. The match is a case-sensitive substring test, and every
				// counted line is recorded as an error.
				if(!m_isProductionMode || m_ignoreWarnings) {
					if(m_isProductionMode && m_ignoreWarnings) {
					  if(thisOutput.indexOf(keyError) != -1) {
					  a = populateArtifact(a, mapName, mapType, thisOutput, exceptions, true);
					  }
					}
					else {
						if(thisOutput.indexOf(keyError) != -1) {
						a = populateArtifact(a, mapName, mapType, thisOutput, exceptions, true);
						}
					}
				}
				else {
					// production mode without ignoring warnings: warnings count too
					if((thisOutput.indexOf(keyError) != -1) || 
					    (thisOutput.indexOf(keyWarning) != -1)) {
					  a = populateArtifact(a, mapName, mapType, thisOutput, exceptions, true);
					}
				}	
			}     
		}  
		// The result is null when no line matched, meaning the object compiled cleanly under the
		// current mode.
		if(a != null) {
			a.setCompileProblems(exceptions);
		}
		return a;
	}
	private Artifact parseCompileOutputForMap(Enumeration nms, 
			                          				ReposNativeMapDefinition nativeMap, 
			                          				String mapName) 
	{
		Artifact a = parseCompileOutput(nms, mapName, "NativeMap");
		setSyncCompiledMap(a, nativeMap);
		return a;
	}
	
	private Artifact parseCompileOutputForCollab(Enumeration nms, 
			                           					ReposCollaborationTemplate collab, 
			                           					String collabName)
	{
		Artifact a = parseCompileOutput(nms, collabName, "CollaborationTemplate");
		setSyncCompiledCollab(a, collab);
		return a;
	}
	
	/**
	 * SetSyncCompiledMap marks the map as sync compiled when
	 * setSyncCompiled allows it
	 * 
	 * Arguments:
	 * @param a
	 * @param map
	 */
	private void setSyncCompiledMap(Artifact a,
									ReposNativeMapDefinition map)
	{
		if(setSyncCompiled(a))
		{
			map.setSyncCompiled();
		}
	}
	/**
	 * SetSyncCompiledCollab marks the collaboration as sync compiled when
	 * setSyncCompiled allows it
	 * 
	 * Arguments:
	 * @param a
	 * @param collab
	 */ 
	private void setSyncCompiledCollab(Artifact a,
										ReposCollaborationTemplate collab)
	{
		if(setSyncCompiled(a))
		{
			collab.setSyncCompiled();
		}		
	}
	private boolean setSyncCompiled(Artifact a)
	{
		boolean shouldSyncCompile = false;
		
		// Returns true only when no artifact was produced and either the server is not in
		// production mode or warnings are ignored. In production without ignorewarnings, nothing
		// is ever marked.
		if((m_isProductionMode && !(m_isProductionMode && m_ignoreWarnings)) || (a != null)) {
			shouldSyncCompile = false;
		}
		else {
			shouldSyncCompile = true;
		}
		 
		return shouldSyncCompile;
	}
	/**
	 * compileMap will compile the desired Map and catalog any compile problems
	 * 
	 * Arguments:
	 * @param map
	 * @param mapName
	 * 
	 * Return Type:
	 * @returns Artifact
	 */
	private Artifact compileMap(ReposNativeMapDefinition map,
			         				String mapName)
	{
		Artifact wbArt = null;
		Enumeration mapCompileOutput = null;
		try {
			mapCompileOutput = map.compile();	
			// Empty compiler output counts as success. It skips parseCompileOutputForMap, so the
			// map is not marked sync compiled.
			if(!mapCompileOutput.hasMoreElements()) {
				wbArt = null;
			}
			else {
				wbArt = parseCompileOutputForMap(mapCompileOutput, 
												map, 
												mapName);
		   }
		}
		catch (InterchangeExceptions ie) {
			List problems = new ArrayList();
			wbArt = populateArtifact(null, mapName, "NativeMap", ie.getMessage(), problems, true);
			wbArt.setCompileProblems(problems);
		}
		// A compile that throws InterchangeExceptions is reported with its message as the one
		// problem, and the map is not marked sync compiled.
		return wbArt;		
	}
	/**
	 * compileCollab will compile the desired Collaboration Template and catalog
	 * any compile problems
	 * 
	 * Arguments:
	 * @param collab
	 * @param collabName
	 * 
	 * Return Type:
	 * @returns Artifact
	 */
	private Artifact compileCollab(ReposCollaborationTemplate collab, 
                                            String collabName)
	{	
		Artifact wbArt = null;
		Enumeration output  = null;	
		try {
			output = collab.compile();
			if(output.hasMoreElements()) {
				wbArt = parseCompileOutputForCollab(output, collab, collabName);
			}
			else {
				wbArt = null;
			}
		}
		catch(Exception e) {
			List problems = new ArrayList();
			wbArt = populateArtifact(null, collabName, "CollaborationTemplate", e.toString(), problems, true);
			wbArt.setCompileProblems(problems);
		}
		// Any exception from compiling is reported the same way, as the collaboration's one problem.
		return wbArt;	
	}
	/**
	 * compileCollabs will compile all Collaboration Templates in the repository
	 * and catalog all compile problems
	 * 
	 */
	private void compileCollabs()
	{
		Enumeration allCollabs = getAllCollabs();	
		ReposCollaborationTemplate tempReposCollab = null;
		Artifact artifact = null;	
		String collabName = null;
		while(allCollabs.hasMoreElements()) {
			 tempReposCollab = (ReposCollaborationTemplate)allCollabs.nextElement();
			 collabName      = tempReposCollab.getEntityName();	
			 ReposCollaborationTemplate tempCollab = new ReposCollaborationTemplate();
			 try {
				 // Each template is retrieved again by its entity name. A RepositoryException
				 // skips it without recording a not-found artifact, unlike getCollab.
				 tempCollab = tempCollab.retrieve(collabName);
			 	 artifact = compileCollab(tempCollab, collabName);
				 if(artifact != null) {
				  if(artifact.getCompileProblems().size() > 0) {
				  	m_listofArtifacts.add(artifact);	
				  }
				 }
			 }
			 catch (RepositoryException re) {
			 }
		}	
	}
}
