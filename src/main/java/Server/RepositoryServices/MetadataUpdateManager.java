/*
 * Applies an update packet in two calls. openPacketSession decodes the base64 packet and reads the
 * XML root of each zip entry into m_components. process then saves those roots in order, starting
 * at a given index. process(0) before any session finds an empty list and saves nothing.
 */
package Server.RepositoryServices;

import CxCommon.CxContext;
import CxCommon.Exceptions.UpdateHaltException;

import Server.metadata.Messages;
import Server.metadata.XmlZipReader;

import com.ibm.btools.entity.RepositoryAPI.zipfile;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.w3c.dom.Element;

/** Applies a runtime update packet: saves each component it holds into the repository. */
public class MetadataUpdateManager {
	private List<Element> m_components = List.of();

	/** Reads the components of packet, throwing IOException when it can't. */
	public void openPacketSession(zipfile packet) throws IOException {
		if (packet.getContent() == null) {
			throw new IOException("The update request holds no packet");
		}
		try {
			// The MIME decoder skips line breaks and other characters outside the base64 alphabet,
			// so wrapped packet text still decodes.
			byte[] zip = Base64.getMimeDecoder().decode(packet.getContent());
			m_components = new XmlZipReader().read(new ByteArrayInputStream(zip));
		} catch (IllegalArgumentException e) {
			throw new IOException("The packet is not base64: " + e.getMessage(), e);
		}
	}

	/** Saves the packet's components from index first on: the results, one line a component. */
	public List process(int first) throws UpdateHaltException {
		CxContext.log.logMsg(CxContext.msgs.generateMsg(Messages.START_RUNTIME_UPDATE, 5));
		List<String> results = new ArrayList<>();
		// Stops at the first failure. Components before it stay saved, and their lines travel in
		// the exception, so the failing one sits at index first + results.size(); for example,
		// first 2 with 3 results means index 5.
		for (Element element : m_components.subList(first, m_components.size())) {
			ReposEntity component = ReposEntity.forElement(element);
			try {
				if (component == null) {
					throw new IOException("no component");
				}
				component.save();
			} catch (IOException e) {
				CxContext.Msg msg = CxContext.msgs.generateMsg(Messages.ERR_INSERT_COMPONENT_FAILED, 6,
					element.getTagName(), element.getAttribute("name"));
				CxContext.log.logMsg(msg);
				throw new UpdateHaltException(msg, Messages.ERR_INSERT_COMPONENT_FAILED, results);
			}
			results.add(component.getType() + " " + component.getEntityName());
		}
		return results;
	}
}
