/*
 * Builds a single newest-first list that merges Hyphenate chat conversations with locally stored
 * push conversations, and shows it in a list view or an empty-state text. initView looks up the
 * views and setUpView fills the shared conversationList, hands it to the list view and registers
 * the connection listener. Connection and conversation callbacks post codes 0, 1 or MSG_REFRESH to
 * the handler, which shows or hides the error banner or reloads the list. isConflict survives a
 * saved instance state and suppresses refreshes when the fragment becomes visible.
 */
package com.aldevik.smartschool.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.message.MessageEntity;
import com.aldevik.smartschool.im.DemoHelper;
import com.aldevik.smartschool.utils.PushUtils;
import com.aldevik.smartschool.view.MessageListview;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMConversationListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MessageSuperFragment extends MessageBaseFragment {

    /**
     * Handler message codes: 0 shows the disconnected banner, 1 hides it, and this one reloads the
     * list. refresh() relies on this code being distinct so queued reloads can be coalesced.
     */
    private static final int MSG_REFRESH = 2;
    private static final String TAG = "MessageSuperFragment";
    /**
     * Set in onCreateView and later passed to PushUtils by loadConversationList, so it is null
     * until the view has been created.
     */
    private Context context;
    protected RelativeLayout rl_im_message_info;
    protected ImageView iv_im_message_pic;
    protected TextView tv_im_message_username;
    protected TextView tv_im_message_role;
    protected TextView tv_im_message_school;
    protected RelativeLayout rl_im_message_contact;
    /**
     * The list view receives this same instance through init, so reloads clear and refill it in
     * place rather than replacing the reference.
     */
    protected List<MessageEntity> conversationList = new ArrayList<>();
    protected FrameLayout errorItemContainer;
    /**
     * Every conversation update only schedules a coalesced reload through refresh().
     */
    protected EMConversationListener convListener = new EMConversationListener() {
        @Override
        public void onCoversationUpdate() {
            refresh();
        }

    };
    protected boolean hidden;
    protected MessageListview messageListview;
    /**
     * A conflict disconnect only sets the flag and leaves the error banner as it is. Any other
     * error code posts 0 so the banner is shown by the handler.
     */
    protected EMConnectionListener connectionListener = new EMConnectionListener() {

        @Override
        public void onDisconnected(int error) {
            // 207: user removed, 206: logged in on another device
            if (error == 207 || error == 206) {
                isConflict = true;
            } else {
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onConnected() {
            handler.sendEmptyMessage(1);
        }
    };
    /**
     * Once true it stops onHiddenChanged from refreshing and is written to the saved state.
     * Nothing in this class sets it back to false.
     */
    protected boolean isConflict;
    protected TextView tvNoMsg;
    /**
     * This is read only when setUpView runs, so a listener set after that never gets an item click
     * handler.
     */
    private EaseConversationListItemClickListener listItemClickListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = inflater.getContext();
        return inflater.inflate(R.layout.fragment_message_super, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When restored after a conflict, the recorded conflict flag is carried over.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            isConflict = true;
    }

    @Override
    protected void initView() {
        rl_im_message_info = (RelativeLayout) getView().findViewById(R.id.rl_im_message_info);
        iv_im_message_pic = (ImageView) getView().findViewById(R.id.iv_im_message_pic);
        tv_im_message_username = (TextView) getView().findViewById(R.id.tv_im_message_username);
        tv_im_message_role = (TextView) getView().findViewById(R.id.tv_im_message_role);
        tv_im_message_school = (TextView) getView().findViewById(R.id.tv_im_message_school);
        rl_im_message_contact = (RelativeLayout) getView().findViewById(R.id.rl_im_message_contact);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        messageListview = (MessageListview) getView().findViewById(R.id.listView);
        errorItemContainer = (FrameLayout) getView().findViewById(R.id.fl_error_item);
        tvNoMsg = (TextView) getView().findViewById(R.id.tv_no_msg);
    }

    @Override
    protected void setUpView() {
        if(conversationList != null){
            conversationList.clear();
        }
        conversationList.addAll(loadConversationList());
        if (conversationList != null && conversationList.size() > 0) {
            tvNoMsg.setVisibility(View.GONE);
            messageListview.setVisibility(View.VISIBLE);
        } else {
            tvNoMsg.setVisibility(View.VISIBLE);
            messageListview.setVisibility(View.GONE);
        }
        // The list view keeps this instance, and the MSG_REFRESH branch refills it later before
        // calling messageListview.refresh().
        messageListview.init(conversationList);

        if (listItemClickListener != null) {
            messageListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MessageEntity conversation = messageListview.getItem(position);
                    listItemClickListener.onListItemClicked(conversation);
                }
            });
        }

        EMClient.getInstance().addConnectionListener(connectionListener);
        messageListview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // receives item clicks after the keyboard is hidden.
                return false;
            }
        });
    }

    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    onConnectionDisconnected();
                    break;
                case 1:
                    onConnectionConnected();
                    break;
                // Refills the shared list in place. When the result is empty the list view is
                // hidden without calling its refresh, and the next non-empty load makes it visible
                // and refreshes it.
                case MSG_REFRESH: {
                    if(conversationList != null){
                        conversationList.clear();
                        conversationList.addAll(loadConversationList());
                    }
                    if (conversationList != null && conversationList.size() > 0) {
                        tvNoMsg.setVisibility(View.GONE);
                        messageListview.setVisibility(View.VISIBLE);
                        if (messageListview != null) {
                            messageListview.refresh();
                        }
                    } else {
                        tvNoMsg.setVisibility(View.VISIBLE);
                        messageListview.setVisibility(View.GONE);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * connected to server
     */
    protected void onConnectionConnected() {
        errorItemContainer.setVisibility(View.GONE);
    }

    /**
     * disconnected with server
     */
    protected void onConnectionDisconnected() {
        errorItemContainer.setVisibility(View.VISIBLE);
    }

    /**
     * refresh ui
     */
    public void refresh() {
        // Coalesces requests. For example, three conversation updates arriving before the handler
        // runs queue a single MSG_REFRESH, so the list is reloaded once.
        if (!handler.hasMessages(MSG_REFRESH)) {
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    }


    /**
     * get all of the conversation and message entity list
     * @return
     */
    protected List<MessageEntity> loadConversationList() {
        // Each entry is paired with its sort time so that chat and push entries can be ordered
        // together. When the login check fails, an empty list is returned and the empty text is
        // shown.
        List<Pair<Long, MessageEntity>> sortList = new ArrayList<>();
        List<MessageEntity> list = new ArrayList<>();
        //需要登录到服务器成功之后，获取到集合才不为空
        if (DemoHelper.getInstance().isSuccessEMLogin()) {
            Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
            // The map's monitor is held while the admin conversation is cleared and the values are
            // iterated.
            synchronized (conversations) {
                // clear the messages of the admin conversation
                EMConversation adminCS = EMClient.getInstance().chatManager().getConversation("admin");
                // Clearing the admin conversation on every load leaves it with no messages, so the
                // size check below keeps it out of the list.
                if (adminCS != null) {
                    adminCS.clearAllMessages();
                }
                for (EMConversation conversation : conversations.values()) {
                    // Empty conversations are skipped, which also guarantees that getLastMessage()
                    // below and in conversationEntity2MessageEntity has a message to return.
                    if (conversation.getAllMessages().size() != 0) {
                        MessageEntity messageEntity = conversationEntity2MessageEntity(conversation);
                        sortList.add(new Pair(conversation.getLastMessage().getMsgTime(), messageEntity));
                    }
                }

                // push conversations that have local history
                List<MessageEntity> dataList = PushUtils.getInstance().getConversation(context);
                if (dataList != null) {
                    for (int i = 0; i < dataList.size(); i++) {
                        MessageEntity entity = dataList.get(i);
                        // A push conversation is listed only when its module and user id still
                        // have at least one history record, and it is sorted by its own msgTime.
                        int historyCount = PushUtils.getInstance().getHistoryCount_ByAscription(entity.getExtModule(), entity.getUserId());
                        if (historyCount > 0) {
                            sortList.add(new Pair(entity.getMsgTime(), entity));
                        }
                    }
                }
            }
            try {
                // If sorting throws, for example because a time key is null, the error is only
                // printed and the entries stay in insertion order (chat conversations first, then
                // push ones).
                sortConversationByLastChatTime(sortList);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 循环便利集合 把模型里面的东西放到最终要放的集合里面去
            for (Pair<Long, MessageEntity> sortItem : sortList) {
                list.add(sortItem.second);
            }
        }
        return list;
    }

    /**
     * fill a push MessageEntity with a text last message, or null if content or user id is missing
     * @param msgEntity
     * @return
     */
    private MessageEntity createMessageEntity(MessageEntity msgEntity) {
        MessageEntity messageEntity = msgEntity;
        if (messageEntity.getMsgContent() != null && messageEntity.getUserId() != null) {
            // Builds an outgoing text message addressed to the entity's user id, which stands in
            // as the last message so the row can be displayed like a chat conversation.
            EMMessage message = EMMessage.createTxtSendMessage(messageEntity.getMsgContent(), messageEntity.getUserId());
            messageEntity.setLastMessage(message);
            messageEntity.setConversationType(EMConversation.EMConversationType.Chat);
            messageEntity.setExtModuleFlag(true);
            messageEntity.setExtModule("school_module");
        }else{
           messageEntity = null;
        }
        return messageEntity;
    }


    /**
     * 将 EMConversation 转换成 MessageEntity 格式
     *
     * @param conversation
     * @return
     */
    private MessageEntity conversationEntity2MessageEntity(EMConversation conversation) {
        EMMessage message = conversation.getLastMessage();
        MessageEntity messageEntity = new MessageEntity();
        messageEntity.setMsgid(message.getMsgId());
        messageEntity.setUserId(conversation.conversationId());
        // 联系人的昵称、头像（DemoHelper 的联系人列表），未知联系人显示环信账号
        EaseUser user = DemoHelper.getInstance().getContactList().get(conversation.conversationId());
        // Falls back to the conversation id when the contact is unknown or has no nickname. The
        // avatar stays null for unknown contacts.
        messageEntity.setNickName(user != null && user.getNick() != null ? user.getNick() : conversation.conversationId());
        messageEntity.setAvatar(user != null ? user.getAvatar() : null);
        messageEntity.setMsgTime(message.getMsgTime());
        messageEntity.setUnreadMsgCount(conversation.getUnreadMsgCount());
        messageEntity.setAllMsgCount(conversation.getAllMsgCount());
        messageEntity.setLastMessage(conversation.getLastMessage());
        messageEntity.setMsgType(message.getType());
        messageEntity.setConversationType(conversation.getType());
        // A false flag with "none_module" marks a chat conversation, as opposed to push entries,
        // which createMessageEntity flags as true with "school_module".
        messageEntity.setExtModuleFlag(false);
        messageEntity.setExtModule("none_module");
        return messageEntity;
    }

    /**
     * sort conversations according time stamp of last message
     *
     * @param conversationList
     */
    private void sortConversationByLastChatTime(List<Pair<Long, MessageEntity>> conversationList) {
        // Sorts in descending order of time. For times 100 and 200, compare(100, 200) returns
        // 200.compareTo(100) > 0, so the entry at 200 comes first.
        Collections.sort(conversationList, new Comparator<Pair<Long, MessageEntity>>() {
            @Override
            public int compare(final Pair<Long, MessageEntity> con1, final Pair<Long, MessageEntity> con2) {
                return con2.first.compareTo(con1.first);
            }

        });
    }

    @Override
    protected void hideSoftKeyboard() {
        // Nothing happens when the window's soft input state is already hidden, or when no view
        // has focus and there is no window token to pass.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden && !isConflict) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("hyphenate_jni", "onResume_isConnected:" + EMClient.getInstance().isConnected());
        // Unlike onHiddenChanged, this path does not check isConflict, so a visible fragment
        // reloads on resume even after a conflict.
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setUpView so the client stops posting to this fragment's
        // handler.
        EMClient.getInstance().removeConnectionListener(connectionListener);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key is written only when the flag is true. onActivityCreated reads it with a default
        // of false.
        if (isConflict) {
            outState.putBoolean("isConflict", true);
        }
    }

    /**
     * set conversation list item click listener
     *
     * @param listItemClickListener
     */
    public void setConversationListItemClickListener(EaseConversationListItemClickListener listItemClickListener) {
        // Must be called before setUpView runs, because the item click handler is installed only
        // if a listener is present at that time.
        this.listItemClickListener = listItemClickListener;
    }

    /**
     * conversation list item click listener
     */
    public interface EaseConversationListItemClickListener {
        /**
         * click event for conversation list
         *
         * @param conversation -- clicked item
         */
        void onListItemClicked(MessageEntity conversation);
    }
}
