/*
 * Replacement for dmax.dialog.SpotsDialog, whose served versions lack the Builder that the app
 * calls: the builder gives a plain android.app.AlertDialog in the given theme showing the message.
 */
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;

public final class SpotsDialog {

    public static class Builder {
        private Context context;
        private int message;
        private int theme;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = message;
            return this;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public AlertDialog build() {
            return new AlertDialog.Builder(context, theme).setMessage(message).create();
        }
    }
}
