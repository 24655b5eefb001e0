/*
 * Builds the prompt dialog from text kept in its arguments, and each button calls back into the
 * hosting CourseViewerActivity.
 */
package com.selrirel.app.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Asks the reader to share the course; OK and Cancel go back to CourseViewerActivity.
 */
public class ShareDialog extends DialogFragment {

    public static ShareDialog newInstance(String invitePrompt) {
        ShareDialog frag = new ShareDialog();
        Bundle args = new Bundle();
        // Kept in the arguments bundle rather than a field, so the prompt is still there when the
        // fragment is recreated, for instance after rotation.
        args.putString("invitePrompt", invitePrompt);
        frag.setArguments(args);
        return frag;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast makes CourseViewerActivity the only possible host; any other activity throws
        // ClassCastException here.
        final CourseViewerActivity activity = (CourseViewerActivity) getActivity();
        return new AlertDialog.Builder(activity)
                .setMessage(getArguments().getString("invitePrompt"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.onShareDialogOk();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.onShareDialogCancel();
                    }
                })
                .create();
    }
}
