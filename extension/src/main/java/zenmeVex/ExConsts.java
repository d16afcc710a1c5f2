/*
 * Constants for the runtime permission flow: integer request codes that tie a permission request
 * to its result callback, one string label for each of nine permission groups, and three integer
 * permission states.
 */
package zenmeVex;

public class ExConsts {
    public static final int MY_PERMISSIONS_REQUEST = 19001;
    /**
     * MainActivity passes this code when requesting WRITE_CALENDAR and matches it in
     * onRequestPermissionsResult, so both places must use this same constant.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_CALENDAR = 19002;

    public static final String PERMISSION_CAMERA      = "onCameraPermissionState";
    public static final String PERMISSION_MIC         = "onMicPermissionState";
    public static final String PERMISSION_CONTACTS    = "onContactsPermissionState";
    public static final String PERMISSION_CALENDAR    = "onCalendarPermissionState";
    public static final String PERMISSION_PHONE       = "onPhonePermissionState";
    public static final String PERMISSION_STORAGE     = "onStoragePermissionState";
    public static final String PERMISSION_LOCATION    = "onLocationPermissionState";
    public static final String PERMISSION_SENSORS     = "onSensorsPermissionState";
    public static final String PERMISSION_SMS         = "onSMSPermissionState";

    /**
     * These states are 1 to 3, unlike PackageManager's 0 for granted and -1 for denied, so values
     * must be mapped, not passed through.
     */
    public static final int PERMISSION_GRANTED = 1;
    public static final int PERMISSION_DENIED  = 2;
    public static final int PERMISSION_UNKNOWN = 3;
}
