/*
 * Reads a module's XML configuration block and keeps the one setting it recognises, the base URL,
 * which getBaseUrl later returns. paraseXmlConfig walks pull-parser events from the parser's
 * current position and returns itself once the closing moduleConfig tag is reached.
 */
package com.torvodex.common.httpmodule;

import android.text.TextUtils;

import com.torvodex.common.basecommon.ModuleConfig;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpConfig implements ModuleConfig{

    /**
     * Stays empty until a baseUrl element is parsed; if several appear, the last one wins.
     */
    private String  baseUrl="";

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public ModuleConfig paraseXmlConfig(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        // Starts from the current event rather than calling next() first, so a START_TAG the
        // caller has already reached is still examined.
        int eventType = xmlPullParser.getEventType();
        do {
            // Null for text and document events; TextUtils.equals treats that as unequal instead
            // of throwing.
            String name = xmlPullParser.getName();

            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (TextUtils.equals(name, "baseUrl")) {
                        // nextText leaves the parser on the baseUrl end tag, so the next() below
                        // moves past it.
                        setBaseUrl(xmlPullParser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (TextUtils.equals(name, "moduleConfig")) {

                        // Returning here leaves the parser on this end tag, so the caller can
                        // resume with whatever follows the block.
                        return this;
                    }
                    break;

                default:
                    break;
            }

            eventType = xmlPullParser.next();


        } while (true);
    }
}
