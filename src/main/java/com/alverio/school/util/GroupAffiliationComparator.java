/*
 * Orders people by their affiliation in one group, reading each person's membership record from
 * the local database during every comparison. Affiliation strings compare in natural String order,
 * people without a record come first, and a lookup exception makes the pair compare as equal.
 */
package com.alverio.school.util;

import com.alverio.school.MainApplication;
import com.torvodex.umtv.simplexmpp.db.account.GroupMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.GroupMemberDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.Comparator;

public class GroupAffiliationComparator implements Comparator<PersonInfo> {

    public GroupAffiliationComparator(String groupJid){
        this.groupJid = groupJid;
    }

    /**
     * Fixed at construction, so every comparison looks members up in this one group.
     */
    private String groupJid;

    public int compareAffiliation(PersonInfo person1, PersonInfo person2) {
        /**
         * 获取两人在群中的权限
         */
        int value = 0;
        try {
            // Two database reads per comparison, so sorting n people repeats these reads about n
            // log n times.
            GroupMember groupMember1 = GroupMemberDaoImp.getInstance(MainApplication.getContext()).getGroupInfo(String.valueOf(person1.getJid()), groupJid);
            GroupMember groupMember2 = GroupMemberDaoImp.getInstance(MainApplication.getContext()).getGroupInfo(String.valueOf(person2.getJid()), groupJid);
            // A person who is not found sorts before those found, so the add-member placeholder that the
            // settings' lists hold at their head stays there; if a lookup throws, the two compare as equal.
            if (groupMember1 != null && groupMember2 != null) {
                String a1 = groupMember1.getAffiliation();
                String a2 = groupMember2.getAffiliation();
                // For example affiliations "a" and "b" give compareTo -1, so "a" sorts first;
                // equal strings leave the value at 0.
                if (!a1.equals(a2)){
                    value = a1.compareTo(a2);
                }
            } else if (groupMember1 != null) {
                value = 1;
            } else if (groupMember2 != null) {
                value = -1;
            }
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }

        return value;
    }

    @Override
    public int compare(PersonInfo o1, PersonInfo o2) {
        return compareAffiliation(o1, o2);
    }
}
