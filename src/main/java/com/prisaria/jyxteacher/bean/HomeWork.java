/*
 * Holds one page of homework notices from a service reply: page and item totals and a list of
 * entries. Each entry has an id, text, creation time, status, recipients, media type and path,
 * attachment, and a nested count of total, posted and corrected submissions. Every field is bound
 * to its JSON key by @SerializedName, so renaming a Java field leaves parsing unchanged.
 */
package com.prisaria.jyxteacher.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeWork extends ServiceResult {

    /**
     * Gson reads the value under this exact key into the field, whatever the field is called.
     */
    @SerializedName("PagesCount")
    private int PagesCount;
    @SerializedName("ItemsCount")
    private int ItemsCount;
    @SerializedName("List")
    private List<ListEntity> List;

    public int getPagesCount() {
        return PagesCount;
    }

    public void setPagesCount(int PagesCount) {
        this.PagesCount = PagesCount;
    }

    public int getItemsCount() {
        return ItemsCount;
    }

    public void setItemsCount(int ItemsCount) {
        this.ItemsCount = ItemsCount;
    }

    public List<ListEntity> getList() {
        return List;
    }

    public void setList(List<ListEntity> List) {
        this.List = List;
    }

    /**
     * One notice in the page; all its values except Count are strings as the service sends them.
     */
    public static class ListEntity {
        @SerializedName("NoticeId")
        private String NoticeId;
        /**
         * Gson matches the key exactly as written, "Cotent"; a reply that uses another spelling
         * leaves this field null.
         */
        @SerializedName("Cotent")
        private String Cotent;
        @SerializedName("CreatedTime")
        private String CreatedTime;
        /**
         * Status stays a plain string; the code here gives no fixed set of values.
         */
        @SerializedName("Status")
        private String Status;
        /**
         * The key here is "SentTo", unlike the "SendTo" key that HomeworkDetail reads.
         */
        @SerializedName("SentTo")
        private String SentTo;
        @SerializedName("MediaType")
        private String MediaType;
        @SerializedName("MediaPath")
        private String MediaPath;
        @SerializedName("Attachment")
        private String Attachment;
        /**
         * A nested JSON object; it stays null when the key is missing from the reply.
         */
        @SerializedName("Count")
        private CountEntity Count;

        public String getCotent() {
            return Cotent;
        }

        public void setCotent(String Cotent) {
            this.Cotent = Cotent;
        }

        public String getCreatedTime() {
            return CreatedTime;
        }

        public void setCreatedTime(String CreatedTime) {
            this.CreatedTime = CreatedTime;
        }

        public String getNoticeId() {
            return NoticeId;
        }

        public void setNoticeId(String NoticeId) {
            this.NoticeId = NoticeId;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public String getMediaType() {
            return MediaType;
        }

        public void setMediaType(String MediaType) {
            this.MediaType = MediaType;
        }

        public String getMediaPath() {
            return MediaPath;
        }

        public void setMediaPath(String MediaPath) {
            this.MediaPath = MediaPath;
        }

        public String getAttachment() {
            return Attachment;
        }

        public void setAttachment(String Attachment) {
            this.Attachment = Attachment;
        }

        public String getSentTo() {
            return SentTo;
        }

        public void setSentTo(String SentTo) {
            this.SentTo = SentTo;
        }

        public CountEntity getCount() {
            return Count;
        }

        public void setCount(CountEntity Count) {
            this.Count = Count;
        }

        /**
         * Absent keys leave these ints at 0, and a value beyond the int range makes Gson fail the
         * whole parse.
         */
        public static class CountEntity {
            @SerializedName("Total")
            private int Total;
            @SerializedName("Posted")
            private int Posted;
            @SerializedName("Corrected")
            private int Corrected;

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
        }
    }
}
