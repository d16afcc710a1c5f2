/*
 * Dispatches string commands from the AIR runtime to Android permission checks, permission
 * requests, a notice dialog and the app's system settings page. Each call turns its first argument
 * into a name of the commands enum and switches on it. On the first call only, it stores the
 * context's Activity and caches the permissions declared in the app's manifest. Grouped checks and
 * requests (phone, storage, contacts, calendar, location, SMS) then act on the first declared
 * permission of that group, while camera, microphone and sensors use fixed permission names.
 * Checks return a code from checkPermission, and the requests, dialog and settings commands return
 * null.
 */
package com.zalvolio.permissionCheck;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.zalvolio.Conversions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zenmeVex.ExConsts;

public class AirCommand implements FREFunction {
    /**
     * Set to true once the notice dialog has been shown; nothing in this class reads it back.
     */
    private boolean isDialogCalled = false;
    /**
     * Set to true when the user presses OK on the notice dialog, which is the only way to close it
     * because the dialog is not cancelable.
     */
    private boolean isDialogClicked = false;
    /**
     * Filled lazily on the first call and never replaced, so every later command uses the Activity
     * of the first context seen.
     */
    private Activity _activity;
    /**
     * Copy of the manifest's declared permissions in declaration order. It stays null if the
     * package lookup fails or the manifest declares no permissions, and every grouped branch tests
     * for that null.
     */
    private ArrayList<String> _requestedPermissionsArrayList;

    /**
     * Command strings from the AIR side must match these constant names exactly, because call
     * resolves them with valueOf, which is case-sensitive and throws IllegalArgumentException for
     * any other string.
     */
    private enum commands {
        isTestVersion,
        checkCameraAccess,
        checkMicAccess,
        checkPhoneAccess,
        checkStorageAccess,
        checkContactsAccess,
        checkCalendarAccess,
        checkLocationAccess,
        checkSensorsAccess,
        checkSMSAccess,
        requestCamera,
        requestMic,
        requestContacts,
        requestCalendar,
        requestPhone,
        requestLocation,
        requestStorage,
        requestSensors,
        requestSMS,
        openSettings
    }

