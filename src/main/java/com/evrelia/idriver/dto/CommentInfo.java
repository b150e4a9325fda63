/*
 * Holds a list of reply records, each a Comment with note id, reply id, replier id and names,
 * content and time, all as strings. The outer object only wraps the list, and each record is a
 * static nested class, so it can be created without an outer instance.
 */
package com.evrelia.idriver.dto;

import java.util.List;

public class CommentInfo {
    /**
     * Null until the setter is called; the setter keeps the given list itself rather than a copy,
     * so later changes to that list show through the getter.
     */
    private List<Comment> SearchNoteReplyInfoByIDResult;

    public List<Comment> getSearchNoteReplyInfoByIDResult() {
        return SearchNoteReplyInfoByIDResult;
    }

    public void setSearchNoteReplyInfoByIDResult(List<Comment> SearchNoteReplyInfoByIDResult) {
        this.SearchNoteReplyInfoByIDResult = SearchNoteReplyInfoByIDResult;
    }

    /**
     * Static, so a Comment holds no reference to a CommentInfo.
     */
    public static class Comment {
        private String NOTEID;
        private String RCONTENT;
        private String REPLYERID;
        private String REPLYID;
        private String REPLYNAME;
        private String REPLYTIME;
        private String REPLYVNAME;

        public String getNOTEID() {
            return NOTEID;
        }

        public void setNOTEID(String NOTEID) {
            this.NOTEID = NOTEID;
        }

        public String getRCONTENT() {
            return RCONTENT;
        }

        public void setRCONTENT(String RCONTENT) {
            this.RCONTENT = RCONTENT;
        }

        public String getREPLYERID() {
            return REPLYERID;
        }

        public void setREPLYERID(String REPLYERID) {
            this.REPLYERID = REPLYERID;
        }

        public String getREPLYID() {
            return REPLYID;
        }

        public void setREPLYID(String REPLYID) {
            this.REPLYID = REPLYID;
        }

        public String getREPLYNAME() {
            return REPLYNAME;
        }

        public void setREPLYNAME(String REPLYNAME) {
            this.REPLYNAME = REPLYNAME;
        }

        public String getREPLYTIME() {
            return REPLYTIME;
        }

        public void setREPLYTIME(String REPLYTIME) {
            this.REPLYTIME = REPLYTIME;
        }

        public String getREPLYVNAME() {
            return REPLYVNAME;
        }

        public void setREPLYVNAME(String REPLYVNAME) {
            this.REPLYVNAME = REPLYVNAME;
        }
    }
}
