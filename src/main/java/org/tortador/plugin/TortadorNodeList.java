/*
 * Declares a serializable indexed node collection, read through getLength and item.
 */
package org.tortador.plugin;

import java.io.Serializable;

public interface TortadorNodeList extends Serializable{
	public int getLength();
	public TortadorNode item(int index);
}
