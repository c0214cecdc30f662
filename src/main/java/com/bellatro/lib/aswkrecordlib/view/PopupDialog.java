/*
 * Dialog whose body is a caller-supplied layout: onCreate inflates the layout id, hands the view
 * to the listener to fill in, then adds it at full width and wrapped height. The first constructor
 * uses a fixed loading-dialog style; the second takes any theme.
 */
package com.bellatro.lib.aswkrecordlib.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellatro.lib.aswkrecordlib.R;

public class PopupDialog extends Dialog {

    private Context mContext;
    private View layout;
    private int viewLayoutId;
    private IPopupDialogListener listener;

    public PopupDialog(Context context, int viewLayoutId, IPopupDialogListener listener) {
        super(context, R.style.paper_loading_dialog);
        this.mContext = context;
        this.viewLayoutId = viewLayoutId;
        this.listener = listener;
    }

    public PopupDialog(Context context, int viewLayoutId, int theme, IPopupDialogListener listener) {
        super(context, theme);
        this.mContext = context;
        this.viewLayoutId = viewLayoutId;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载自定义布局并交给监听者初始化
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(viewLayoutId, null);
        // The listener must be non-null; it sets up the view before it is added to the dialog.
        listener.initLayoutView(layout);
        addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Null until onCreate has run, which happens when the dialog is first shown.
     */
    public View getPopDialogLayout() {
        return layout;
    }

    public interface IPopupDialogListener {
        public void initLayoutView(View view);
    }
}
