package org.tortador.plugin.submission;

import java.util.Objects;

/**
 * Points to the nodes an XPath selects in one instance. For response references, add tells
 * whether the response extends the target rather than replacing it. Two references are equal when
 * instance id and XPath are equal; add is not compared.
 */
public class InstanceReference {

	private String instanceId;

	private String xPath;

	private boolean add;

	public InstanceReference(String instanceId, String xPath) {
		this(instanceId, xPath, false);
	}

	public InstanceReference(String instanceId, String xPath, boolean add) {
		this.instanceId = instanceId;
		this.xPath = xPath;
		this.add = add;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public String getXPath() {
		return xPath;
	}

	public boolean isAdd() {
		return add;
	}

	public boolean equals(Object object) {
		if (!(object instanceof InstanceReference)) {
			return false;
		}
		InstanceReference ref = (InstanceReference) object;
		return Objects.equals(instanceId, ref.instanceId) && Objects.equals(xPath, ref.xPath);
	}

	public int hashCode() {
		return Objects.hash(instanceId, xPath);
	}
}
