// Stand-in for the host game SDK's plug-in status, handed to each plug-in as its second argument.
package com.fenrotec.plugin;

public class PluginStatus {
}
