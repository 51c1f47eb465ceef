// Stand-in for the Lelink cast SDK's device description (com.hpplay.sdk, a vendor SDK that drives a
// TV; a plain stand-in, not rebuilt).
package com.hpplay.sdk.source.browse.api;

public class LelinkServiceInfo {
    private final String name;
    private final String ip;
    private final String types;
    private final boolean onLine;

    public LelinkServiceInfo(String name, String ip, String types, boolean onLine) {
        this.name = name;
        this.ip = ip;
        this.types = types;
        this.onLine = onLine;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public boolean isOnLine() {
        return onLine;
    }

    public String getTypes() {
        return types;
    }
}