    /**
     * Builds and shows a modal notice on the cached Activity. It relies on call having set
     * _activity before the switch runs, which the first-call block guarantees.
     */
    private void showTestVersionDialog(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(_activity);
        dialogBuilder.setTitle("ANE DEMO VERSION");
        dialogBuilder.setMessage("You are using a demo version of PermissionCheck ANE! get a license from www.ane-vendor.example");
        // With cancelable set to false, back presses and touches outside the dialog do not dismiss
        // it, so the OK listener below is the only exit.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.dismiss();
                isDialogClicked = true;
            }
        });

        AlertDialog myAlert = dialogBuilder.create();
        myAlert.show();
        // The flag is set right after show() returns, not when the user reacts; isDialogClicked
        // records the later OK press.
        isDialogCalled = true;
    }

    @Override
    public FREObject call(FREContext context, FREObject[] params) {
        FREObject result = null;
        // params must hold at least one element, and that element must convert to a String; an
        // empty array throws ArrayIndexOutOfBoundsException here before any command runs.
        String command = Conversions.AirToJava_String(params[0]);

        // One-time setup. Because _activity is assigned before the package lookup, a failed lookup
        // is never retried on later calls and the permission list stays null for the life of this
        // object.
        if(_activity==null){

            _activity = context.getActivity();
            PackageManager pm = _activity.getPackageManager();
            PackageInfo packageInfo;

            try {
                // GET_PERMISSIONS is needed for requestedPermissions to be filled in; without that
                // flag the array would be null and every grouped command would take its null-list
                // branch.
                packageInfo = pm.getPackageInfo(_activity.getPackageName(), PackageManager.GET_PERMISSIONS);
                String[] requestedPermissions = null;

                if(packageInfo != null){

                    //Here is the array of permissions you asked for in the AIR application descriptor:
                    requestedPermissions = packageInfo.requestedPermissions;

                    // An empty array is treated like a missing one, leaving the list null instead
                    // of creating an empty list.
                    if(requestedPermissions != null && requestedPermissions.length > 0){

                        // converts to arrayList class
                        List<String> requestedPermissionsList = Arrays.asList(requestedPermissions);

                        // if you want a true arrayList object ready to modify, you need to do this:
                        _requestedPermissionsArrayList = new ArrayList<String>();

                        // crucial step:
                        _requestedPermissionsArrayList.addAll(requestedPermissionsList);

                        if(ExConsts.DEBUGGING){
                            Log.i(ExConsts.TAG, "" + _requestedPermissionsArrayList);
                        }
                    }
                }

            } catch (PackageManager.NameNotFoundException e) {
                // The error is only printed; execution falls through to the switch with _activity
                // set and the list null.
                e.printStackTrace();
            }
        }

        // Unknown command names never reach the default case, because valueOf throws before the
        // switch is entered.
        switch (commands.valueOf(command)){
            case isTestVersion:
                result = null;
                // Shows the dialog and returns null to the caller at once; the call does not wait
                // for the user to press OK.
                showTestVersionDialog();
                break;
            case checkCameraAccess:

                // Camera and microphone are checked directly by name, without consulting the
                // manifest list, so the answer reflects the runtime grant state even if the
                // permission is not declared.
                result = Conversions.JavaToAir_Integer( checkPermission(Manifest.permission.CAMERA) );

                break;
            case checkMicAccess:

                result = Conversions.JavaToAir_Integer( checkPermission(Manifest.permission.RECORD_AUDIO) );

                break;
            case checkPhoneAccess:

                // The first declared phone-group permission in manifest order decides the answer.
                // For example, with a manifest order of [CALL_PHONE, READ_PHONE_STATE], only
                // CALL_PHONE is checked. If the list exists but holds none of these seven, result
                // stays null and the caller receives null.
                if(_requestedPermissionsArrayList!=null){
                    // any single permission would do.
                    for(int i=0; i<_requestedPermissionsArrayList.size(); i++){
                        if(_requestedPermissionsArrayList.get(i).equals(Manifest.permission.READ_PHONE_STATE)
                                || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.PROCESS_OUTGOING_CALLS)
                                || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.WRITE_CALL_LOG)
                                || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.READ_CALL_LOG)
                                || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.CALL_PHONE)
                                || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.USE_SIP)
                                || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.ADD_VOICEMAIL)
                                ){

                            result = Conversions.JavaToAir_Integer( checkPermission(_requestedPermissionsArrayList.get(i)) );

                            // Leaves the for loop only, not the switch; the outer break further
                            // down then ends this case.
                            break;
                        }
                    }
                }
                else {
                    // user has not asked for this permission!
                    result = Conversions.JavaToAir_Integer( ExConsts.PERMISSION_DENIED );
                }

                break;
            case checkStorageAccess:

                // Same first-match rule for storage: whichever of WRITE_EXTERNAL_STORAGE or
                // READ_EXTERNAL_STORAGE is declared first is the one checked, and no match leaves
                // result null.
                if(_requestedPermissionsArrayList!=null){
                    // any single permission would do.
                    for(int i=0; i<_requestedPermissionsArrayList.size(); i++){
                        if(_requestedPermissionsArrayList.get(i).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                                ){

                            result = Conversions.JavaToAir_Integer( checkPermission(_requestedPermissionsArrayList.get(i)) );

                            break;
                        }
                    }
                }
                else {
                    // user has not asked for this permission!
                    result = Conversions.JavaToAir_Integer( ExConsts.PERMISSION_DENIED );
                }

                break;
            case checkContactsAccess:

                // Contacts group follows the same rule across GET_ACCOUNTS, READ_CONTACTS and
                // WRITE_CONTACTS; only one of them is ever checked per call.
                if(_requestedPermissionsArrayList!=null){
                    // any single permission would do.
                    for(int i=0; i<_requestedPermissionsArrayList.size(); i++){
                        if(_requestedPermissionsArrayList.get(i).equals(Manifest.permission.GET_ACCOUNTS)
                                || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.READ_CONTACTS)
                                || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.WRITE_CONTACTS)
                                ){

                            result = Conversions.JavaToAir_Integer( checkPermission(_requestedPermissionsArrayList.get(i)) );

                            break;
                        }
                    }
                }
                else {
                    // user has not asked for this permission!
                    result = Conversions.JavaToAir_Integer( ExConsts.PERMISSION_DENIED );
                }

                break;
            case checkCalendarAccess:

                // Calendar group: the first declared of WRITE_CALENDAR or READ_CALENDAR decides
                // the answer, so a granted read with an ungranted write can give different answers
                // depending on manifest order.
                if(_requestedPermissionsArrayList!=null){
                    // any single permission would do.
                    for(int i=0; i<_requestedPermissionsArrayList.size(); i++){
                        if(_requestedPermissionsArrayList.get(i).equals(Manifest.permission.WRITE_CALENDAR)
                                || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.READ_CALENDAR)
                                ){

                            result = Conversions.JavaToAir_Integer( checkPermission(_requestedPermissionsArrayList.get(i)) );

                            break;
                        }
                    }
                }
                else {
                    // user has not asked for this permission!
                    result = Conversions.JavaToAir_Integer( ExConsts.PERMISSION_DENIED );
                }

                break;
            case checkLocationAccess:

                // Location group: if fine location is declared before coarse, only fine is
                // checked, even if coarse alone has been granted.
                if(_requestedPermissionsArrayList!=null){
                    // any single permission would do.
                    for(int i=0; i<_requestedPermissionsArrayList.size(); i++){
                        if(_requestedPermissionsArrayList.get(i).equals(Manifest.permission.ACCESS_FINE_LOCATION)
                                || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.ACCESS_COARSE_LOCATION)
                                ){

                            result = Conversions.JavaToAir_Integer( checkPermission(_requestedPermissionsArrayList.get(i)) );

                            break;
                        }
                    }
                }
                else {
                    // user has not asked for this permission!
                    result = Conversions.JavaToAir_Integer( ExConsts.PERMISSION_DENIED );
                }

                break;
            case checkSensorsAccess:
                // BODY_SENSORS exists only from API level 20 (KITKAT_WATCH) onward, so older
                // systems skip the lookup.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    result = Conversions.JavaToAir_Integer(checkPermission(Manifest.permission.BODY_SENSORS));
                }
                else {
                    // Below that level a literal 0 is returned instead of a checkPermission code,
                    // so the caller gets a third value alongside the granted and denied codes.
                    result = Conversions.JavaToAir_Integer( 0 );
                }

                break;
            case checkSMSAccess:
                // SMS group: the first declared of the five SMS and MMS permissions decides the
                // result; no match leaves result null.
                if(_requestedPermissionsArrayList!=null){
                    // any single permission would do.
                    for(int i=0; i<_requestedPermissionsArrayList.size(); i++){
                        if(_requestedPermissionsArrayList.get(i).equals(Manifest.permission.SEND_SMS)
                                || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.RECEIVE_SMS)
                                || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.RECEIVE_WAP_PUSH)
                                || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.RECEIVE_MMS)
                                || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.READ_SMS)
                                ){

                            result = Conversions.JavaToAir_Integer( checkPermission(_requestedPermissionsArrayList.get(i)) );

                            break;
                        }
                    }
                }
                else {
                    // user has not asked for this permission!
                    result = Conversions.JavaToAir_Integer( ExConsts.PERMISSION_DENIED );
                }

                break;
            case requestCamera:
                // Every request uses the same request code, so a result handler cannot tell
                // which group was asked for by the code alone. The call returns at once and result
                // stays null; the answer arrives asynchronously.
                ActivityCompat.requestPermissions(_activity, new String[]{Manifest.permission.CAMERA}, ExConsts.MY_PERMISSIONS_REQUEST);
                break;
            case requestMic:
                // Like the camera request, this asks for the permission by name whether or not it
                // is declared in the manifest, and returns null immediately.
                ActivityCompat.requestPermissions(_activity, new String[]{Manifest.permission.RECORD_AUDIO}, ExConsts.MY_PERMISSIONS_REQUEST);
                break;
            case requestContacts:
                // Grouped requests ask for a single permission only: the first of the group found
                // in manifest order. If the list is null or has no match, nothing is requested and
                // no dialog appears.
                if(_requestedPermissionsArrayList!=null){
                    // any single permission would do.
                    for(int i=0; i<_requestedPermissionsArrayList.size(); i++){
                        if(_requestedPermissionsArrayList.get(i).equals(Manifest.permission.GET_ACCOUNTS)
                                || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.READ_CONTACTS)
                                || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.WRITE_CONTACTS)
                                ){

                            ActivityCompat.requestPermissions(_activity, new String[]{_requestedPermissionsArrayList.get(i)}, ExConsts.MY_PERMISSIONS_REQUEST);

                            // Stops after the first request so that only one permission dialog is
                            // raised per call.
                            break;
                        }
                    }
                }
                break;
            case requestCalendar:
                // Calendar request uses the same first-match rule, so requesting one calendar
                // permission does not request the other in the same call.
                if(_requestedPermissionsArrayList!=null){
                    // any single permission would do.
                    for(int i=0; i<_requestedPermissionsArrayList.size(); i++){
                        if(_requestedPermissionsArrayList.get(i).equals(Manifest.permission.WRITE_CALENDAR)
                                || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.READ_CALENDAR)
                                ){

                            ActivityCompat.requestPermissions(_activity, new String[]{_requestedPermissionsArrayList.get(i)}, ExConsts.MY_PERMISSIONS_REQUEST);

                            break;
                        }
                    }
                }
                break;
            case requestPhone:
                // Phone request asks only for the first declared of the seven phone-group
                // permissions; the rest are left untouched.
                if(_requestedPermissionsArrayList!=null){
                    // any single permission would do.
                    for(int i=0; i<_requestedPermissionsArrayList.size(); i++){
                        if(_requestedPermissionsArrayList.get(i).equals(Manifest.permission.READ_PHONE_STATE)
                                || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.PROCESS_OUTGOING_CALLS)
                                || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.WRITE_CALL_LOG)
                                || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.READ_CALL_LOG)
                                || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.CALL_PHONE)
                                || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.USE_SIP)
                                || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.ADD_VOICEMAIL)
                                ){

                            ActivityCompat.requestPermissions(_activity, new String[]{_requestedPermissionsArrayList.get(i)}, ExConsts.MY_PERMISSIONS_REQUEST);
                            break;
                        }
                    }
                }
                break;
            case requestLocation:
                // Location request asks only for whichever location permission appears first in
                // the manifest.
                if(_requestedPermissionsArrayList!=null){
                    // any single permission would do.
                    for(int i=0; i<_requestedPermissionsArrayList.size(); i++){
                        if(_requestedPermissionsArrayList.get(i).equals(Manifest.permission.ACCESS_FINE_LOCATION)
                                || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.ACCESS_COARSE_LOCATION)
                                ){

                            ActivityCompat.requestPermissions(_activity, new String[]{_requestedPermissionsArrayList.get(i)}, ExConsts.MY_PERMISSIONS_REQUEST);

                            break;
                        }
                    }
                }
                break;
            case requestStorage:
                // Storage request follows the same single-permission, first-match rule as the
                // matching check above.
                if(_requestedPermissionsArrayList!=null){
                    // any single permission would do.
                    for(int i=0; i<_requestedPermissionsArrayList.size(); i++){
                        if(_requestedPermissionsArrayList.get(i).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                                ){

                            ActivityCompat.requestPermissions(_activity, new String[]{_requestedPermissionsArrayList.get(i)}, ExConsts.MY_PERMISSIONS_REQUEST);

                            break;
                        }
                    }
                }
                break;
            case requestSensors:
                // Same API level 20 guard as the sensors check; below it the request is skipped
                // and only a log line records that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    ActivityCompat.requestPermissions(_activity, new String[]{Manifest.permission.BODY_SENSORS}, ExConsts.MY_PERMISSIONS_REQUEST);
                }
                else {
                    Log.i(ExConsts.TAG, "not supported by OS!");
                }
                break;
            case requestSMS:

                // SMS request asks for just the first declared SMS-group permission, matching the
                // permission that checkSMSAccess would test.
                if(_requestedPermissionsArrayList!=null){
                    // any single permission would do.
                    for(int i=0; i<_requestedPermissionsArrayList.size(); i++){
                        if(_requestedPermissionsArrayList.get(i).equals(Manifest.permission.SEND_SMS)
                                || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.RECEIVE_SMS)
                                || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.RECEIVE_WAP_PUSH)
                                || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.RECEIVE_MMS)
                                || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.READ_SMS)
                                ){

                            ActivityCompat.requestPermissions(_activity, new String[]{_requestedPermissionsArrayList.get(i)}, ExConsts.MY_PERMISSIONS_REQUEST);

                            break;
                        }
                    }
                }

                break;
            case openSettings:

                // Opens this app's details page in system settings, where the user can change
                // grants after a permanent denial; the result stays null.
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                // The package: URI scheme selects which app's details page opens; it must be this
                // Activity's own package name.
                i.setData(Uri.parse("package:" + _activity.getPackageName()));
                // NEW_TASK starts settings in its own task, NO_HISTORY drops it from the back
                // stack once the user leaves, and EXCLUDE_FROM_RECENTS keeps it out of the recent
                // apps list.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                _activity.startActivity(i);

                break;
            default:
                // Every enum constant has its own case, so this branch only guards constants added
                // to the enum later without a matching case.
                result = null;
                break;
        }

        return result;
    }

    // returns 1 when granted, 2 otherwise
    private int checkPermission(String permission){
        // Maps the platform check result onto the ExConsts codes that are sent back to the AIR
        // side.
        int result = ContextCompat.checkSelfPermission(_activity, permission);
        // Starts as denied, so any platform result other than PERMISSION_GRANTED yields the denied
        // code, including values outside the two handled below.
        int resultCode = ExConsts.PERMISSION_DENIED;
        if(result == PackageManager.PERMISSION_GRANTED) {
            resultCode = ExConsts.PERMISSION_GRANTED;
            if(ExConsts.DEBUGGING){
                Log.i(ExConsts.TAG, "GRANTED");
            }
        }
        else if(result == PackageManager.PERMISSION_DENIED){
            if(ExConsts.DEBUGGING){
                Log.i(ExConsts.TAG, "DENIED");
            }
        }
        return resultCode;
    }
}
