// Stand-in for the host game SDK's plug-in interface: the host loads a plug-in and calls callPlugin.
package com.fenrotec.plugin;

public interface IPlugin {
    void callPlugin(Object... params);
}
