/*
 * Holds a page of weekly topics on top of the inherited result fields. Each entry carries a topic
 * id, a title and a creation time, all kept as strings.
 */
package com.prisaria.jyxteacher.bean;

import java.util.List;

/**
 * Page of weekly moral-education topics.
 */
public class WeekTopic extends ServiceResult {

    private List<ListEntity> List;

    public List<ListEntity> getList() {
        return List;
    }

    public static class ListEntity {
        private String TopicId;
        private String Title;
        private String CreatedTime;

        public String getTopicId() {
            return TopicId;
        }

        public String getTitle() {
            return Title;
        }

        public String getCreatedTime() {
            return CreatedTime;
        }
    }
}
