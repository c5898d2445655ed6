/*
 * Holds one page of notices from the server. PagesCount tells callers how many pages exist, and
 * List holds the notices on this page, each with its recipients as grade and class names. Status
 * is the only field with a setter, so the client can mark a notice read locally without reloading.
 */
package com.prisaria.jyxteacher.bean;

import java.util.List;

/**
 * Paged list of the teacher's notices.
 */
public class Message extends ServiceResult {

    private int PagesCount;
    private List<ListEntity> List;

    public int getPagesCount() {
        return PagesCount;
    }

    public List<ListEntity> getList() {
        return List;
    }

    public static class ListEntity {
        private String NoticeId;
        private String Content;
        private String CreatedTime;
        /**
         * "1" means read.
         */
        private String Status;
        private List<SendToEntity> SendTo;

        public String getNoticeId() {
            return NoticeId;
        }

        public String getContent() {
            return Content;
        }

        public String getCreatedTime() {
            return CreatedTime;
        }

        public String getStatus() {
            return Status;
        }

        /**
         * Setting "1" marks the notice read in this object only; nothing here informs the server.
         */
        public void setStatus(String Status) {
            this.Status = Status;
        }

        public List<SendToEntity> getSendTo() {
            return SendTo;
        }

        public static class SendToEntity {
            private String GradeName;
            private String ClassName;

            public String getGradeName() {
                return GradeName;
            }

            public String getClassName() {
                return ClassName;
            }
        }
    }
}
