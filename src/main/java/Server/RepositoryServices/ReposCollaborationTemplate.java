/*
 * Loads templates by name on a fresh instance, never on this one. The no-argument retrieve loads
 * every name the repository lists, in sorted order, and stops at the first file that can't be
 * read.
 */
package Server.RepositoryServices;

import CxCommon.Exceptions.RepositoryException;

import java.util.Enumeration;
import java.util.Vector;

/** A collaboration template of the repository. */
public class ReposCollaborationTemplate extends ReposEntity {
	public ReposCollaborationTemplate() {
		super("CollaborationTemplate");
	}

	public ReposCollaborationTemplate retrieve(String name) throws RepositoryException {
		return (ReposCollaborationTemplate) new ReposCollaborationTemplate().load(name);
	}

	/** All templates in the repository. */
	public Enumeration retrieve() throws RepositoryException {
		Vector all = new Vector();
		for (String name : names("CollaborationTemplate")) {
			all.add(retrieve(name));
		}
		return all.elements();
	}
}
