/*
 * Turns record tables into CallRecordBean and ConsumerListBean lists. Each Table has a
 * comma-separated header naming the columns, plus rows of comma-separated values, and the row
 * builders map each value to a field by its header position. setAddDatas(Table) merges rows into
 * the running addDatas list and sorts it, while setAddData appends without merging.
 * setCallRecordDatas and setConsumerListBeans build one list per table, and setCallDetailsDatas
 * splits one table into groups of adjacent rows that share a time prefix. The lists are state
 * shared by these methods, so calls on one instance accumulate.
 */
package com.torvodex.umtv.simplexmpp.protocol.record.response;

import com.torvodex.umtv.simplexmpp.protocol.bean.Record.CallRecordBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.Record.ConsumerListBean;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.Table;
import com.torvodex.umtv.simplexmpp.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DialResponse {
    /**
     * Working list of call records. setCallRecordDatas replaces it for each table, so afterwards
     * it refers to the last table's list.
     */
    private List<CallRecordBean> addDatas = new ArrayList<>();
    private List<List<CallRecordBean>> callRecordLists = new ArrayList<>();
    private List<ConsumerListBean> addConsumerListBeans = new ArrayList<>();
    private List<List<ConsumerListBean>> consumerListBeans = new ArrayList<>();

    public List<CallRecordBean> getAddDatas() {
        return addDatas;
    }

    public List<List<CallRecordBean>> getCallRecordLists() {
        return callRecordLists;
    }

    public void setAddDatas(List<CallRecordBean> addDatas) {
        this.addDatas = addDatas;
    }

    public void setCallRecordLists(List<List<CallRecordBean>> callRecordLists) {
        this.callRecordLists = callRecordLists;
    }

    public List<ConsumerListBean> getAddConsumerListBeans() {
        return addConsumerListBeans;
    }

    public void setAddConsumerListBeans(List<ConsumerListBean> addConsumerListBeans) {
        this.addConsumerListBeans = addConsumerListBeans;
    }

    public List<List<ConsumerListBean>> getConsumerListBeans() {
        return consumerListBeans;
    }

    /**
     * 合并增量通话记录：已存在的记录更新其状态，新记录追加，最后排序
     */
    public void setAddDatas(Table table) {
        // The header name at index k labels the k-th value of every row; for example, header
        // "name,phone" with row "A,123" gives name A and phone 123.
        String[] strH = table.getH().split(",");
        // Rows are walked from last to first. When the same record appears twice in one table, the
        // earlier row is applied last and its values win.
        for (int j = table.getR().size()-1; j>=0; j--) {
            CallRecordBean record = getCallRecordBean(table,strH,j);
            if(record!=null){
                // Matching uses CallRecordBean equality, and a match updates the stored bean in
                // place instead of adding the new one.
                if(addDatas.contains(record)){
                    String etag = record.getEtag();
                    CallRecordBean recordBean = addDatas.get(addDatas.indexOf(record));
                    // alike counts consecutive merges with state 1 and duration 0. A new record of
                    // that kind starts at 1 and two more such merges raise it to 3, while any
                    // other state or a nonzero duration resets it to 0.
                    if(record.getState() == 1 && record.getDuration() == 0) {
                        recordBean.setAlike(recordBean.getAlike() + 1);
                    } else {
                        recordBean.setAlike(0);
                    }
                    recordBean.setEtag(etag);
                    recordBean.setTime(record.getTime());
                    recordBean.setDuration(record.getDuration());
                    recordBean.setState(record.getState());
                }else {
                    if(record.getState() == 1 && record.getDuration() == 0){
                        record.setAlike(1);
                    }
                    addDatas.add(record);
                }
            }
        }
        CallRecordBean.ComparatorCallRecordBean sort = new CallRecordBean.ComparatorCallRecordBean();
        // The sort runs once, after all merges, with CallRecordBean's own comparator.
        Collections.sort(addDatas, sort);
    }

    /**
     * 解析通话记录并追加到列表
     */
    public void setAddData(Table addData) {
        String[] strH = addData.getH().split(",");
        // Keeps row order and adds duplicates as they come; rows rejected by getCallRecordBean are
        // skipped.
        for (int j = 0; j < addData.getR().size(); j++) {
            CallRecordBean record = getCallRecordBean(addData,strH,j);
            if(record!=null){
                    addDatas.add(record);
            }
        }
    }

    public void setAddConsumerListBeans(Table consumerLists) {
        String[] strH = consumerLists.getH().split(",");
        for (int j = 0; j < consumerLists.getR().size(); j++) {
            ConsumerListBean consumerListBean = getConsumerListBean(consumerLists, strH, j);
            addConsumerListBeans.add(consumerListBean);
        }
    }

    public void setCallRecordDatas(List<Table> callRecordList) {
        for (int i = 0; i < callRecordList.size(); i++) {
            // A fresh list per table keeps tables apart, so tables with 3 and 2 valid rows add
            // entries of sizes 3 and 2 to callRecordLists, which keeps growing across calls.
            addDatas = new ArrayList<>();
            Table table = callRecordList.get(i);
            setAddData(table);
            callRecordLists.add(addDatas);
        }
    }

    public void setConsumerListBeans(List<Table> consumerLists) {
        for (int i = 0; i < consumerLists.size(); i++) {
            // Consumer records follow the same per-table pattern. Every row becomes an entry, so
            // each list's size matches its table's row count.
            addConsumerListBeans = new ArrayList<>();
            Table examListTable = consumerLists.get(i);
            setAddConsumerListBeans(examListTable);
            consumerListBeans.add(addConsumerListBeans);
        }
    }

    public void setCallDetailsDatas(Table callListTable) {
        // Groups adjacent rows whose time values share their first eight characters. A row with a
        // different prefix closes the current group and starts a new one.
        String[] strH = callListTable.getH().split(",");
        List<CallRecordBean> callRecordList = null;
        for (int j = 0; j < callListTable.getR().size(); j++) {
            CallRecordBean record = getCallRecordBean(callListTable,strH,j);
            if(record!=null){
                if (callRecordList == null) {
                    callRecordList = new ArrayList<>();
                }
                if (callRecordList.size() == 0) {
                    callRecordList.add(record);
                } else {
                    CallRecordBean callRecordBean = callRecordList.get(0);
                    // The comparison is against the group's first record. substring(0,8) throws
                    // when either time is null or shorter than eight characters.
                    if (record.getTime().substring(0,8).equals(callRecordBean.getTime().substring(0,8))) {
                        callRecordList.add(record);
                    } else {
                        // Rows with prefixes P, P, Q, P give three groups of sizes 2, 1 and 1,
                        // because only adjacent rows are merged.
                        callRecordLists.add(callRecordList);
                        callRecordList = new ArrayList<>();
                        callRecordList.add(record);
                    }
                }
            }
        }
        // The last open group is added only here, after the loop; a null list means no row was
        // valid.
        if(callRecordList != null && callRecordList.size() !=0) {
            callRecordLists.add(callRecordList);
        }
    }

    private CallRecordBean getCallRecordBean(Table addData,String[] strH, int index) {
        CallRecordBean record = new CallRecordBean();

        String  strings =  addData.getR().get(index);

        String[] val = strings.split(",");
        // Rows with fewer than eight values return null, and callers skip them. String.split drops
        // trailing empty strings, so a row of eight fields whose last two are empty yields six
        // values and is rejected.
        if(val.length<8){
            return  null;
        }
        for(int k = 0;k < strH.length;k++){
            if("name".equals(strH[k])){
                if(val[k]!=null) {
                    record.setName(val[k]);
                }
            } else if("phone".equals(strH[k])) {
                if(val[k]!=null) {
                    record.setPhone(val[k]);
                }
            } else if("time".equals(strH[k])) {
                if(val[k]!=null) {
                    record.setTime(val[k]);
                }
            } else if("duration".equals(strH[k])) {
                // When Utils.isNull reports the value, duration becomes 0 before parsing; any
                // other non-numeric text makes parseInt throw NumberFormatException.
                if(Utils.isNull(val[k])){
                    val[k]="0";
                }
                record.setDuration(Integer.parseInt(val[k]));
            } else if("avatar".equals(strH[k])) {
                if(val[k]!=null) {
                    record.setHeadUrl(val[k]);
                }
            } else if("sex".equals(strH[k])) {
                if(Utils.isNull(val[k])){
                    val[k]="0";
                }
                record.setSex(Integer.parseInt(val[k]));
            } else if("state".equals(strH[k])) {
                if(Utils.isNull(val[k])){
                    val[k]="0";
                }
                record.setState(Integer.parseInt(val[k]));
            } else if("tag".equals(strH[k])) {
                record.setEtag(val[k]);
            }
        }
        // Both sort keys come from the name via converterToSpell, with arguments "1" and "0". The
        // name stays unset if the header has no name column.
        record.setNameSortKey1(Utils.converterToSpell(record.getName(),"1"));
        record.setNameSortKey2(Utils.converterToSpell(record.getName(),"0"));
        return record;
    }

    private ConsumerListBean getConsumerListBean(Table addConsumerListBeans,String[] strH, int index) {
        ConsumerListBean consumerListBean = new ConsumerListBean();

        String  strings =  addConsumerListBeans.getR().get(index);

        // There is no minimum value count here, so every row yields a bean.
        String[] val = strings.split(",");
        for(int k = 0;k < strH.length;k++){
            if("accountType".equals(strH[k])){
                consumerListBean.setAccountType(val[k]);
            } else if("accountId".equals(strH[k])) {
                consumerListBean.setAccountId(val[k]);
            } else if("time".equals(strH[k])) {
                consumerListBean.setTime(val[k]);
            } else if("duration".equals(strH[k])) {
                consumerListBean.setDuration(Integer.parseInt(val[k]));
            } else if("caller".equals(strH[k])) {
                consumerListBean.setCaller(val[k]);
            } else if("called".equals(strH[k])) {
                consumerListBean.setCalled(val[k]);
            } else if("calledName".equals(strH[k])) {
                consumerListBean.setCalledName(val[k]);
            } else if("calledAvatar".equals(strH[k])) {
                consumerListBean.setCalledAvatar(val[k]);
            } else if("calledSex".equals(strH[k])) {
                if(Utils.isNull(val[k])){
                    // A calledSex value that Utils.isNull reports defaults to 1. Duration, count
                    // and categoryType are parsed with no default and throw NumberFormatException
                    // on empty text.
                    consumerListBean.setCalledSex(1);
                }else {
                    consumerListBean.setCalledSex(Integer.parseInt(val[k]));
                }
            } else if("tag".equals(strH[k])) {
                consumerListBean.setTag(val[k]);
            } else if("count".equals(strH[k])) {
                consumerListBean.setCount(Long.parseLong(val[k]));
            } else if("receiverName".equals(strH[k])) {
                consumerListBean.setReceiverName(val[k]);
            } else if("categoryType".equals(strH[k])) {
                consumerListBean.setCategoryType(Integer.parseInt(val[k]));
            }
        }
        return consumerListBean;
    }
}
