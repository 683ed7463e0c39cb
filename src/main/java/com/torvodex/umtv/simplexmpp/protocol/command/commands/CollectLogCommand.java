/*
 * Builds a "log-collection" command item whose log level, start time and end time are sent as
 * public params. The three-argument constructor and each setter call productItem. It re-adds a
 * param for every non-empty field under a fixed key, so setting a field again replaces its earlier
 * param.
 */
package com.torvodex.umtv.simplexmpp.protocol.command.commands;

import android.text.TextUtils;

public class CollectLogCommand extends CommandItem {

    /** 日志收集命令 **/
    public static final String COMMAND_NAME = "log-collection";
    /** 日志级别 **/
    private String logLevel;
    /** 日志开始日期 **/
    private String startTime;
    /** 日志结束日期 **/
    private String endTime;

    /**
     * The fields must be assigned before productItem runs, because it reads them; for example
     * ("debug", "", null) yields only a "log-level" param.
     */
    public CollectLogCommand(String logLevel,String startTime,String endTime) {
        super();
        this.logLevel = logLevel;
        this.startTime = startTime;
        this.endTime = endTime;
        productItem();
        setName(COMMAND_NAME);
    }
    /**
     * Starts with no params, which appear only as the setters run.
     */
    public CollectLogCommand() {
        setName(COMMAND_NAME);
    }

    private void productItem(){
        if(!TextUtils.isEmpty(logLevel)){
            this.addParams("log-level", new Params(Params.PTYPE_PUB, "log-level", logLevel));
        }
        if(!TextUtils.isEmpty(startTime)){
            this.addParams("start-time", new Params(Params.PTYPE_PUB, "start-time", startTime));
        }
        if(!TextUtils.isEmpty(endTime)){
            this.addParams("end-time", new Params(Params.PTYPE_PUB, "end-time", endTime));
        }
    }
    public String getLogLevel() {
        return logLevel;
    }
    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
        productItem();
    }
    public String getStartTime() {
        return startTime;
    }
    public void setStartTime(String startTime) {
        this.startTime = startTime;
        productItem();
    }
    public String getEndTime() {
        return endTime;
    }
    public void setEndTime(String endTime) {
        this.endTime = endTime;
        productItem();
    }

}
