/*
 * Builds an alert with the library's info title and message and a single OK button. The null
 * listener means OK only dismisses it, and DialogFragment keeps the dialog across activity
 * recreation.
 */
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.adsplatform.R;

/**
 * Tells the user that the screen is an ad for another app.
 */
public class InfoDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.gap_info_title)
                .setMessage(R.string.gap_info_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
