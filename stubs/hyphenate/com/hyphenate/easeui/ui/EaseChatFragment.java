// Stand-in for the chat UI kit's EaseChatFragment, written from its callers.
package com.hyphenate.easeui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseGroupMember;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Plain group chat view. Arguments: "userId" (group id), "userName" (the user's real name) and
 * "userNameList" (members with names, handed on to the member screen). Opening it makes the
 * logged-in user a member of the group. Senders are shown by real name when known.
 */
public class EaseChatFragment extends Fragment {
    private String groupId;
    private ArrayList<EaseGroupMember.ListEntity> userNameList;
    private final HashMap<String, String> names = new HashMap<>();
    private List<EMChatManager.Message> messages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        groupId = args.getString("userId");
        userNameList = args.getParcelableArrayList("userNameList");
        if (userNameList != null) {
            for (EaseGroupMember.ListEntity entity : userNameList) {
                names.put(entity.getUsername(), entity.getName());
            }
        }
        String me = EMClient.getInstance().getCurrentUser();
        String userName = args.getString("userName");
        if (userName != null && !userName.isEmpty()) {
            names.put(me, userName);
        }
        EMClient.getInstance().groupManager().joinGroup(groupId);
        messages = EMClient.getInstance().chatManager().getMessages(groupId);

        View view = inflater.inflate(R.layout.ease_fragment_chat, container, false);
        EaseTitleBar titleBar = (EaseTitleBar) view.findViewById(R.id.chat_title_bar);
        titleBar.setTitle(groupId);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        titleBar.setRightImageResource(R.drawable.ease_icon_group);
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EaseChatGroupMember.class);
                intent.putExtra("userId", groupId);
                intent.putParcelableArrayListExtra("userNameList", userNameList);
                startActivity(intent);
            }
        });

        final MessageAdapter adapter = new MessageAdapter();
        ((ListView) view.findViewById(R.id.chat_list)).setAdapter(adapter);
        final EditText input = (EditText) view.findViewById(R.id.chat_input);
        view.findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (text.length() > 0) {
                    EMClient.getInstance().chatManager().sendTextMessage(groupId, text);
                    input.setText("");
                    adapter.notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    /** Rows show the sender (real name if known, else username) above the text. */
    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ease_row_text, parent, false);
            }
            EMChatManager.Message message = messages.get(position);
            String name = names.get(message.from);
            ((TextView) view.findViewById(R.id.chat_from)).setText(name != null ? name : message.from);
            ((TextView) view.findViewById(R.id.chat_text)).setText(message.text);
            return view;
        }
    }
}
