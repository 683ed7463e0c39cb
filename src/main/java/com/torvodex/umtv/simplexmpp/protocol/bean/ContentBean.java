package com.torvodex.umtv.simplexmpp.protocol.bean;

import com.torvodex.common.httpmodule.entity.response.circle.ContentItem;

/**
 * One content block of a stored topic (TopicDB): the same fields as the server's ContentItem,
 * which AppUtil.convertContentItems copies into it.
 */
public class ContentBean extends ContentItem {
}
