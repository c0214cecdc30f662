/*
 * Base for message-page fragments: once the host activity exists, it fetches the input method
 * service into inputMethodManager, then calls initView before setUpView, so subclasses find their
 * views first and fill them second; hideSoftKeyboard is left to each subclass.
 */
package com.aldevik.smartschool.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;

/**
 * 消息页基类：界面创建后先找控件(initView)再填数据(setUpView)
 */
public abstract class MessageBaseFragment extends Fragment {
    protected InputMethodManager inputMethodManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
        setUpView();
    }

    protected abstract void initView();

    protected abstract void setUpView();

    protected abstract void hideSoftKeyboard();
}
