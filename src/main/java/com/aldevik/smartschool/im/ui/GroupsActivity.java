/*
 * Lists the ids of all group-chat conversations the chat SDK knows and opens ChatActivity for the
 * tapped one, passing the group id as the chat user id. The list is rebuilt in onResume, so coming
 * back to the screen, or an outside call to onResume, shows current groups. The empty-state view
 * is shown or hidden to match the result.
 */
package com.aldevik.smartschool.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.EaseConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊列表（群变化时由 MainActivity 调用 onResume 刷新）
 */
public class GroupsActivity extends BaseActivity {
    /**
     * Static handle set in onCreate and cleared in onDestroy so other code can reach the live
     * screen; null whenever it is not alive.
     */
    public static GroupsActivity instance;
    private ListView listView;
    /**
     * Backs the ArrayAdapter directly, so refilling it and calling notifyDataSetChanged updates
     * the list without a new adapter.
     */
    private List<String> groupList = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groups);
        instance = this;
        listView = (ListView) findViewById(R.id.list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, groupList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GroupsActivity.this, ChatActivity.class);
                intent.putExtra(EaseConstant.EXTRA_USER_ID, groupList.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared first so each resume rebuilds from scratch and no group id appears twice.
        groupList.clear();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                groupList.add(conversation.conversationId());
            }
        }
        adapter.notifyDataSetChanged();
        findViewById(R.id.tv_no_msg).setVisibility(groupList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
