package com.torvodex.common.basecommon;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The settings of one module, read from its moduleConfig element of the module config asset.
 */
public interface ModuleConfig {

    /**
     * Reads from the parser's current event up to the closing moduleConfig tag.
     */
    ModuleConfig paraseXmlConfig(XmlPullParser parser) throws XmlPullParserException, IOException;
}
