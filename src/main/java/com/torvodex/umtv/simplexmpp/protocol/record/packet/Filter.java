/*
 * Holds optional query conditions and writes them as a run of filter elements. toXml checks the
 * seven fields in a fixed order: accountType, accountId, myPhone, allPhone, starEnd, search,
 * profileId. For each non-null field it emits one <filter type="..." value="..."></filter>. The
 * packet classes place this output inside an item element.
 */
package com.torvodex.umtv.simplexmpp.protocol.record.packet;

import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 查询过滤项
 */
public class Filter {
    /**
     * Public fields and setters write the same state, so either way of setting a field changes
     * toXml.
     */
    public String accountType;
    public String accountId;
    public String myPhone;
    public String allPhone;
    public String starEnd;
    public String search;
    public String profileId;

    public Filter() {
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String type) {
        this.accountType = type;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String id) {
        this.accountId = id;
    }

    public String getMyPhone() {
        return myPhone;
    }

    public void setMyPhone(String id) {
        this.myPhone = id;
    }

    public String getAllPhone() {
        return allPhone;
    }

    public void setAllPhone(String id) {
        this.allPhone = id;
    }

    public String getStarEnd() {
        return starEnd;
    }

    public void setStarEnd(String id) {
        this.starEnd = id;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String id) {
        this.search = id;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String id) {
        this.profileId = id;
    }

    /**
     * Only null skips a field; an empty string still gives a filter with value="". Example:
     * accountType "1" and search "abc" set, all else null, gives <filter type="accountType"
     * value="1"></filter><filter type="search" value="abc"></filter>, and all fields null gives
     * "".
     */
    public String toXml() {
        XmlStringBuilder sb = new XmlStringBuilder();
        if (accountType != null) {
            // Writing "<filter" by hand acts as a half-open element, so the attribute calls that
            // follow land inside this start tag.
            sb.append("<filter");
            sb.attribute("type", "accountType");
            sb.attribute("value", accountType);
            sb.rightAngleBracket();
            sb.closeElement("filter");
        }
        if (accountId != null) {
            sb.append("<filter");
            sb.attribute("type", "accountId");
            sb.attribute("value", accountId);
            sb.rightAngleBracket();
            sb.closeElement("filter");
        }
        if (myPhone != null) {
            sb.append("<filter");
            sb.attribute("type", "myPhone");
            sb.attribute("value", myPhone);
            sb.rightAngleBracket();
            sb.closeElement("filter");
        }
        if (allPhone != null) {
            sb.append("<filter");
            sb.attribute("type", "allPhone");
            sb.attribute("value", allPhone);
            sb.rightAngleBracket();
            sb.closeElement("filter");
        }
        if (starEnd != null) {
            sb.append("<filter");
            // starEnd goes out under the filter type "end", not under its own field name.
            sb.attribute("type", "end");
            sb.attribute("value", starEnd);
            sb.rightAngleBracket();
            sb.closeElement("filter");
        }
        if (search != null) {
            sb.append("<filter");
            sb.attribute("type", "search");
            sb.attribute("value", search);
            sb.rightAngleBracket();
            sb.closeElement("filter");
        }
        if (profileId != null) {
            sb.append("<filter");
            sb.attribute("type", "profileId");
            sb.attribute("value", profileId);
            sb.rightAngleBracket();
            sb.closeElement("filter");
        }
        return sb.toString();
    }

}
