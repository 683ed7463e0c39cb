package com.torvodex.umtv.simplexmpp.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.Constants;
import com.torvodex.umtv.simplexmpp.XmppModuleManager;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.OrgInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.MsgBeanMapList;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Helpers of the XMPP module: texts (null checks, CDATA, XML escaping, pinyin sort keys, dates),
 * message bodies and look-ups in the account's tables.
 */
public class Utils {

    public static boolean isNull(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * The text inside a CDATA section, or the text itself when it has none.
     */
    public static String DeleteCDATA(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("<![CDATA[", "").replace("]]>", "");
    }

    public static String xmlEscape(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Whether every character of the text has a GBK code, i.e. its pinyin sort keys can be made.
     */
    public static boolean gbk(String value) {
        return value != null && Charset.forName("GBK").newEncoder().canEncode(value);
    }

    /**
     * Pinyin of a name: mode "1" gives the initials of each syllable, any other mode the whole
     * syllables; characters without pinyin are kept.
     */
    public static String converterToSpell(String value, String mode) {
        return converterToSpell(value, mode, 1);
    }

    /**
     * As converterToSpell(value, mode); with dataType 0 letters and digits become "#".
     */
    public static String converterToSpell(String value, String mode, int dataType) {
        if (value == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder out = new StringBuilder();
        for (char c : value.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                pinyin = null;
            }
            if (pinyin != null && pinyin.length > 0) {
                out.append("1".equals(mode) ? pinyin[0].substring(0, 1) : pinyin[0]);
            } else if (dataType == 0 && Character.isLetterOrDigit(c)) {
                out.append('#');
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    public static String getDate(Date date) {
        return Constants.threadLocal.get().format(date);
    }

    /**
     * Reads a "yyyy-MM-dd HH:mm:ss.SSS" time, or null.
     */
    public static Date getDate(String date) {
        try {
            return Constants.threadLocal.get().parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A server time in milliseconds written in the pattern; other texts are returned as they are.
     */
    public static String transferTime(String millis, String pattern) {
        if (isNull(millis) || !millis.trim().matches("\\d+")) {
            return millis;
        }
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis.trim())));
    }

    /**
     * The terminal type the server knows this client by: "tv" for the big screen resource,
     * otherwise "android".
     */
    public static String getTypeTerminal() {
        XmppModuleManager module = XmppModuleManager.getInstance();
        if (module.getXmppModuleConfig() != null
                && "tv".equalsIgnoreCase(module.getXmppModuleConfig().getResource())) {
            return "tv";
        }
        return "android";
    }

    public static String getProfileByJid(String jid) {
        if (jid == null) {
            return null;
        }
        return jid.contains("@") ? jid.substring(0, jid.indexOf('@')) : jid;
    }

    /**
     * The body of a chat message as the bean of its type, or null.
     */
    public static Object getChatMsgContent(ChatMsg chatMsg) {
        Class beanClass = MsgBeanMapList.getMsgBeanClass(chatMsg.getType());
        if (beanClass == null || isNull(chatMsg.getContent())) {
            return null;
        }
        try {
            return XmlBeanUtil.xml2Bean(beanClass, DeleteCDATA(chatMsg.getContent()));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The stored name of the person, or the profile id when the person isn't stored.
     */
    public static String getNameByProfileId(String profileId, Context context) {
        try {
            PersonInfo person = PersonInfoDaoImp.getInstance(context).getPersonInfoByprofileId(profileId);
            if (person != null && !TextUtils.isEmpty(person.getName())) {
                return person.getName();
            }
        } catch (Exception e) {
            return profileId;
        }
        return profileId;
    }

    public static OrgInfo getOrgInfoByOrgId(String orgId, Context context) {
        try {
            return OrgInfoDaoImp.getInstance(context).getOrgInfoById(orgId);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Service accounts belong to organisations: their messages are shown to members of one.
     */
    public static boolean isShowServiceByOrg(Context context) {
        try {
            return !OrgInfoDaoImp.getInstance(context).getOrgInfoAll().isEmpty();
        } catch (Exception e) {
            return false;
        }
    }
}
