package com.torvodex.common.basecommon;

import android.content.Context;

/**
 * A part of the client that ModuleManager loads from the module config asset and drives through
 * initial, start, stop and destroy.
 */
public interface Module {

    void initial(Context context, ClientManager clientManager);

    void start();

    void stop();

    void destroy();

    String getModuleName();
}
