/*
 * Holds the reply for a single notice: Item gives its text, the classes it went to and its
 * attached files. Unlike the list reply, recipient entries here also carry ClassId. Each file
 * gives its path and its format, so callers can choose how to show it by extension.
 */
package com.prisaria.jyxteacher.bean;

import java.util.List;

/**
 * Detail of one notice: text, recipient classes and attached files.
 */
public class MessageDetail extends ServiceResult {

    private ItemEntity Item;

    public ItemEntity getItem() {
        return Item;
    }

    public static class ItemEntity {
        private String Content;
        private List<SendToEntity> SendTo;
        private List<NoticeFileEntity> NoticeFile;

        public String getContent() {
            return Content;
        }

        public List<SendToEntity> getSendTo() {
            return SendTo;
        }

        public List<NoticeFileEntity> getNoticeFile() {
            return NoticeFile;
        }

        public static class SendToEntity {
            private String GradeName;
            private String ClassName;
            /**
             * ClassId identifies the recipient class, which grade and class names alone do not.
             */
            private String ClassId;

            public String getGradeName() {
                return GradeName;
            }

            public String getClassName() {
                return ClassName;
            }

            public String getClassId() {
                return ClassId;
            }
        }

        /**
         * An attached file; Format holds the extension with its dot, e.g. ".jpg".
         */
        public static class NoticeFileEntity {
            private String Format;
            private String Path;

            public String getFormat() {
                return Format;
            }

            public String getPath() {
                return Path;
            }
        }
    }
}
