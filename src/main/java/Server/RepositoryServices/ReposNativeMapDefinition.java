/*
 * Loads maps by name on a fresh instance; getAllNames pairs each sorted name with its 1-based
 * position, so names A and B give [A, 1] and [B, 2].
 */
package Server.RepositoryServices;

import CxCommon.CxVector;
import CxCommon.Exceptions.RepositoryException;

import java.util.List;

/** A native map of the repository. */
public class ReposNativeMapDefinition extends ReposEntity {
	public ReposNativeMapDefinition() {
		super("NativeMap");
	}

	public ReposNativeMapDefinition retrieve(String name) throws RepositoryException {
		return (ReposNativeMapDefinition) new ReposNativeMapDefinition().load(name);
	}

	/** The maps in the repository, each entry [name, position]. */
	public static CxVector getAllNames() throws RepositoryException {
		CxVector all = new CxVector();
		for (String name : names("NativeMap")) {
			all.add(List.of(name, all.size() + 1));
		}
		return all;
	}
}
