// Stand-in for the Lelink cast SDK's connect listener (com.hpplay.sdk, a vendor SDK that drives a TV;
// a plain stand-in, not rebuilt).
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public interface IConnectListener {
    int CONNECT_TYPE_LELINK = 1;
    int CONNECT_ERROR_FAILED = 212010;
    int CONNECT_ERROR_IM_UNREACHABLE = 212018;

    void onConnect(LelinkServiceInfo info, int connectType);

    void onDisconnect(LelinkServiceInfo info, int what, int extra);
}
