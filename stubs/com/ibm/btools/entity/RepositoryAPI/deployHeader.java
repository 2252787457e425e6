// Stand-in for the repository API's bean: the header of a deploy or update request and reply.
package com.ibm.btools.entity.RepositoryAPI;

public class deployHeader {
	private int errorCode;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
