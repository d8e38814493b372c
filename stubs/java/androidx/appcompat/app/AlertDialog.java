// Stand-in for androidx AlertDialog (not served by the registry). Its Builder is the framework
// builder, so the dialogs it creates and shows are framework android.app.AlertDialogs (a Dialog);
// setTitle, setMessage, setView, setItems, the three buttons and setCancelable come with it.
package androidx.appcompat.app;

import android.content.Context;

public class AlertDialog {

    private AlertDialog() {
    }

    /**
     * Dialogs this Builder makes are framework android.app.AlertDialogs, unlike androidx, whose
     * Builder makes its own AlertDialog.
     */
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
