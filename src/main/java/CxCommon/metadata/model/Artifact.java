/*
 * Holds one compile result: name and type are fixed at construction, while the error code and
 * problem list are set afterwards; until then the code is 0 and the list null.
 */
package CxCommon.metadata.model;

import java.util.List;

/** A component that a compile reports: its name and type, error code and compile problems. */
public class Artifact {
	private final String m_componentName;
	private final String m_componentType;
	private int m_errorCode;
	private List m_compileProblems;

	public Artifact(String componentName, String componentType) {
		m_componentName = componentName;
		m_componentType = componentType;
	}

	public String getComponentName() {
		return m_componentName;
	}

	public String getComponentType() {
		return m_componentType;
	}

	public int getErrorCode() {
		return m_errorCode;
	}

	public void setErrorCode(int errorCode) {
		m_errorCode = errorCode;
	}

	public List getCompileProblems() {
		return m_compileProblems;
	}

	public void setCompileProblems(List compileProblems) {
		m_compileProblems = compileProblems;
	}
}
