package com.branoto.mm.helper.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branoto.mm.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A dialog whose layout has R.id.confirm and, optionally, R.id.cancel. A tap runs the matching
 * listener and then dismisses the dialog.
 *
 * Written in Java so Kotlin callers can use both {@code confirmListener = {}} and
 * {@code setConfirmListener {}}.
 */
public abstract class BaseConfirmDialog extends BaseDialog {

    private Function0<Unit> confirmListener = () -> Unit.INSTANCE;

    private Function0<Unit> cancelListener = () -> Unit.INSTANCE;

    public Function0<Unit> getConfirmListener() {
        return confirmListener;
    }

    public void setConfirmListener(Function0<Unit> confirmListener) {
        this.confirmListener = confirmListener;
    }

    public Function0<Unit> getCancelListener() {
        return cancelListener;
    }

    public void setCancelListener(Function0<Unit> cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Back and touches outside no longer close the dialog; only its buttons do.
     */
    public void cannotCancel() {
        setCancelable(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View confirm = view.findViewById(R.id.confirm);
        if (confirm != null) {
            confirm.setOnClickListener(v -> {
                confirmListener.invoke();
                dismiss();
            });
        }
        View cancel = view.findViewById(R.id.cancel);
        if (cancel != null) {
            cancel.setOnClickListener(v -> {
                cancelListener.invoke();
                dismiss();
            });
        }
    }
}
