/*
 * Parsed list of the user's messages; data.message holds MessageBean items that MessageAdapter
 * shows row by row. MessageAdapter takes an ArrayList of MessageBean, while getMessage returns a
 * List.
 */
package com.elredex.swts.bean.my;

import java.util.List;

/**
 * 我的消息
 */
public class MessageData {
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
        private List<MessageBean> message;

        public List<MessageBean> getMessage() {
            return message;
        }

        public static class MessageBean {
            private int id;
            private String title;
            private String content;
            private String inputtime;
            /**
             * Kept as a string; MessageAdapter labels "0" as unread and "1" as read.
             */
            private String status;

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

            public String getStatus() {
                return status;
            }
        }
    }
}
