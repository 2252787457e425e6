/*
 * Works in two passes over the deploy element's children. The first pass sorts them into unknown
 * elements, which only add a warning line, and components, each checked against the repository.
 * The second pass saves the components only when none of them was found there. Either way a
 * DeployHaltException carries the outcome and is written as a deployException bean under the
 * response.
 */
package Server.metadata.management;

import CxCommon.CxContext;
import CxCommon.Exceptions.DeployHaltException;
import CxCommon.metadata.client.NodeReader;
import CxCommon.metadata.client.NodeWriter;

import Server.RepositoryServices.ReposEntity;
import Server.metadata.Messages;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Carries out one deploy request: puts its components in the repository. */
public class RequestProcessor {
	private final Node m_request;
	private final Node m_response;

	public RequestProcessor(Node request, Node response) {
		m_request = request;
		m_response = response;
	}

	/**
	 * Saves the components of the request, or none of them when one already stands in the
	 * repository, leaving out elements of no component kind, and writes the outcome (2757 saved,
	 * 2107 refused) to the response as a deployException.
	 */
	public void dispatch() {
		log(Messages.STARTING_DEPLOYMENT, 5);
		log(Messages.EXAMINING_REPOSITORY, 5);
		List<ReposEntity> components = new ArrayList<>();
		List<String> results = new ArrayList<>();
		DeployHaltException outcome = null;
		for (Element element : NodeReader.elements(m_request)) {
			ReposEntity component = ReposEntity.forElement(element);
			if (component == null) {
				results.add(log(Messages.WARN_COMPONENT_DEPLOYMENT_IGNORED, 5, element.getTagName()).getMsg());
			} else if (outcome == null && component.exists()) {
				outcome = new DeployHaltException(log(Messages.ERR_ATTEMPT_TO_OVERWRITE_COMPONENT, 6,
					component.getType(), component.getEntityName()), Messages.ERR_ATTEMPT_TO_OVERWRITE_COMPONENT, List.of());
			} else {
				components.add(component);
			}
		}
		try {
			if (outcome == null) {
				for (ReposEntity component : components) {
					component.save();
					// Warning lines were added in the first pass, so they come before every saved
					// line, as in [The element Connector is no component: it is not deployed.,
					// NativeMap DeployedMap].
					results.add(component.getType() + " " + component.getEntityName());
				}
				outcome = new DeployHaltException(log(Messages.DEPLOYMENT_SUCCEEDED, 5), Messages.DEPLOYMENT_SUCCEEDED, results);
			}
			// The StringWriter is thrown away; the reply is the element left under m_response.
			new NodeWriter().write(m_response, outcome.toXmlDeployException(), new StringWriter(), false);
		} catch (IOException e) {
			// A failed save ends the request unchecked, and components saved before it stay in the
			// repository.
			throw new UncheckedIOException(e);
		}
	}

	private static CxContext.Msg log(int id, int severity, String... args) {
		CxContext.Msg msg = CxContext.msgs.generateMsg(id, severity, args);
		CxContext.log.logMsg(msg);
		return msg;
	}
}
