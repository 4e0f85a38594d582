// Stand-in for the Kuaishou monitor SDK's OAID source.
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}
