/*
 * Shows a one-to-one chat with the user named in the intent, listing each message by sender
 * nickname and text, and sends typed text carrying the local sender's profile attributes. The
 * adapter reads the conversation's messages directly on every call, so after a send succeeds or
 * fails refreshList only has to notify it. Long-pressing a message opens ContactActivity with that
 * message's id. When this screen is started with a forward_msg_id extra, onCreate resends that
 * message's text to this chat.
 */
package com.aldevik.smartschool.im.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.message.ContactActivity;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.im.DemoHelper;
import com.aldevik.smartschool.utils.AppSPUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.domain.EaseUser;

/**
 * 单聊页面：显示会话消息、发送文字、转发
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy only while it still refers to this instance, so
     * destroying an older chat screen does not wipe a newer one's reference.
     */
    public static ChatActivity activityInstance;
    public String toChatUsername;
    private EMConversation conversation;
    private ListView listView;
    private EditText etSendMessage;
    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        activityInstance = this;
        // Also returned by getToChatUsername; it names the conversation opened below and the
        // recipient of every message sent from this screen.
        toChatUsername = getIntent().getStringExtra(EaseConstant.EXTRA_USER_ID);

        ((TextView) findViewById(R.id.tv_title)).setText(getNick(toChatUsername));
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        etSendMessage = (EditText) findViewById(R.id.et_sendmessage);
        listView = (ListView) findViewById(R.id.list);

        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EMConversation.EMConversationType.Chat, true);
        // Opening the chat marks every message in the conversation as read before the list is
        // shown.
        conversation.markAllMessagesAsRead();
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showForwardMenu(adapter.getItem(position));
                return true;
            }
        });

        // Handled last, after the adapter exists, because sending refreshes the adapter from the
        // send callbacks.
        String forwardMsgId = getIntent().getStringExtra("forward_msg_id");
        if (forwardMsgId != null) {
            forwardMessage(forwardMsgId);
        }
    }

    public String getToChatUsername() {
        return toChatUsername;
    }

    /**
     * For the logged-in user, returns the saved own nickname or else the im_me string. For anyone
     * else, returns the contact's nick from DemoHelper's contact list, falling back to the raw
     * username; for example, sender u2 with no saved contact shows as u2.
     */
    private String getNick(String username) {
        if (username != null && username.equals(EMClient.getInstance().getCurrentUser())) {
            String nick = DemoHelper.getInstance().getUserProfileManager().getCurrentUserNick();
            return nick != null ? nick : getString(R.string.im_me);
        }
        EaseUser user = DemoHelper.getInstance().getContactList().get(username);
        return user != null && user.getNick() != null ? user.getNick() : username;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_send:
                String content = etSendMessage.getText().toString();
                // Empty input sends nothing. The field is cleared before sending, so a quick
                // second tap finds it empty and sends nothing again.
                if (!TextUtils.isEmpty(content)) {
                    etSendMessage.setText("");
                    sendTextMessage(content);
                }
                break;
            default:
                break;
        }
    }

    private void sendTextMessage(String content) {
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        // 带上发送者资料（环信登录后保存），对方收到后存为联系人
        for (String key : new String[]{"senderId", "senderNick", "senderAvatar", "senderSex"}) {
            message.setAttribute(key, AppSPUtils.getValueFromPrefrences(key));
        }
        // Success and error both refresh the list, since the message's status shown in the list
        // changes either way. refreshList posts to the UI thread, so these callbacks may fire from
        // any thread.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                refreshList();
            }

            @Override
            public void onError(int code, String error) {
                refreshList();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * 把选中的消息转发给当前会话的联系人
     */
    private void forwardMessage(String forwardMsgId) {
        // Only text messages are resent, as their body text; a non-text message or an id the SDK
        // cannot find sends nothing.
        EMMessage forwardMsg = EMClient.getInstance().chatManager().getMessage(forwardMsgId);
        if (forwardMsg != null && forwardMsg.getType() == EMMessage.Type.TXT) {
            sendTextMessage(forwardMsg.getBody().getMessage());
        }
    }

    /**
     * Single-item menu; choosing it opens ContactActivity flagged for forwarding and carrying this
     * message's id.
     */
    private void showForwardMenu(final EMMessage message) {
        new AlertDialog.Builder(this).setItems(new String[]{getString(R.string.im_forward)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ChatActivity.this, ContactActivity.class);
                        intent.putExtra(ContactActivity.FORWARD_FLAG, true);
                        intent.putExtra(ContactActivity.FORWARD_MSG_ID, message.getMsgId());
                        startActivity(intent);
                    }
                }).show();
    }

    /**
     * Posts to the UI thread, redraws from the conversation and scrolls to the last row; with no
     * messages the selection index passed is -1.
     */
    private void refreshList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                listView.setSelection(adapter.getCount() - 1);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with popActivity in onStop, so this screen is registered with DemoHelper only
        // between resume and stop.
        DemoHelper.getInstance().pushActivity(this);
    }

    @Override
    protected void onStop() {
        DemoHelper.getInstance().popActivity(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    /**
     * Reads conversation.getAllMessages() on every call instead of caching a list, so
     * notifyDataSetChanged is enough to show new messages. The item id is just the position.
     */
    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return conversation.getAllMessages().size();
        }

        @Override
        public EMMessage getItem(int position) {
            return conversation.getAllMessages().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates the platform two-line row only when no recycled view is given; text1
                // shows the sender's name and text2 the message text.
                convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            EMMessage message = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(getNick(message.getFrom()));
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(message.getBody().getMessage());
            return convertView;
        }
    }
}
