/*
 * Reads and writes XmlData through DatabaseHelper. Each write runs on a new thread. A list holds
 * writes still in progress, so find can return them before they reach the database.
 */
package com.elbeza.storage;

import java.util.ArrayList;
import java.util.List;

public class XmlDaoImpl {

	protected DatabaseHelper dbHelper;
	/**
	 * Holds only writes in progress, and also serves as the lock for every access to it.
	 */
	List<XmlData> xmlDataCache = new ArrayList<XmlData>();

	public XmlDaoImpl(final DatabaseHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	public XmlData find(final String id) {
		synchronized(xmlDataCache) {
			for (XmlData xmlData : xmlDataCache) {
				if (xmlData.getId().equals(id)) {
					return xmlData;
				}
			}
			// The database read happens while the list lock is held, so writer threads wait to add
			// or remove entries until it finishes.
			return dbHelper.findXml(id);
		}
	}

	public boolean persist(final XmlData data) {
		boolean pending = false;
		synchronized(xmlDataCache) {
			for (XmlData xmlData : xmlDataCache) {
				if (xmlData.getId().equals(data.getId())) {
					pending = true;
					break;
				}
			}
		}
		// If a write for the same id is already in progress, this data is not written.
		if (!pending) {
			Thread thread = new Thread() {
				@Override
				public void run() {
					super.run();
					synchronized(xmlDataCache) {
						xmlDataCache.add(data);
					}
					dbHelper.persistXml(data);
					synchronized(xmlDataCache) {
						xmlDataCache.remove(data);
					}
				}
			};
			thread.start();
		}
		// Always true, before the background write has run or succeeded.
		return true;
	}


	public boolean removeAll() {
		return true;
	}

}
