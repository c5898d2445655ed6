/*
 * Holds the detail of one homework notice from a service reply: text, creation time, media type
 * and path, attachment, status and recipients. A nested count adds Good, Average and Poor to the
 * totals, and a list of notice files gives each file's format, path and size. With no annotations,
 * the field names are the JSON keys.
 */
package com.prisaria.jyxteacher.bean;

import java.util.List;

public class HomeworkDetail extends ServiceResult {

    private ItemEntity Item;

    public ItemEntity getItem() {
        return Item;
    }

    public void setItem(ItemEntity Item) {
        this.Item = Item;
    }

    public static class ItemEntity {

        /**
         * Read from the "Content" key, while HomeWork reads its text from "Cotent", so the two
         * replies need different keys.
         */
        private String Content;
        private String CreatedTime;
        private String MediaType;
        /**
         * Typed Object, so Gson keeps whatever JSON type arrives; callers must check it before
         * treating it as a path string.
         */
        private Object MediaPath;
        private String Attachment;
        private String Status;

        private CountEntity Count;
        /**
         * Read from the key "SendTo", not the "SentTo" used by HomeWork.
         */
        private String SendTo;

        /**
         * Null when the reply has no NoticeFile key, and an empty list when it sends an empty
         * array.
         */
        private List<NoticeFileEntity> NoticeFile;

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public String getCreatedTime() {
            return CreatedTime;
        }

        public void setCreatedTime(String CreatedTime) {
            this.CreatedTime = CreatedTime;
        }

        public String getMediaType() {
            return MediaType;
        }

        public void setMediaType(String MediaType) {
            this.MediaType = MediaType;
        }

        public Object getMediaPath() {
            return MediaPath;
        }

        public void setMediaPath(Object MediaPath) {
            this.MediaPath = MediaPath;
        }

        public String getAttachment() {
            return Attachment;
        }

        public void setAttachment(String Attachment) {
            this.Attachment = Attachment;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public CountEntity getCount() {
            return Count;
        }

        public void setCount(CountEntity Count) {
            this.Count = Count;
        }

        public String getSendTo() {
            return SendTo;
        }

        public void setSendTo(String SendTo) {
            this.SendTo = SendTo;
        }

        public List<NoticeFileEntity> getNoticeFile() {
            return NoticeFile;
        }

        public void setNoticeFile(List<NoticeFileEntity> NoticeFile) {
            this.NoticeFile = NoticeFile;
        }

        /**
         * All six counts default to 0 when absent; the code here keeps no rule tying Good, Average
         * and Poor to Corrected.
         */
        public static class CountEntity {
            private int Total;
            private int Posted;
            private int Corrected;
            private int Good;
            private int Average;
            private int Poor;

            public int getTotal() {
                return Total;
            }

            public void setTotal(int Total) {
                this.Total = Total;
            }

            public int getPosted() {
                return Posted;
            }

            public void setPosted(int Posted) {
                this.Posted = Posted;
            }

            public int getCorrected() {
                return Corrected;
            }

            public void setCorrected(int Corrected) {
                this.Corrected = Corrected;
            }

            public int getGood() {
                return Good;
            }

            public void setGood(int Good) {
                this.Good = Good;
            }

            public int getAverage() {
                return Average;
            }

            public void setAverage(int Average) {
                this.Average = Average;
            }

            public int getPoor() {
                return Poor;
            }

            public void setPoor(int Poor) {
                this.Poor = Poor;
            }
        }

        public static class NoticeFileEntity {
            private String Format;
            private String Path;
            /**
             * An int, so a value beyond the int range makes Gson fail the parse; the unit is not
             * stated in this code.
             */
            private int Size;

            public String getFormat() {
                return Format;
            }

            public void setFormat(String Format) {
                this.Format = Format;
            }

            public String getPath() {
                return Path;
            }

            public void setPath(String Path) {
                this.Path = Path;
            }

            public int getSize() {
                return Size;
            }

            public void setSize(int Size) {
                this.Size = Size;
            }
        }
    }
}
