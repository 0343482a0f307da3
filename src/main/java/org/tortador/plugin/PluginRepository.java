/*
 * Holds one main plugin and a map of sub plugins keyed by id. Ids are unique, so adding under an
 * existing id replaces the earlier entry, and looking up an unknown id returns null.
 */
package org.tortador.plugin;

import java.util.HashMap;
import java.util.Iterator;

import org.tortador.plugin.main.PluginMain;
import org.tortador.plugin.main.PluginSubMain;

public class PluginRepository {
    private PluginMain mainPlugin;

    private HashMap<String,PluginSubMain> plugins = new HashMap<String,PluginSubMain>();

    /**
     * @param mainPlugin The mainPlugin to set.
     */
    public void setMainPlugin(PluginMain mainPlugin) {
        this.mainPlugin = mainPlugin;
    }

    /**
     * @return Returns the mainPlugin.
     */
    public PluginMain getMainPlugin() {
        return mainPlugin;
    }

    public void addPlugin(String pluginId, PluginSubMain main) {
        plugins.put(pluginId, main);
    }

    public PluginSubMain getPlugin(String pluginId) {
        return plugins.get(pluginId);
    }

    public void removePlugin(String pluginId) {
        if (plugins.containsKey(pluginId)) {
            plugins.remove(pluginId);
        }
    }

    /**
     * Removes every id whose entry equals main, not just the first one. It goes through the
     * iterator so the map can shrink during the loop without a ConcurrentModificationException.
     */
    public void removePlugin(PluginMain main) {
        for (Iterator<String> it = plugins.keySet().iterator(); it.hasNext();) {
            String key = it.next();
            if (main.equals(plugins.get(key))) {
                it.remove();
            }
        }
    }

    public void clearPlugin() {
        plugins.clear();
    }

    public boolean isPluginExist(String pluginId) {
        return plugins.containsKey(pluginId);
    }

}
