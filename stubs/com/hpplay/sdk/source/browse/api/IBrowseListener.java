// Stand-in for the Lelink cast SDK's browse listener (com.hpplay.sdk, a vendor SDK that drives a TV;
// a plain stand-in, not rebuilt).
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {
    int BROWSE_ERROR_AUTH = -1;
    int BROWSE_SUCCESS = 1;
    int BROWSE_STOP = 2;
    int BROWSE_TIMEOUT = 3;

    void onBrowse(int resultCode, List<LelinkServiceInfo> list);
}
