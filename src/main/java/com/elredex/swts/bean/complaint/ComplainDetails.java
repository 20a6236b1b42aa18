/*
 * Holds a parsed complaint detail response: a status code and message as strings plus a list of
 * DataBean entries. Each entry carries the complaint's fields, an image list, and two nested
 * lists, one of FollowcontentBean records for added information and one of UsercommentsBean
 * records for comments. Fields are private and exposed only through getters, so callers read but
 * never change them.
 */
package com.elredex.swts.bean.complaint;

import java.util.List;

/**
 * 投诉详情：补充信息和用户评论
 */
public class ComplainDetails {
    /**
     * Kept as a String here, while other responses in this package such as ComplainList use an int
     * code.
     */
    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One entry of the data list; all scalar fields, including number and money, are strings, so
     * callers parse them if they need numbers.
     */
    public static class DataBean {
        private String avatar;
        private String nickname;
        private String title;
        private String content;
        private String ishidden2;
        private List<String> imgs;
        private String bgstatus;
        private String number;
        private String money;
        private String target;
        private String problem;
        private String ask;
        /**
         * Any list field may be null when the response omits it, since nothing here gives a
         * default.
         */
        private List<FollowcontentBean> followcontent;
        private List<UsercommentsBean> usercomments;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getIshidden2() {
            return ishidden2;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public String getBgstatus() {
            return bgstatus;
        }

        public String getNumber() {
            return number;
        }

        public String getMoney() {
            return money;
        }

        public String getTarget() {
            return target;
        }

        public String getProblem() {
            return problem;
        }

        public String getAsk() {
            return ask;
        }

        public List<FollowcontentBean> getFollowcontent() {
            return followcontent;
        }

        public List<UsercommentsBean> getUsercomments() {
            return usercomments;
        }

        /**
         * One item of added information, with who wrote it, when and what.
         */
        public static class FollowcontentBean {
            private String avatar;
            private String nickname;
            private String createtime;
            private String content;

            public String getAvatar() {
                return avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public String getCreatetime() {
                return createtime;
            }

            public String getContent() {
                return content;
            }
        }

        /**
         * One comment entry; unlike FollowcontentBean it has no avatar field.
         */
        public static class UsercommentsBean {
            private String nickname;
            private String createtime;
            private String content;

            public String getNickname() {
                return nickname;
            }

            public String getCreatetime() {
                return createtime;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
