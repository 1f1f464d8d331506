package com.elbeza.storage;

/**
 * One stored XML body and its key, the URL it was fetched from.
 */
public class XmlData {

	private final String id;
	private final String xml;

	public XmlData(String id, String xml) {
		this.id = id;
		this.xml = xml;
	}

	public String getId() {
		return id;
	}

	public String getXml() {
		return xml;
	}
}
