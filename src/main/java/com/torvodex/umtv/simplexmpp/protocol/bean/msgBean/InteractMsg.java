/*
 * Maps an XML message to Java objects for XStream: a root named package holds a serviceName child
 * and one iq element whose type, id, to and from are attributes. Under iq sit four sections,
 * contact, schnotice, conference and notify, each with an xmlns attribute and an item whose fields
 * are all attributes, many renamed to hyphenated XML names by aliases. A message is built or read
 * by walking getters down this tree and calling setters; all sections and most items are created
 * with the object, so such chains need no setup, Contact's item being the one exception.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean.msgBean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.io.Serializable;

/**
 * With XStream annotations processed, this class maps to a root element named package rather than
 * to its class name.
 */
@XStreamAlias("package")
public class InteractMsg implements Serializable {

    /**
     * Fixed so Java serialization of this outer class stays compatible across recompiles; the
     * nested classes declare none and get a computed one.
     */
    private static final long serialVersionUID = 2006198017142309351L;
    /**
     * Not marked as an attribute, so XStream writes it as a child element of package.
     */
    private String serviceName;

    /**
     * Pre-created so getIq() is non-null on a new instance; XStream's default reflection provider
     * builds parsed objects without running field initializers, so after parsing it is null when
     * the XML has no iq element.
     */
    private Iq iq = new Iq();

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Returns the live nested object, not a copy; callers fill the message by changing what this
     * returns.
     */
    public Iq getIq() {
        return iq;
    }

    /**
     * Replaces the whole iq tree; passing null drops the iq element from serialized output.
     */
    public void setIq(Iq iq) {
        this.iq = iq;
    }

    /**
     * The single request element inside package; its four String attributes sit on the element
     * itself, while the section objects below become nested child elements.
     */
    public static class Iq implements Serializable {
        /**
         * type, id, to and from keep their field names as XML attribute names, and null ones are
         * not written.
         */
        @XStreamAsAttribute
        private String type;
        @XStreamAsAttribute
        private String id;
        @XStreamAsAttribute
        private String to;
        @XStreamAsAttribute
        private String from;
        /**
         * Created up front, but its own item is not, so getContact().getItem() is null until
         * setItem is called or parsed XML supplies one.
         */
        private Contact contact = new Contact();

        public String getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public String getTo() {
            return to;
        }

        /**
         * Returns the shared instance, so changes made through it land in this Iq's output.
         */
        public Contact getContact() {
            return contact;
        }

        public String getFrom() {
            return from;
        }

