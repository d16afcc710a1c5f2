/*
 * Holds shared values: a log tag and a debug flag (both non-final, so they can be reassigned),
 * request codes for permission prompts, event-name strings for each permission group, and integer
 * permission states.
 */
package zenmeVex;

public class ExConsts
{
    public static String TAG = "PERMISSION_CHECK_ANE";
    public static boolean DEBUGGING = false;

    /**
     * Request codes must stay non-negative; the calendar code is what matches a permission result
     * to its request.
     */
    public static final int MY_PERMISSIONS_REQUEST = 19001;
    public static final int MY_PERMISSIONS_REQUEST_WRITE_CALENDAR = 19002;

    public static final String PERMISSION_CAMERA = "onCameraPermissionState";
    public static final String PERMISSION_MIC = "onMicPermissionState";
    public static final String PERMISSION_CONTACTS = "onContactsPermissionState";
    public static final String PERMISSION_CALENDAR = "onCalendarPermissionState";
    public static final String PERMISSION_PHONE = "onPhonePermissionState";
    public static final String PERMISSION_STORAGE = "onStoragePermissionState";
    public static final String PERMISSION_LOCATION = "onLocationPermissionState";
    public static final String PERMISSION_SENSORS = "onSensorsPermissionState";
    public static final String PERMISSION_SMS = "onSMSPermissionState";

    /**
     * These numbers differ from PackageManager's own constants, which are 0 for granted and -1 for
     * denied.
     */
    public static final int PERMISSION_GRANTED = 1;
    public static final int PERMISSION_DENIED = 2;
    public static final int PERMISSION_UNKNOWN = 3;
}
