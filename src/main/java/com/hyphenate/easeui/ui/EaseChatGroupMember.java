/*
 * Shows a group's members as a single-choice list and lets the group owner remove the chosen one.
 * onCreate reads the group id and a parcelable list of members with display names from the intent,
 * and builds a username-to-name map from that list. It then fetches the group from the server and
 * lists only the members found in that map. Tapping a row stores the choice in selectedMember,
 * which getView reads to draw the check mark. The title bar's right button asks for confirmation,
 * checks ownership against the fetched group and calls deleteUser, which removes the member on the
 * server and then from the adapter's list.
 */
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseGroupMember;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EaseChatGroupMember extends EaseBaseActivity {
    protected String toChatUsername;
    private ListView listView;
    private GroupMemberAdapter adapter;
    /**
     * Maps username to display name. It is filled once in onCreate, then used to filter the
     * server's member list and to pick each row's label.
     */
    private HashMap<String, String> easeGroupMap;
    // 被选中的成员
    private String selectedMember = "";
    /**
     * Null until asyncGetGroupFromServer succeeds. The confirm handler reads the owner from it and
     * deleteUser reads the group id.
     */
    private EMGroup emGroup;
    private List<EaseGroupMember.ListEntity> easeGroupMemberList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_activity_group_member);

        // The "userId" extra is used as the group id for the server fetch below.
        toChatUsername = getIntent().getExtras().getString("userId");
        easeGroupMemberList = getIntent().getExtras().getParcelableArrayList("userNameList");
        easeGroupMap = new HashMap<>();

        // A missing list leaves the map empty, so the fetch below lists no members. With duplicate
        // usernames, the later entry's name wins.
        if (easeGroupMemberList != null) {
            for (int i = 0; i < easeGroupMemberList.size(); i++) {
                easeGroupMap.put(easeGroupMemberList.get(i).getUsername(), easeGroupMemberList.get(i).getName());
            }
        }

        ((EaseTitleBar) findViewById(R.id.title_bar)).setTitle("群成员");

        ((EaseTitleBar) findViewById(R.id.title_bar)).setRightImageResource(R.drawable.ease_icon_yc);
        ((EaseTitleBar) findViewById(R.id.title_bar)).setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a selection only a hint toast appears; the confirm dialog opens only
                // when selectedMember is non-empty.
                if (selectedMember != null && !"".equals(selectedMember)) {
                    new EaseAlertDialog(EaseChatGroupMember.this, "提示", "确定从群中移除这位成员？", null, new EaseAlertDialog.AlertDialogUser() {
                        @Override
                        public void onResult(boolean confirmed, Bundle bundle) {
                            if (confirmed) {
                                // Only the group owner, compared with the logged-in user, may
                                // remove members. Anyone else gets a toast and no request is sent.
                                if (emGroup.getOwner().equals(EMClient.getInstance().getCurrentUser())) {
                                    deleteUser();
                                } else {
                                    Toast.makeText(EaseChatGroupMember.this, "您无权限，只有群主才能使用该功能", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }
                    }, true).show();
                } else {
                    Toast.makeText(EaseChatGroupMember.this, "请先选择要删除的成员", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ((EaseTitleBar) findViewById(R.id.title_bar)).setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        adapter = new GroupMemberAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Toggles the tapped row. If its mark is hidden, the row becomes the selection and
                // replaces any earlier one; if the mark is shown, the selection is cleared.
                // notifyDataSetChanged then redraws every visible row from selectedMember, so only
                // rows matching it keep a mark.
                ImageView selectIv = (ImageView) view.findViewById(R.id.select_iv);
                if (selectIv.getVisibility() != View.VISIBLE) {
                    selectIv.setVisibility(View.VISIBLE);
                    selectedMember = adapter.getData().get(i);
                } else {
                    selectedMember = "";
                    selectIv.setVisibility(View.INVISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        });

        EMClient.getInstance().groupManager().asyncGetGroupFromServer(toChatUsername, new EMValueCallBack<EMGroup>() {
            @Override
            public void onSuccess(final EMGroup emGroup) {
                // The callback may arrive off the UI thread, so the group and the adapter are
                // updated through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EaseChatGroupMember.this.emGroup = emGroup;
                        // Keeps server members that are also in the intent's list, in server
                        // order. For example, map keys {a, b} and members [a, b, c] give [a, b].
                        List<String> members = new ArrayList<>();
                        for (int i = 0; i < emGroup.getMembers().size(); i++) {
                            if (easeGroupMap.containsKey(emGroup.getMembers().get(i)))
                                members.add(emGroup.getMembers().get(i));
                        }
                        // The adapter keeps this list itself as its data, so the later removal in
                        // deleteUser edits it directly.
                        adapter.addItem(members);
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EaseChatGroupMember.this, "获取群信息失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }

    private void deleteUser() {
        // Sends the username held in selectedMember at the moment the request is made; that same
        // member is removed from the list once it succeeds.
        final String member = selectedMember;
        // On success the UI thread drops the member from the adapter list and clears the
        // selection. On any error a no-permission toast is shown and the list is left as it is.
        EMClient.getInstance().groupManager().asyncRemoveUserFromGroup(emGroup.getGroupId(), member, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.getData().remove(member);
                        selectedMember = "";
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EaseChatGroupMember.this, "您无权限，只有群主才能使用该功能", Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onProgress(int i, String s) {
                // Progress is only logged, with the numeric progress value used as the log tag.
                Log.e(i + "", s);
            }
        });
    }

    /**
     * Holds member usernames in display order. Row labels come from the activity's easeGroupMap
     * and check marks from selectedMember.
     */
    private class GroupMemberAdapter extends BaseAdapter {

        private List<String> data = new ArrayList<>();
        private Context context;

        public GroupMemberAdapter(Context context) {
            this.context = context;
        }

        public List<String> getData() {
            return data;
        }

        /**
         * Replaces the list with the given one, keeping the old list on null, and refreshes the
         * view in both cases.
         */
        private void addItem(List<String> data) {
            if (data != null) {
                this.data = data;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Rows are recycled. A view is inflated, and its two children cached in a ViewHolder
            // tag, only when the ListView passes no view to reuse.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.ease_listview_item, null);
                viewHolder.textView = (TextView) view.findViewById(R.id.item_name);
                viewHolder.imageView = (ImageView) view.findViewById(R.id.select_iv);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // 判断如果有昵称就显示昵称，否则显示id
            if (easeGroupMap.containsKey(data.get(position))) {
                viewHolder.textView.setText(easeGroupMap.get(data.get(position)));
            } else {
                viewHolder.textView.setText(data.get(position));
            }

            // Visibility is set in both branches because a recycled view keeps whatever mark state
            // its previous row had.
            if (selectedMember.equals(data.get(position))) {
                viewHolder.imageView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imageView.setVisibility(View.INVISIBLE);
            }

            return view;
        }
    }

    private class ViewHolder {
        TextView textView;
        ImageView imageView;
    }
}
