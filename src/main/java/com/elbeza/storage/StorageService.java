/*
 * Saves and loads raw XML text keyed by URL, passing calls to XmlDaoImpl over the shared
 * DatabaseHelper.
 */
package com.elbeza.storage;

import android.content.Context;

public class StorageService {
	private XmlDaoImpl xmlDao;

	public void saveRawXML(final String url, final String rawData) {
		// Returns at once; XmlDaoImpl performs the write on a background thread.
		xmlDao.persist(new XmlData(url, rawData));
	}

	public String getRawXML(final String url) {
		XmlData xmlData = xmlDao.find(url);
		return xmlData != null ? xmlData.getXml() : null;
	}

	public StorageService(Context context) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
		this.xmlDao = new XmlDaoImpl(dbHelper);
	}

}
