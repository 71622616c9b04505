/*
 * Shows an AlertDialog holding one EditText, prefilled with the text from the arguments and with
 * the cursor at its end. onAttach takes the host activity as the listener before the dialog is
 * built. Every keystroke passes the whole current text to that listener, so the host sees edits
 * live rather than on OK.
 */
package photo.text.editor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Edits a sticker's text. Each change is reported to the host activity, which must be a
 * TextInputListener.
 */
public class TextInputDialog extends DialogFragment {

    private static final String ARG_TEXT = "text";
    private TextInputListener listener;

    public interface TextInputListener {
        void onTextChanged(String text);
    }

    public static TextInputDialog newInstance(String text) {
        TextInputDialog dialog = new TextInputDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement TextInputListener fails here with ClassCastException.
        listener = (TextInputListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText editText = new EditText(getActivity());
        editText.setText(getArguments().getString(ARG_TEXT));
        editText.setSelection(editText.length());
        // The watcher is added after setText, so the prefilled text is not reported as a change.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listener.onTextChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The positive button's null listener still closes the dialog, and by then the text has
        // already been reported.
        return new AlertDialog.Builder(getActivity())
                .setView(editText)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
