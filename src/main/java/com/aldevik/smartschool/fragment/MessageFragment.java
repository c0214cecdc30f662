/*
 * Fills the message tab. A conversation click opens either a one-to-one chat or, for module
 * messages, the module screen via a broadcast to NotifyReceiver. The tab also has a contact-list
 * entry and a header showing the current user's name, role, school and avatar. The click listener
 * is set before super.setUpView() runs. The inherited convListener is added to the chat manager
 * here and removed in onDestroy, so both calls stay paired over the fragment's life.
 */
package com.aldevik.smartschool.fragment;

import android.content.Intent;
import android.view.View;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.message.ContactActivity;
import com.aldevik.smartschool.base.MessageSuperFragment;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.message.MessageEntity;
import com.aldevik.smartschool.im.ui.ChatActivity;
import com.aldevik.smartschool.receiver.NotifyReceiver;
import com.aldevik.smartschool.utils.FunctionCode;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseConstant;

/**
 * 消息页（主页第一个标签）：当前用户、通讯录入口、会话与模块消息列表
 */
public class MessageFragment extends MessageSuperFragment {

    @Override
    protected void setUpView() {
        setConversationListItemClickListener(new EaseConversationListItemClickListener() {
            @Override
            public void onListItemClicked(MessageEntity conversation) {
                // Conversations whose extension module equals NONE_MODULE are plain chats. Any
                // other value marks a module message, which is identified by its code.
                if (FunctionCode.NONE_MODULE.equals(conversation.getExtModule())) {
                    // 单聊会话
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra(EaseConstant.EXTRA_USER_ID, conversation.getUserId());
                    startActivity(intent);
                } else {
                    // 模块消息：与点击通知栏一样，由 NotifyReceiver 打开对应模块
                    Intent intent = new Intent(getActivity(), NotifyReceiver.class);
                    // Index 1 of the array from getCode$Action is the action for this code. The
                    // receiver also gets the code under NOTIFY_CODE, the same way a tap on the
                    // status-bar notification delivers it.
                    intent.setAction(FunctionCode.getCode$Action(getActivity(), conversation.getCode())[1]);
                    intent.putExtra(NotifyReceiver.NOTIFY_CODE, conversation.getCode());
                    getActivity().sendBroadcast(intent);
                }
            }
        });
        super.setUpView();
        // Paired with the removal in onDestroy, which uses the same convListener instance.
        EMClient.getInstance().chatManager().addConversationListener(convListener);
        rl_im_message_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ContactActivity.class));
            }
        });
        // 当前用户
        tv_im_message_username.setText(User.getInstance().getUserInfo().getName());
        // getName yields a string resource id here. The value -1 marks an identity without a
        // label, and in that case the role text is left unchanged.
        if (Identity.getInstance().getIdentity().getName() != -1) {
            tv_im_message_role.setText(Identity.getInstance().getIdentity().getName());
        }
        // The school line is filled only once a current role has been chosen; before that it keeps
        // its layout text.
        if (Identity.getInstance().getCurrentRoleInfo() != null) {
            tv_im_message_school.setText(Identity.getInstance().getCurrentRoleInfo().getSchoolName());
        }
        ImageLoaderUtil.getInstance(getActivity()).ImageLoader(User.getInstance().getLoginInfo().getIconUrl(),
                iv_im_message_pic, 150, R.drawable.head_image_default);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the same listener instance stops the chat manager from calling into a destroyed
        // fragment.
        EMClient.getInstance().chatManager().removeConversationListener(convListener);
    }
}
