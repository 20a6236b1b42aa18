package com.elredex.swts.bean.complaint;

import java.util.List;

/**
 * 投诉详情：补充信息和用户评论
 */
public class ComplainDetails {
    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int id;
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
        private List<FollowcontentBean> followcontent;
        private List<UsercommentsBean> usercomments;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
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

        public String getIshidden2() {
            return ishidden2;
        }

        public void setIshidden2(String ishidden2) {
            this.ishidden2 = ishidden2;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
        }

        public String getBgstatus() {
            return bgstatus;
        }

        public void setBgstatus(String bgstatus) {
            this.bgstatus = bgstatus;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public String getProblem() {
            return problem;
        }

        public void setProblem(String problem) {
            this.problem = problem;
        }

        public String getAsk() {
            return ask;
        }

        public void setAsk(String ask) {
            this.ask = ask;
        }

        public List<FollowcontentBean> getFollowcontent() {
            return followcontent;
        }

        public void setFollowcontent(List<FollowcontentBean> followcontent) {
            this.followcontent = followcontent;
        }

        public List<UsercommentsBean> getUsercomments() {
            return usercomments;
        }

        public void setUsercomments(List<UsercommentsBean> usercomments) {
            this.usercomments = usercomments;
        }

        public static class FollowcontentBean {
            private String avatar;
            private String nickname;
            private String createtime;
            private String content;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }

        public static class UsercommentsBean {
            private String avatar;
            private String nickname;
            private String createtime;
            private String content;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
