package com.branoto.mm.helper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.branoto.mm.helper.toast.OperationToastUtil;

/**
 * 所有弹出框的基类：子类给出布局和窗口尺寸，在 afterStartDeploy 里填充内容
 *
 * Written in Java so Kotlin subclasses get a non-null view both as {@code view} and
 * {@code getView()}.
 */
public abstract class BaseDialog extends DialogFragment {

    /**
     * afterStartDeploy runs once per created view, on the first onStart after it.
     */
    private boolean mDeployed = false;

    public abstract int getLayoutId();

    /**
     * Fills the view; called once the dialog window is shown and sized.
     */
    public abstract void afterStartDeploy();

    public int getDialogWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int getDialogGravity() {
        return Gravity.CENTER;
    }

    public String getDialogTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mDeployed = false;
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            // The layout draws its own background, so the window's default frame is removed.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(getDialogWidth(), getDialogHeight());
            window.setGravity(getDialogGravity());
        }
        if (!mDeployed) {
            mDeployed = true;
            afterStartDeploy();
        }
    }

    /**
     * Only valid between onCreateView and onDestroyView.
     */
    @NonNull
    @Override
    public View getView() {
        return super.getView();
    }

    public int getDpInt(int distance) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, distance,
                getResources().getDisplayMetrics());
    }

    public void toastSuccess(String content) {
        Context context = getContext();
        if (context != null) {
            OperationToastUtil.INSTANCE.toastSuccess(context, content);
        }
    }
}
