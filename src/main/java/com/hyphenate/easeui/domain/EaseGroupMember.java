package com.hyphenate.easeui.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Server result listing a chat group's members (key "List") with their usernames and real names.
 */
public class EaseGroupMember {
    private boolean Success;
    private String Message;
    private List<ListEntity> List;

    public boolean isSuccess() {
        return Success;
    }

    public String getMessage() {
        return Message;
    }

    public List<ListEntity> getList() {
        return List;
    }

    /**
     * One member: chat username and real name. Parcelable, so the list can be passed in a Bundle.
     */
    public static class ListEntity implements Parcelable {
        private String Username;
        private String Name;

        public String getUsername() {
            return Username;
        }

        public String getName() {
            return Name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(Username);
            dest.writeString(Name);
        }

        public static final Creator<ListEntity> CREATOR = new Creator<ListEntity>() {
            @Override
            public ListEntity createFromParcel(Parcel source) {
                ListEntity entity = new ListEntity();
                entity.Username = source.readString();
                entity.Name = source.readString();
                return entity;
            }

            @Override
            public ListEntity[] newArray(int size) {
                return new ListEntity[size];
            }
        };
    }
}
