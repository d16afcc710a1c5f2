/*
 * Activity that checks on creation whether the app holds WRITE_CALENDAR and, if it is denied, asks
 * the user for it; the system then reports the answer asynchronously through
 * onRequestPermissionsResult, matched by the shared request code.
 */
package zenmeVex;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zalvolio.permissionCheck.R;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
        } else if (permissionCheck == PackageManager.PERMISSION_DENIED){
            // The request does not block; the user's answer arrives later in
            // onRequestPermissionsResult with code 19002.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR}, ExConsts.MY_PERMISSIONS_REQUEST_WRITE_CALENDAR);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The request code tells which request this result answers; any code without a case is
        // ignored.
        switch (requestCode) {
            case ExConsts.MY_PERMISSIONS_REQUEST_WRITE_CALENDAR:
                // grantResults can be empty when the request is interrupted, so its length is
                // checked first; index 0 is WRITE_CALENDAR, the only permission requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;

        }
    }
}
