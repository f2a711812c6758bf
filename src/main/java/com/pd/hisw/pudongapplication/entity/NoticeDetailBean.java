/*
 * One notice as filled by Gson from the server's JSON; each field takes the value of the key with
 * the same name. Only some fields have setters, so id, archiveid, isread, type and others are set
 * only by parsing. MettingAdapter reads title, startDate, isread, id and type to show and answer a
 * notice.
 */
package com.pd.hisw.pudongapplication.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A notice; startDate and endDate are in ms, isread is "0" (unread) or "1" for the signed-in user,
 * others holds the attachments' urls.
 */
public class NoticeDetailBean implements Serializable {
    private String id;
    private String title;
    private String subtitle;
    private String content;
    private String attend;
    private String remarks;
    private String place;
    private String archiveid;
    private String archivename;
    private String contactsname;
    /**
     * MettingAdapter shows this formatted as yyyy-MM-dd.
     */
    private long startDate;
    private long endDate;
    /**
     * The people of the notice as full UserInfo records; if the key is absent, Gson leaves this
     * null.
     */
    private List<UserInfo> workerUser;
    private String isread;
    /**
     * Passed with isread to OnStateChangeListener after an answer.
     */
    private String type;
    private ArrayList<String> others;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAttend() {
        return attend;
    }

    public void setAttend(String attend) {
        this.attend = attend;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getArchiveid() {
        return archiveid;
    }

    public String getArchivename() {
        return archivename;
    }

    public void setArchivename(String archivename) {
        this.archivename = archivename;
    }

    public String getContactsname() {
        return contactsname;
    }

    public void setContactsname(String contactsname) {
        this.contactsname = contactsname;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public List<UserInfo> getWorkerUser() {
        return workerUser;
    }

    public void setWorkerUser(List<UserInfo> workerUser) {
        this.workerUser = workerUser;
    }

    public String getIsread() {
        return isread;
    }

    public String getType() {
        return type;
    }

    public ArrayList<String> getOthers() {
        return others;
    }
}
