package com.torvodex.umtv.simplexmpp.protocol.org.response;

/**
 * Summaries of organisations (search-org-summary, get-org summaries): the same fields as an
 * OrgResponse.
 */
public class OrgSumResponse extends OrgResponse {
}
