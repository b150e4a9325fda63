/*
 * Gives a shape for a notice-list reply: the outer object holds a list of Notice records, and each
 * Notice carries id, title, content, type, publish time, publisher fields, city, top flag and
 * reply count, all as strings. Gson, used elsewhere in this document, fills such objects by
 * matching JSON keys to field names exactly, so the upper-case names here must stay as they are.
 * AllNoticeFragment parses a reply into this class and then reads its list by row position. Notice
 * is Serializable so that a single item can be put into a Bundle and passed to the details screen.
 */
package com.evrelia.idriver.dto;

import java.io.Serializable;
import java.util.List;

public class NoticeInfos {
    /**
     * Null until a parser or a setter fills it. Callers check both for null and for an empty list
     * before use.
     */
    private List<Notice> SearchNoteInfoResult;

    public List<Notice> getSearchNoteInfoResult() {
        return SearchNoteInfoResult;
    }

    public void setSearchNoteInfoResult(List<Notice> searchNoteInfoResult) {
        SearchNoteInfoResult = searchNoteInfoResult;
    }


    /**
     * Static nested, so instances exist without an outer NoticeInfos. Serializable is what lets
     * bundle.putSerializable accept it.
     */
    public static class Notice implements Serializable {
        private String NOTEID;
        private String NTITLE;
        private String NCONTENT;
        private String NTYPE;
        private String PUBLISHTIME;
        private String PUBLISHID;
        private String PUBLISHNAME;
        private String PUBLISHVNAME;
        private String CITY;
        /**
         * Kept as text. Nothing in this document turns it into a boolean.
         */
        private String ISTOP;
        /**
         * A count held as a string. Any arithmetic needs parsing first.
         */
        private String REPLYNUM;

        public String getREPLYNUM() {
            return REPLYNUM;
        }

        public void setREPLYNUM(String REPLYNUM) {
            this.REPLYNUM = REPLYNUM;
        }

        public String getISTOP() {
            return ISTOP;
        }

        public void setISTOP(String ISTOP) {
            this.ISTOP = ISTOP;
        }

        public String getCITY() {
            return CITY;
        }

        public void setCITY(String CITY) {
            this.CITY = CITY;
        }


        public String getNCONTENT() {
            return NCONTENT;
        }

        public void setNCONTENT(String NCONTENT) {
            this.NCONTENT = NCONTENT;
        }

        public String getNOTEID() {
            return NOTEID;
        }

        public void setNOTEID(String NOTEID) {
            this.NOTEID = NOTEID;
        }

        public String getNTITLE() {
            return NTITLE;
        }

        public void setNTITLE(String NTITLE) {
            this.NTITLE = NTITLE;
        }

        public String getNTYPE() {
            return NTYPE;
        }

        public void setNTYPE(String NTYPE) {
            this.NTYPE = NTYPE;
        }

        public String getPUBLISHID() {
            return PUBLISHID;
        }

        public void setPUBLISHID(String PUBLISHID) {
            this.PUBLISHID = PUBLISHID;
        }

        public String getPUBLISHNAME() {
            return PUBLISHNAME;
        }

        public void setPUBLISHNAME(String PUBLISHNAME) {
            this.PUBLISHNAME = PUBLISHNAME;
        }

        public String getPUBLISHTIME() {
            return PUBLISHTIME;
        }

        public void setPUBLISHTIME(String PUBLISHTIME) {
            this.PUBLISHTIME = PUBLISHTIME;
        }

        public String getPUBLISHVNAME() {
            return PUBLISHVNAME;
        }

        public void setPUBLISHVNAME(String PUBLISHVNAME) {
            this.PUBLISHVNAME = PUBLISHVNAME;
        }
    }
}