        /**
         * Setters store values as given; XStream omits null fields, so an unset attribute simply
         * does not appear in the output.
         */
        public void setType(String type) {
            this.type = type;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setTo(String to) {
            this.to = to;
        }

        /**
         * Replacing contact discards any item already set on the previous instance.
         */
        public void setContact(Contact contact) {
            this.contact = contact;
        }

        /**
         * Declared among the methods but serialized like the other fields; like contact,
         * conference and notify it is pre-created, so a fresh Iq writes an element for each
         * section even when unused.
         */
        private Schnotice schnotice = new Schnotice();

        public Schnotice getSchnotice() {
            return schnotice;
        }

        public void setSchnotice(Schnotice schnotice) {
            this.schnotice = schnotice;
        }

        private Conference conference = new Conference();

        public Conference getConference() {
            return conference;
        }

        public void setConference(Conference conference) {
            this.conference = conference;
        }

        /**
         * The notify section; its item carries the fail-info and action-text attributes that the
         * other items lack.
         */
        private Notify notify = new Notify();

        public Notify getNotify() {
            return notify;
        }

        public void setNotify(Notify notify) {
            this.notify = notify;
        }

        /**
         * Notify wraps one item and an xmlns attribute; Notify.Item is a different class from the
         * Item types of the other sections even though the simple names match.
         */
        public static class Notify implements Serializable {
            @XStreamAsAttribute
            private String xmlns;
            /**
             * Pre-created; setItem(null) is the way to keep this element out of the output.
             */
            private Item item = new Item();

            public String getXmlns() {
                return xmlns;
            }

            public Item getItem() {
                return item;
            }

            public void setItem(Item item) {
                this.item = item;
            }

            public void setXmlns(String xmlns) {
                this.xmlns = xmlns;
            }

            /**
             * Every field is an attribute; the hyphenated aliases give the XML names, so the Java
             * field action_text is read and written as action-text, and likewise for the other
             * underscored fields.
             */
            public static class Item implements Serializable {
                @XStreamAsAttribute
                private String to;
                @XStreamAlias("action-text")
                @XStreamAsAttribute
                private String action_text;
                @XStreamAlias("action-code")
                @XStreamAsAttribute
                private String action_code;
                @XStreamAsAttribute
                private String info;
                /**
                 * profile-id exists only here and in Schnotice.Item; Contact.Item has no such
                 * attribute.
                 */
                @XStreamAlias("profile-id")
                @XStreamAsAttribute
                private String profile_id;
                @XStreamAlias("profile-name")
                @XStreamAsAttribute
                private String profile_name;
                /**
                 * A primitive int, so it is never null and is always written, as 0 when unset; an
                 * attribute value that is not an integer cannot be converted on parsing.
                 */
                @XStreamAlias("profile-sex")
                @XStreamAsAttribute
                private int profile_sex;
                @XStreamAlias("profile-avatar")
                @XStreamAsAttribute
                private String profile_avatar;
                @XStreamAlias("profile-mobile")
                @XStreamAsAttribute
                private String profile_mobile;
                @XStreamAsAttribute
                private String thread;
                /**
                 * Written as fail-info; like the other String attributes it is absent from the
                 * output when null.
                 */
                @XStreamAlias("fail-info")
                @XStreamAsAttribute
                private String fail_info;

                public int getProfile_sex() {
                    return profile_sex;
                }

                public void setProfile_sex(int profile_sex) {
                    this.profile_sex = profile_sex;
                }

                public String getProfile_name() {
                    return profile_name;
                }

                public void setProfile_name(String profile_name) {
                    this.profile_name = profile_name;
                }

                public String getProfile_avatar() {
                    return profile_avatar;
                }

                public void setProfile_avatar(String profile_avatar) {
                    this.profile_avatar = profile_avatar;
                }

                public String getProfile_mobile() {
                    return profile_mobile;
                }

                public void setProfile_mobile(String profile_mobile) {
                    this.profile_mobile = profile_mobile;
                }

                /**
                 * Returns what the action-code attribute carries; a field of the same Java name in
                 * Schnotice.Item reads profile-code instead.
                 */
                public String getAction_code() {
                    return action_code;
                }

                public void setAction_code(String action_code) {
                    this.action_code = action_code;
                }

                public String getTo() {
                    return to;
                }

                public void setTo(String to) {
                    this.to = to;
                }

                public String getProfile_id() {
                    return profile_id;
                }

                public void setProfile_id(String profile_id) {
                    this.profile_id = profile_id;
                }

                public String getThread() {
                    return thread;
                }

                public String getFail_info() {
                    return fail_info;
                }

                public void setFail_info(String fail_info) {
                    this.fail_info = fail_info;
                }

                public void setThread(String thread) {
                    this.thread = thread;
                }

                public String getInfo() {
                    return info;
                }

                public void setInfo(String info) {
                    this.info = info;
                }

                public String getAction_text() {
                    return action_text;
                }

                public void setAction_text(String action_text) {
                    this.action_text = action_text;
                }
            }
        }

        /**
         * Besides xmlns it carries action and status attributes, an item child, and roomjid as a
         * child element, since that field has no attribute annotation.
         */
        public static class Conference implements Serializable {
            @XStreamAsAttribute
            private String xmlns;
            @XStreamAsAttribute
            private String action;
            @XStreamAsAttribute
            private String status;
            /**
             * Pre-created like the Notify and Schnotice items, so getConference().getItem() is
             * usable at once on a fresh message.
             */
            private Item item = new Item();
            /**
             * Plain child element rather than an attribute, and unlike item it starts null, so it
             * is left out until set.
             */
            private String roomjid;

            public String getXmlns() {
                return xmlns;
            }

            public void setXmlns(String xmlns) {
                this.xmlns = xmlns;
            }

            public String getAction() {
                return action;
            }

            public void setAction(String action) {
                this.action = action;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public Item getItem() {
                return item;
            }

            public void setItem(Item item) {
                this.item = item;
            }

            public String getRoomjid() {
                return roomjid;
            }

            public void setRoomjid(String roomjid) {
                this.roomjid = roomjid;
            }

            /**
             * All eleven fields are attributes with no aliases, so XML names match the field names
             * exactly, including invitejid.
             */
            public static class Item implements Serializable {
                @XStreamAsAttribute
                private String to;
                @XStreamAsAttribute
                private String action;
                @XStreamAsAttribute
                private String jid;
                @XStreamAsAttribute
                private String invitejid;
                @XStreamAsAttribute
                private String name;
                @XStreamAsAttribute
                private String thread;
                @XStreamAsAttribute
                private String mobile;
                @XStreamAsAttribute
                private String manager;
                @XStreamAsAttribute
                private String info;
                @XStreamAsAttribute
                private String avatar;
                /**
                 * Unlike the profile-sex fields in the other items, this is a String with no
                 * alias, so any text is kept and a missing attribute gives null instead of 0.
                 */
                @XStreamAsAttribute
                private String sex;

                public String getSex() {
                    return sex;
                }

                public void setSex(String sex) {
                    this.sex = sex;
                }

                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public String getAction() {
                    return action;
                }

                public void setAction(String action) {
                    this.action = action;
                }

                public String getTo() {
                    return to;
                }

                public void setTo(String to) {
                    this.to = to;
                }

                public String getJid() {
                    return jid;
                }

                public void setJid(String jid) {
                    this.jid = jid;
                }

                public String getInvitejid() {
                    return invitejid;
                }

                public void setInvitejid(String invitejid) {
                    this.invitejid = invitejid;
                }

                public String getMobile() {
                    return mobile;
                }

                public void setMobile(String mobile) {
                    this.mobile = mobile;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getThread() {
                    return thread;
                }

                public void setThread(String thread) {
                    this.thread = thread;
                }

                public String getManager() {
                    return manager;
                }

                public void setManager(String manager) {
                    this.manager = manager;
                }

                public String getInfo() {
                    return info;
                }

                public void setInfo(String info) {
                    this.info = info;
                }

            }
        }

        /**
         * Schnotice carries xmlns and schoolId attributes plus one pre-created item child.
         */
        public static class Schnotice implements Serializable {
            @XStreamAsAttribute
            private String xmlns;
            /**
             * schoolId is an attribute with no alias, so the XML name is schoolId in that exact
             * case.
             */
            @XStreamAsAttribute
            private String schoolId;
            private Item item = new Item();

            public String getXmlns() {
                return xmlns;
            }

            public void setXmlns(String xmlns) {
                this.xmlns = xmlns;
            }

            public String getSchoolId() {
                return schoolId;
            }

            public void setSchoolId(String schoolId) {
                this.schoolId = schoolId;
            }

            public Item getItem() {
                return item;
            }

            public void setItem(Item item) {
                this.item = item;
            }

            /**
             * Every field is an attribute; several aliases do not follow the field names, so match
             * the XML by alias, not by Java name.
             */
            public static class Item implements Serializable {
                @XStreamAsAttribute
                private String to;
                @XStreamAsAttribute
                private String info;
                @XStreamAsAttribute
                private String thread;
                /**
                 * classId, to, info and thread have no alias and use the field name as the XML
                 * attribute name.
                 */
                @XStreamAsAttribute
                private String classId;
                /**
                 * Java name action_code, XML name profile-code, unlike the Notify and Contact
                 * items where action_code maps to action-code.
                 */
                @XStreamAlias("profile-code")
                @XStreamAsAttribute
                private String action_code;
                @XStreamAlias("profile-id")
                @XStreamAsAttribute
                private String profile_id;
                @XStreamAlias("profile-name")
                @XStreamAsAttribute
                private String profile_name;
                /**
                 * action_tex maps to profile-tex and answer_text below maps to profile-text, so
                 * renaming either field leaves the XML unchanged, while changing an alias does
                 * not.
                 */
                @XStreamAlias("profile-tex")
                @XStreamAsAttribute
                private String action_tex;
                @XStreamAlias("profile-avatar")
                @XStreamAsAttribute
                private String profile_avatar;
                @XStreamAlias("profile-text")
                @XStreamAsAttribute
                private String answer_text;
                @XStreamAlias("profile-mobile")
                @XStreamAsAttribute
                private String profile_mobile;
                /**
                 * Primitive int, so it is written as 0 when never set and cannot hold an absent
                 * value.
                 */
                @XStreamAlias("profile-sex")
                @XStreamAsAttribute
                private int profile_sex;

                public int getProfile_sex() {
                    return profile_sex;
                }

                public void setProfile_sex(int profile_sex) {
                    this.profile_sex = profile_sex;
                }

                public String getProfile_name() {
                    return profile_name;
                }

                public void setProfile_name(String profile_name) {
                    this.profile_name = profile_name;
                }

                public String getAction_tex() {
                    return action_tex;
                }

                public void setAction_tex(String action_tex) {
                    this.action_tex = action_tex;
                }

                public String getClassId() {
                    return classId;
                }

                public void setClassId(String classId) {
                    this.classId = classId;
                }

                public String getAnswer_text() {
                    return answer_text;
                }

                /**
                 * Written as profile-text in the XML, despite the Java name.
                 */
                public void setAnswer_text(String answer_text) {
                    this.answer_text = answer_text;
                }

                public String getProfile_mobile() {
                    return profile_mobile;
                }

                public void setProfile_mobile(String profile_mobile) {
                    this.profile_mobile = profile_mobile;
                }

                public String getProfile_id() {
                    return profile_id;
                }

                public void setProfile_id(String profile_id) {
                    this.profile_id = profile_id;
                }

                public String getAction_code() {
                    return action_code;
                }

                /**
                 * Sets what is written as profile-code, not action-code.
                 */
                public void setAction_code(String action_code) {
                    this.action_code = action_code;
                }

                public String getProfile_avatar() {
                    return profile_avatar;
                }

                public void setProfile_avatar(String profile_avatar) {
                    this.profile_avatar = profile_avatar;
                }

                public String getThread() {
                    return thread;
                }

                public void setThread(String thread) {
                    this.thread = thread;
                }

                public String getTo() {
                    return to;
                }

                public void setTo(String to) {
                    this.to = to;
                }

                public String getInfo() {
                    return info;
                }

                public void setInfo(String info) {
                    this.info = info;
                }

            }
        }

        /**
         * Contact has xmlns and action attributes, an item child that starts null, and operator as
         * a plain child element.
         */
        public static class Contact implements Serializable {
            @XStreamAsAttribute
            private String xmlns;
            @XStreamAsAttribute
            private String action;
            /**
             * Not pre-created, unlike the item of every other section; callers must call setItem
             * before filling it, or getItem() returns null.
             */
            private Item item;
            /**
             * Child element, not an attribute; omitted from output while null.
             */
            private String operator;

            public String getOperator() {
                return operator;
            }

            public void setOperator(String operator) {
                this.operator = operator;
            }

            public String getXmlns() {
                return xmlns;
            }

            public String getAction() {
                return action;
            }

            public Item getItem() {
                return item;
            }

            /**
             * Must be called before filling contact item fields on a new message, since the field
             * starts null.
             */
            public void setItem(Item item) {
                this.item = item;
            }

            public void setXmlns(String xmlns) {
                this.xmlns = xmlns;
            }

            public void setAction(String action) {
                this.action = action;
            }

            /**
             * All nine fields are attributes; unlike Notify.Item it has jid but no profile-id,
             * action-text or fail-info.
             */
            public static class Item implements Serializable {
                @XStreamAlias("action-code")
                @XStreamAsAttribute
                private String action_code;
                @XStreamAsAttribute
                private String jid;
                @XStreamAsAttribute
                private String thread;
                @XStreamAsAttribute
                private String to;
                @XStreamAlias("profile-name")
                @XStreamAsAttribute
                private String profile_name;
                @XStreamAlias("profile-avatar")
                @XStreamAsAttribute
                private String profile_avatar;
                @XStreamAlias("profile-mobile")
                @XStreamAsAttribute
                private String profile_mobile;
                /**
                 * Primitive int like the other profile-sex fields, written as 0 when unset.
                 */
                @XStreamAlias("profile-sex")
                @XStreamAsAttribute
                private int profile_sex;
                @XStreamAsAttribute
                private String info;

                public String getInfo() {
                    return info;
                }

                public void setInfo(String info) {
                    this.info = info;
                }

                public String getThread() {
                    return thread;
                }

                public void setThread(String thread) {
                    this.thread = thread;
                }

                public String getJid() {
                    return jid;
                }

                public String getAction_code() {
                    return action_code;
                }

                public void setAction_code(String action_code) {
                    this.action_code = action_code;
                }

                /**
                 * Stored as given; the jid attribute keeps its field name in the XML.
                 */
                public void setJid(String jid) {
                    this.jid = jid;
                }

                public String getProfile_name() {
                    return profile_name;
                }

                public void setProfile_name(String profile_name) {
                    this.profile_name = profile_name;
                }

                public String getProfile_avatar() {
                    return profile_avatar;
                }

                public void setProfile_avatar(String profile_avatar) {
                    this.profile_avatar = profile_avatar;
                }

                public String getProfile_mobile() {
                    return profile_mobile;
                }

                public void setProfile_mobile(String profile_mobile) {
                    this.profile_mobile = profile_mobile;
                }

                public int getProfile_sex() {
                    return profile_sex;
                }

                public void setProfile_sex(int profile_sex) {
                    this.profile_sex = profile_sex;
                }

                public String getTo() {
                    return to;
                }

                public void setTo(String to) {
                    this.to = to;
                }

            }
        }
    }
}
