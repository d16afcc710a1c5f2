/*
 * Shows the main layout, logs the calendar-write permission state and, when that permission is not
 * granted, asks the user for it. The answer comes back asynchronously through
 * onRequestPermissionsResult, which matches the request code from ExConsts and logs the outcome.
 */
package zenmeVex;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.zalvolio.permissionCheck.R;

public class MainActivity extends Activity
{
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_main );

            // This is false both before the first request and after the user chooses not to be
            // asked again, so on its own it cannot tell those cases apart.
            Log.i(ExConsts.TAG, "shouldShowRequestPermissionRationale = " + ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CALENDAR));
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_CALENDAR);

        // checkSelfPermission returns only granted or denied, so one of these two branches always
        // runs.
        if( permissionCheck == PackageManager.PERMISSION_GRANTED )
        {
            Log.i(ExConsts.TAG, "permission state = PERMISSION_GRANTED");
        }
        else if( permissionCheck == PackageManager.PERMISSION_DENIED )
        {
            Log.i(ExConsts.TAG , "permission state = PERMISSION_DENIED");

            // The result arrives asynchronously in onRequestPermissionsResult, matched by this
            // code.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_CALENDAR},
                    ExConsts.MY_PERMISSIONS_REQUEST_WRITE_CALENDAR );
        }

    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String permissions[], int[] grantResults )
    {
        // Results for any other request code are ignored.
        switch( requestCode )
        {
            case ExConsts.MY_PERMISSIONS_REQUEST_WRITE_CALENDAR:
            {
                // An empty result array means the prompt was interrupted, so that case is logged
                // as denied.
                if( grantResults.length > 0 && grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED )
                {
                    Log.i(ExConsts.TAG, "permission state = PERMISSION_GRANTED" );
                }
                else
                {
                    Log.i(ExConsts.TAG , "permission state = PERMISSION_DENIED" );
                }
                break;
            }
        }
    }
}
