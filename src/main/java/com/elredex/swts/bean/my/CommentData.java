/*
 * Parsed list of the user's comments: an int code, a message, and data whose comment list holds
 * one CommentBean per comment with an int id, title, content and input time string.
 */
package com.elredex.swts.bean.my;

import java.util.List;

/**
 * 我的评论
 */
public class CommentData {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the response has no comment array, since the field has no initial value.
         */
        private List<CommentBean> comment;

        public List<CommentBean> getComment() {
            return comment;
        }

        public static class CommentBean {
            private int id;
            private String title;
            private String content;
            private String inputtime;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getInputtime() {
                return inputtime;
            }
        }
    }
}
