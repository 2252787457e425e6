// Stand-in for the repository API's bean: an update packet, a zip as base64 text.
package com.ibm.btools.entity.RepositoryAPI;

public class zipfile {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
