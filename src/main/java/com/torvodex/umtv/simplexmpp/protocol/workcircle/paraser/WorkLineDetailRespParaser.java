/*
 * Reads a moment-detail response into a WorkLineDetailPacket. The single item becomes a WorkLine
 * holding the moment fields, the comment and like counts, and the comments and likes sorted into
 * add and delete lists by their opt attribute. When item closes, the four lists go into the
 * WorkLine, which is then stored in the packet's item along with the response's text and code.
 * Each start tag passes through two if-chains, the first for moment fields and the second for
 * comment and like fields, and isMomentTag decides which chain takes createtime, etag and content.
 */
package com.torvodex.umtv.simplexmpp.protocol.workcircle.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.account.WorkLine;
import com.torvodex.umtv.simplexmpp.db.account.WorkLineComment;
import com.torvodex.umtv.simplexmpp.db.account.WorkLineLike;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineDetailPacket;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineIQ;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WorkLineDetailRespParaser extends WorkLineRespParaser {

	public WorkLineIQ parase(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		WorkLineDetailPacket.Item item = null;

		WorkLineDetailPacket iq = new WorkLineDetailPacket("", "");
        // The item comes from the packet, is filled in place, and is set back on the packet at the
        // end.
        item = iq.getItem();
		boolean finished = false;
		String text = parser.getAttributeValue("", "text");
		String code = parser.getAttributeValue("", "code");
		WorkLine workLine = null;
		WorkLineComment workLineComment = null;
		List<WorkLineLike> addWorkLineLikeList = new ArrayList<>();
		List<WorkLineLike> delWorkLineLikeList = new ArrayList<>();
		List<WorkLineComment> addWorkLineCommentList = new ArrayList<>();
		List<WorkLineComment> delWorkLineCommentList = new ArrayList<>();
		// true while the current comment carries opt "delete"
		boolean isDelComment = false;
		// true while parsing the moment itself, false once inside a comment
		boolean isMomentTag = true;
		while (!finished) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				String elementName = parser.getName();
				if ("item".equals(elementName)) {
					item.setOpt(parser.getAttributeValue("", "opt"));
					String state = parser.getAttributeValue("", "state");
					// A missing or empty state defaults to 1; a non-numeric value makes
					// Integer.parseInt throw NumberFormatException, which ends the parse.
					item.setState(TextUtils.isEmpty(state) ? 1 : Integer.parseInt(state));
					workLine = new WorkLine();
					// workLine is created here, so every moment, comment or like element is
					// expected inside item.
					isMomentTag = true;
				} else if (TextUtils.equals(elementName, "momentid")) {
					String momentId = parser.nextText();
					workLine.setCircleId(momentId);
					item.setMomentid(momentId);
				} else if (TextUtils.equals(elementName, "publicjid")) {
					workLine.setPublicjid(parser.nextText());
				} else if (isMomentTag && TextUtils.equals(elementName, "createtime")) {
					String createTime = parser.nextText();
					workLine.setCreateime(createTime);
					item.setCreatetime(createTime);
				} else if (isMomentTag && TextUtils.equals(elementName, "etag")) {
					item.setEtag(parser.nextText());
				} else if (TextUtils.equals(elementName, "transfer")) {
					workLine.setTransmitId(parser.getAttributeValue("", "transferId"));
					workLine.setTransmitContent(parser.nextText());
				} else if (isMomentTag && TextUtils.equals(elementName, "content")) {
					workLine.setContent(parser.nextText());
					workLine.paraserContent();
				} else if (TextUtils.equals(elementName, "comments")) {
					String tag = parser.getAttributeValue("", "opt");
					String sComments = parser.getAttributeValue("", "size");
					Integer iComments = sComments == null ? null : Integer.parseInt(sComments);
					// The count is applied only when opt is exactly "comments"; a missing size
					// gives 0.
					if (TextUtils.equals(tag, "comments")) {
						workLine.setCommentNum(iComments == null ? 0 : iComments);
					}
				}

				if (TextUtils.equals(elementName, "comment")) {
					String tag = parser.getAttributeValue("", "opt");
					isDelComment = TextUtils.equals(tag, "delete");
					workLineComment = new WorkLineComment();
					// The comment copies the moment id already read, so momentid must come before
					// any comment.
					workLineComment.setCircleId(workLine.getCircleId());
					isMomentTag = false;
				} else if (TextUtils.equals(elementName, "commentid")) {
					workLineComment.setCommentId(parser.nextText());
				} else if (TextUtils.equals(elementName, "commentjid")) {
					workLineComment.setCommentJid(parser.nextText());
				} else if (TextUtils.equals(elementName, "commenttojid")) {
					workLineComment.setCommentToJid(parser.nextText());
				} else if (TextUtils.equals(elementName, "pcommentid")) {
					workLineComment.setToCommentId(parser.nextText());
				} else if (TextUtils.equals(elementName, "createtime") && !isMomentTag) {
					workLineComment.setContentTime(parser.nextText());
				} else if (TextUtils.equals(elementName, "etag") && !isMomentTag) {
					workLineComment.setEtag(parser.nextText());
				} else if (TextUtils.equals(elementName, "content") && !isMomentTag) {
					workLineComment.setContent(parser.nextText());
				} else if (TextUtils.equals(elementName, "likes")) {
					String tag = parser.getAttributeValue("", "opt");
					String sLikes = parser.getAttributeValue("", "size");
					Integer iLikes = sLikes == null ? null : Integer.parseInt(sLikes);
					// As with comments, only opt "likes" sets the count, and a missing size gives
					// 0.
					if (TextUtils.equals(tag, "likes")) {
						workLine.setLikeNum(iLikes == null ? 0 : iLikes);
					}
				} else if (TextUtils.equals(parser.getName(), "like")) {
					WorkLineLike workLineLike = new WorkLineLike();
					String tag = parser.getAttributeValue("", "opt");
					workLineLike.setUserJid(parser.nextText());
					workLineLike.setCircleId(workLine.getCircleId());
					if (TextUtils.equals(tag, "delete")) {
						delWorkLineLikeList.add(workLineLike);
					} else {
						addWorkLineLikeList.add(workLineLike);
					}
				}

			} else if (eventType == XmlPullParser.END_TAG) {
				if (TextUtils.equals("comment", parser.getName())) {
					// Each closed comment is appended to the delete list if marked deleted, else to
					// the add list.
					if (isDelComment) {
						delWorkLineCommentList.add(workLineComment);
					} else {
						addWorkLineCommentList.add(workLineComment);
					}
				} else if (TextUtils.equals("item", parser.getName())) {
					workLine.setAddLikeList(addWorkLineLikeList);
					workLine.setDelLikeList(delWorkLineLikeList);
					workLine.setAddCommentList(addWorkLineCommentList);
					workLine.setDelCommentList(delWorkLineCommentList);
					finished = true;
				} else if (TextUtils.equals("workline", parser.getName())) {
					finished = true;
				}
			}
		}
		// With no item element, workLine stays null and is stored as null.
		item.setWorkLine(workLine);
		iq.setText(text);
		iq.setCode(code);
		iq.setItem(item);
		return iq;
	}

	/**
	 * Returns the element's text; if the parser is not then on an END_TAG, it first advances to
	 * the next tag with nextTag.
	 */
	private String safeNextText(XmlPullParser parser) throws XmlPullParserException, IOException {
		String value = parser.nextText();
		if (parser.getEventType() != XmlPullParser.END_TAG) {
			parser.nextTag();
		}
		return value;
	}
}
