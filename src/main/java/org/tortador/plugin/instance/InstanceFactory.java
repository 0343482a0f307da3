/*
 * Keeps a synchronized table of named XML instances, each an InstanceImpl on a fresh document
 * whose only element is an empty root, and hands those instances the JSMediator they use to
 * resolve URLs. getInstance creates a missing instance on request, so any ID yields a live
 * instance until removeInstance or clear drops it.
 */
package org.tortador.plugin.instance;

import java.util.Hashtable;
import java.util.Iterator;

import org.tortador.plugin.Instance;
import org.tortador.plugin.logging.PluginLogger;
import org.tortador.plugin.main.JSMediator;
import org.w3c.dom.Document;

public class InstanceFactory {
	public static final String MODEL_INSTANCE_ID = "org.tortador.plugin.instance.model";

	private final Hashtable<String, Instance> instanceMap;

	private JSMediator jsMediator;

	public InstanceFactory(JSMediator jsMediator) {
		super();
		this.jsMediator = jsMediator;
		instanceMap = new Hashtable<String, Instance>();
	}

	/**
	 * A repeated ID keeps the existing instance untouched and only logs a warning.
	 */
	public synchronized void createInstance(String instanceID) {
		if (!instanceMap.containsKey(instanceID)) {
			Document dom = ParserHelper.newInstanceDocument();
			Instance instance = new InstanceImpl(this, dom);

			instanceMap.put(instanceID, instance);
		} else {
			PluginLogger.warn("Instance ID : " + instanceID + " Already Created");
		}
	}

	public boolean exists(String instanceID) {
		return instanceMap.containsKey(instanceID);
	}

	public Instance getInstance(String instanceID) {
		if (!instanceMap.containsKey(instanceID)) {
			createInstance(instanceID);
		}
		return instanceMap.get(instanceID);
	}

	public void removeInstance(String instanceID) {
		instanceMap.remove(instanceID);
	}

	public void clear() {
		instanceMap.clear();
	}

	protected JSMediator getJSMediator() {
		return jsMediator;
	}

	/**
	 * Joins the IDs with commas in Hashtable iteration order, which is unspecified; IDs a and b
	 * give "a,b" or "b,a", and no instances give null rather than an empty string.
	 */
	public String getInstanceIDListStr() {
		Iterator<String> itera = instanceMap.keySet().iterator();
		String keyList = null;
		StringBuffer keyBuffer = new StringBuffer();
		while (itera.hasNext()) {
			String key = itera.next();
			keyBuffer.append(key + ",");
		}
		keyList = keyBuffer.toString();
		if (keyList.length() > 0) {
			keyList = keyList.substring(0, keyList.length() - 1);// 去掉最后一个逗号
		}
		if (keyList.equalsIgnoreCase("")) {
			keyList = null;
		}
		return keyList;
	}

}
