package com.evrelia.idriver.dto;

public class DeleteNoticeInfo {
    private String DelNoteInfoResult;

    public String getDelNoteInfoResult() {
        return DelNoteInfoResult;
    }

    public void setDelNoteInfoResult(String DelNoteInfoResult) {
        this.DelNoteInfoResult = DelNoteInfoResult;
    }
}
