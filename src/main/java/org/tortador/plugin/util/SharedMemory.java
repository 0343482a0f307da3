/*
 * Process-wide singleton table from string keys to TortadorNode, backed by a Hashtable so that set
 * and get are synchronized; a null key or node throws, and setting an existing key replaces its
 * node.
 */
package org.tortador.plugin.util;

import java.util.Hashtable;

import org.tortador.plugin.TortadorNode;

public class SharedMemory
{
	private static SharedMemory instance = new SharedMemory();
    
    public static SharedMemory getInstance()
    { 
        return instance;   
    }
    
    private final Hashtable<String, TortadorNode> table;
    
    private SharedMemory() 
    { 
    	table = new Hashtable<String, TortadorNode>();
    }
    
    public void set(String key, TortadorNode tortadorNode)
    {
    	table.put(key, tortadorNode);
    }
    
    public TortadorNode get(String key)
    {
        return table.get(key);  
    }
}
