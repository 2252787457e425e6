// Stand-in for the repository API's bean: the outcome of a deploy or update in a reply.
package com.ibm.btools.entity.RepositoryAPI;

public class deployException {
	private int errorCode;
	private String message;
	private String results;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getResults() {
		return results;
	}

	public void setResults(String results) {
		this.results = results;
	}
}
