/*
 * Routes dialog button clicks by kind. Kind 2 opens a follow-up dialog with the bold_only message,
 * and that dialog's button uses kind 3. Every other kind, including 3, starts AboutActivity with
 * argument 2 from the application context. The button that was pressed is ignored.
 */
package app.samples;

import android.content.DialogInterface;
import android.content.Intent;

import app.billing.App;

import ru.code_samples.obraztsov_develop.codesamples.AboutActivity;
import ru.code_samples.obraztsov_develop.codesamples.R;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;

    public DialogClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            default:
            case 0:
            case 1:
            case 3:
                Intent i = AboutActivity.createIntent(App.context, 2);
                App.context.startActivity(i);
                break;

            case 2:
                App.showDialog(App.context.getString(R.string.bold_only), new DialogClickListener(3));
                break;
        }
    }
}
