package com.torvodex.common.basecommon;

/**
 * What a module gets from the client while it is initialised: the shared client config and the
 * settings read for each module.
 */
public interface ClientManager {

    ClientConfig getConfig();

    ModuleConfig getModuleConfig(String moduleName);
}
