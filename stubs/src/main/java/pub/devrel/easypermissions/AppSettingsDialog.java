// Stand-in for the EasyPermissions library's settings dialog: tells why and opens the app's
// system settings page.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingsDialog {
    private final AlertDialog.Builder dialog;

    private AppSettingsDialog(AlertDialog.Builder dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Activity activity;
        private final AlertDialog.Builder dialog;

        public Builder(Activity activity) {
            this.activity = activity;
            dialog = new AlertDialog.Builder(activity);
        }

        public Builder setTitle(String title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setRationale(String rationale) {
            dialog.setMessage(rationale);
            return this;
        }

        public AppSettingsDialog build() {
            dialog.setNegativeButton(android.R.string.cancel, null);
            dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    // Started with startActivity, so no result comes back, unlike the library,
                    // which opens the settings page for a result.
                    activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null)));
                }
            });
            return new AppSettingsDialog(dialog);
        }
    }
}
