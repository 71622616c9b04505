/*
 * Modal alert that asks the user to update. Its text is the message stored in AppPreferences when
 * that is non-empty, and otherwise a string resource. onAttach rejects any host activity that does
 * not implement YesNoListener. That check lets the single update button cast the activity and call
 * onUpdateAccepted.
 */
package com.dralelix.net.wowsmsgs.dialogs.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dralelix.net.wowsmsgs.R;
import com.dralelix.net.wowsmsgs.utilities.AppPreferences;

public class UpdateDialogFragment extends DialogFragment {

    /**
     * Callback through which the hosting activity learns that the update button was pressed.
     */
    public interface YesNoListener {
        public void onUpdateAccepted();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Failing here at attach time ensures the cast in the button handler below cannot fail
        // later.
        if (!(activity instanceof YesNoListener)) {
            throw new ClassCastException(activity.toString()
                    + " must implement YesNoListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This dialog is modal, so throw away user-initiated dismiss events.
        setCancelable(false);

        String message = getActivity().getString(R.string.update_dialog_msg);

        // Any non-empty stored message replaces the default text; an empty string keeps
        // R.string.update_dialog_msg.
        if (!AppPreferences.getUpdateMsg(getActivity().getBaseContext()).equalsIgnoreCase("")) {
            message = AppPreferences.getUpdateMsg(getActivity().getBaseContext());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.update_dialog_title);
        builder.setIcon(R.drawable.jlogo);
        builder.setMessage(message);

        // With no other button and cancelling turned off, pressing this button is the only way to
        // close the dialog.
        builder.setPositiveButton(R.string.update_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((YesNoListener) getActivity()).onUpdateAccepted();
            }
        });
        // DialogFragment applies the fragment's own setCancelable(false) from above to the dialog
        // it shows.
        builder.setCancelable(false);


        return builder.create();
    }
}
