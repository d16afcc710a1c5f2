/*
 * Bridges AIR calls to Android runtime permissions. call reads a command name from args[0],
 * dispatches it through the commands enum, and returns an FREObject or null. On the first call it
 * caches the host activity and the permissions declared in the app's manifest. Every check command
 * and most request commands look up that cached list first, and do nothing or report undetermined
 * when the permission group is absent. Check commands map the Android status to 0, 1 or 2, while
 * request commands only start the system dialog and return null.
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
	 * Trace text used by each manifest-gated request command whose permission group has no entry
	 * in the cached manifest list.
	 */
	private final String REQUEST_NOT_FOUND = "Requested permission was not found in the manifest file.";

	// request code passed to ActivityCompat.requestPermissions
	private static final int PERMISSIONS_REQUEST_CODE = ExConsts.MY_PERMISSIONS_REQUEST;

	// permission states reported back to AIR
	private static final int PERMISSION_UNDETERMINED = 0;
	private static final int PERMISSION_GRANTED = 1;
	private static final int PERMISSION_DENIED = 2;

	/**
	 * Host activity, taken from the FREContext on the first call and kept for the life of this
	 * instance; its null state also gates the one-time manifest read in call.
	 */
	private Activity _activity;

	/**
	 * Constant names must match the strings AIR sends in args[0] exactly, since call resolves them
	 * with commands.valueOf.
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
		requestMulti,
		shouldShowRequest,
		openSettings

	}

	// Shows a demo dialog when the ANE is not registered
	private boolean isDialogCalled = false;
	private boolean isDialogClicked = false;
	/**
	 * Shows a non-cancelable alert unless the shared MyExtension helpers report a demo ANE or
	 * report this ANE as registered; either check returning true skips the dialog entirely.
	 */
	private void showTestVersionDialog() {
		if (com.zalvolio.dependency.overrideAir.MyExtension.hasAnyDemoAne()) return;
		if (com.zalvolio.dependency.overrideAir.MyExtension.isAneRegistered(MyExtension.ANE_NAME)) return;
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(_activity);
		dialogBuilder.setTitle("DEMO ANE!");
		dialogBuilder.setMessage("The library '" + MyExtension.ANE_NAME + "' is not registered!");
		// Back presses and outside taps cannot dismiss it, so only the OK button closes it.
		dialogBuilder.setCancelable(false);
		dialogBuilder.setPositiveButton( "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						isDialogClicked = true;
					}
				});
		AlertDialog myAlert = dialogBuilder.create();
		myAlert.show();
		isDialogCalled = true;
	}

	/**
	 * Copy of the manifest's requested permissions, filled once during the first call. It stays
	 * null when the lookup throws or the manifest declares none, so every check then returns 0 and
	 * every manifest-gated request only traces.
	 */
	private ArrayList<String> _requestedPermissionsArrayList;
	/**
	 * Single entry point for AIR. args[0] holds the command name, and for requestMulti and
	 * shouldShowRequest args[1] holds the argument, so those two need at least two arguments.
	 */
	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		final String command = Conversions.AirToJava_String(args[0]);
		FREObject result = null;

		// Runs only once per instance because _activity is assigned first; if the lookup below
		// throws, it is not retried and the list stays null.
		if (_activity == null) {
			_activity = ctx.getActivity();
			PackageManager pm = _activity.getPackageManager();
			String[] requestedPermissions = null;
			try {
				PackageInfo packageInfo = pm.getPackageInfo(_activity.getPackageName(), PackageManager.GET_PERMISSIONS);
				if (packageInfo != null)
				{
					// If this array is null, the length read throws and lands in the catch below,
					// leaving the list null.
					requestedPermissions = packageInfo.requestedPermissions;
					// An empty array leaves the list null rather than empty, so later lookups take
					// the null branch; both paths give the same outcome.
					if (requestedPermissions.length > 0) {
						List<String> requestedPermissionsList = Arrays.asList(requestedPermissions);
						_requestedPermissionsArrayList = new ArrayList<>();
						_requestedPermissionsArrayList.addAll(requestedPermissionsList);
						// Logs the full declared list once, e.g. [android.permission.CAMERA,
						// android.permission.INTERNET].
						toTrace("" + _requestedPermissionsArrayList);
					}
				}
			} catch (Exception e) {
				// The failure is only traced; call carries on with a null list.
				toTrace(e.getMessage());
			}
		}

		// Shared by the request cases to tell whether the scan found a declared member of the
		// group.
		boolean isFound = false;

		// An unknown command string makes valueOf throw IllegalArgumentException, which propagates
		// out of call.
		switch (commands.valueOf(command)) {
			case isTestVersion : showTestVersionDialog(); break;
			// Each manifest-gated request case follows one pattern: scan the cached list for any
			// permission of the group, ask for the whole group at once on the first match, then
			// stop scanning.
			case requestCamera :
				if(_requestedPermissionsArrayList!=null) {
					for(int i=0; i<_requestedPermissionsArrayList.size(); i++) {
						if(_requestedPermissionsArrayList.get(i).equals(Manifest.permission.CAMERA)) {
							isFound = true;
							// The system dialog is asynchronous: its answer goes to the activity
							// under PERMISSIONS_REQUEST_CODE, and this call returns null.
							ActivityCompat.requestPermissions(_activity, new String[] {Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CODE);
							break;
						}
					}
					if(!isFound) {
						toTrace(REQUEST_NOT_FOUND);
					}
				} else {
					// Reached when the manifest read produced no list.
					toTrace(REQUEST_NOT_FOUND);
				}
				break;
			case requestMic :
				if(_requestedPermissionsArrayList!=null) {
					for(int i=0; i<_requestedPermissionsArrayList.size(); i++) {
						if(_requestedPermissionsArrayList.get(i).equals(Manifest.permission.RECORD_AUDIO)) {
							isFound = true;
							ActivityCompat.requestPermissions(_activity, new String[] {Manifest.permission.RECORD_AUDIO}, PERMISSIONS_REQUEST_CODE);
							break;
						}
					}
					if(!isFound) {
						toTrace(REQUEST_NOT_FOUND);
					}
				} else {
					toTrace(REQUEST_NOT_FOUND);
				}
				break;
			case requestContacts :
				if(_requestedPermissionsArrayList!=null) {
					for(int i=0; i<_requestedPermissionsArrayList.size(); i++) {
						// One declared contacts permission is enough to trigger a request for all
						// three.
						if(_requestedPermissionsArrayList.get(i).equals(Manifest.permission.GET_ACCOUNTS) || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.READ_CONTACTS) || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.WRITE_CONTACTS)) {
							isFound = true;
							ActivityCompat.requestPermissions(_activity, new String[] {Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, PERMISSIONS_REQUEST_CODE);
							break;
						}
					}
					if(!isFound) {
						toTrace(REQUEST_NOT_FOUND);
					}
				} else {
					toTrace(REQUEST_NOT_FOUND);
				}
				break;
			case requestCalendar :
				if(_requestedPermissionsArrayList!=null) {
					for(int i=0; i<_requestedPermissionsArrayList.size(); i++) {
						if(_requestedPermissionsArrayList.get(i).equals(Manifest.permission.WRITE_CALENDAR) || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.READ_CALENDAR)) {
							isFound = true;
							ActivityCompat.requestPermissions(
									_activity,
									new String[] {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR},
									PERMISSIONS_REQUEST_CODE);
							break;
						}
					}
					if(!isFound) {
						toTrace(REQUEST_NOT_FOUND);
					}
				} else {
					toTrace(REQUEST_NOT_FOUND);
				}
				break;
			case requestPhone :
				if(_requestedPermissionsArrayList!=null) {
					for(int i=0; i<_requestedPermissionsArrayList.size(); i++) {
						// Any one of these seven phone and call-log permissions being declared
						// triggers a request for all seven, including any the manifest does not
						// list.
						if(_requestedPermissionsArrayList.get(i).equals(Manifest.permission.READ_PHONE_STATE) || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.PROCESS_OUTGOING_CALLS) || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.WRITE_CALL_LOG) || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.READ_CALL_LOG) || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.CALL_PHONE) || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.USE_SIP) || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.ADD_VOICEMAIL)) {
							isFound = true;

							ActivityCompat.requestPermissions(
									_activity,
									new String[]{
											Manifest.permission.READ_PHONE_STATE,
											Manifest.permission.PROCESS_OUTGOING_CALLS,
											Manifest.permission.CALL_PHONE,
											Manifest.permission.USE_SIP,
											Manifest.permission.ADD_VOICEMAIL,
											Manifest.permission.WRITE_CALL_LOG,
											Manifest.permission.READ_CALL_LOG
									},
									PERMISSIONS_REQUEST_CODE
							);
							break;
						}
					}
					if(!isFound) {
						toTrace(REQUEST_NOT_FOUND);
					}
				} else {
					toTrace(REQUEST_NOT_FOUND);
				}
				break;
			case requestLocation :
				if(_requestedPermissionsArrayList!=null) {
					for(int i=0; i<_requestedPermissionsArrayList.size(); i++) {
						if(_requestedPermissionsArrayList.get(i).equals(Manifest.permission.ACCESS_FINE_LOCATION) || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
							isFound = true;
							ActivityCompat.requestPermissions(
									_activity,
									new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
									PERMISSIONS_REQUEST_CODE
							);
							break;
						}
					}

					if(!isFound) {
						toTrace(REQUEST_NOT_FOUND);
					}
				} else {
					toTrace(REQUEST_NOT_FOUND);
				}
				break;
			case requestStorage :
				if(_requestedPermissionsArrayList!=null) {
					for(int i=0; i<_requestedPermissionsArrayList.size(); i++) {

						if(_requestedPermissionsArrayList.get(i).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
							isFound = true;
							ActivityCompat.requestPermissions(
									_activity,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
									PERMISSIONS_REQUEST_CODE
							);
							break;
						}
					}
					if(!isFound) {
						toTrace(REQUEST_NOT_FOUND);
					}
				} else {
					toTrace(REQUEST_NOT_FOUND);
				}
				break;
			case requestSensors :
				// BODY_SENSORS exists only from API 20, so older devices just trace and return
				// null.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
					toTrace("Supported by Android SDK 20+");
					break;
				}

				// Unlike the other request cases, this one does not consult the manifest list.
				ActivityCompat.requestPermissions(_activity, new String[] {Manifest.permission.BODY_SENSORS}, PERMISSIONS_REQUEST_CODE);
				break;
			case requestSMS :
				if(_requestedPermissionsArrayList!=null) {
					for(int i=0; i<_requestedPermissionsArrayList.size(); i++) {
						if(_requestedPermissionsArrayList.get(i).equals(Manifest.permission.SEND_SMS) || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.RECEIVE_SMS) || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.RECEIVE_WAP_PUSH) || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.RECEIVE_MMS) || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.READ_SMS)) {
							isFound = true;
							ActivityCompat.requestPermissions(
									_activity,
									new String[] {Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.RECEIVE_WAP_PUSH, Manifest.permission.RECEIVE_MMS, Manifest.permission.READ_SMS},
									PERMISSIONS_REQUEST_CODE
							);
							break;
						}
					}
					if(!isFound) {
						toTrace(REQUEST_NOT_FOUND);
					}
				} else {
					toTrace(REQUEST_NOT_FOUND);
				}
				break;
			// Check cases use result as their found flag. It stays null until a declared member of
			// the group is found, and a result that is still null becomes PERMISSION_UNDETERMINED
			// (0).
			case checkCameraAccess :
				if(_requestedPermissionsArrayList!=null) {
					for(int i=0; i<_requestedPermissionsArrayList.size(); i++) {
						if(_requestedPermissionsArrayList.get(i).equals(Manifest.permission.CAMERA)) {
							// checkPermission converts the Android status to 1 (granted) or 2
							// (denied).
							result = Conversions.JavaToAir_Integer(checkPermission(Manifest.permission.CAMERA));
							break;
						}
					}
					if(result==null) {
						result = Conversions.JavaToAir_Integer(PERMISSION_UNDETERMINED);
					}
				} else {
					result = Conversions.JavaToAir_Integer(PERMISSION_UNDETERMINED);
				}
				break;
			case checkMicAccess :
				if(_requestedPermissionsArrayList!=null) {
					for(int i=0; i<_requestedPermissionsArrayList.size(); i++) {
						if(_requestedPermissionsArrayList.get(i).equals(Manifest.permission.RECORD_AUDIO)) {
							result = Conversions.JavaToAir_Integer(checkPermission(Manifest.permission.RECORD_AUDIO));
							break;
						}
					}
					if(result==null) {
						result = Conversions.JavaToAir_Integer(PERMISSION_UNDETERMINED);
					}
				} else {
					result = Conversions.JavaToAir_Integer(PERMISSION_UNDETERMINED);
				}
				break;
			case checkPhoneAccess :
				if(_requestedPermissionsArrayList!=null) {
					for(int i=0; i<_requestedPermissionsArrayList.size(); i++) {
						// The group counts as present when any listed permission is declared, and
						// checkPermissions then reports granted if any one of them is granted.
						if(_requestedPermissionsArrayList.get(i).equals(Manifest.permission.READ_PHONE_STATE) || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.PROCESS_OUTGOING_CALLS) || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.WRITE_CALL_LOG) || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.READ_CALL_LOG) || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.CALL_PHONE) || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.USE_SIP) || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.ADD_VOICEMAIL)) {
							// Example: READ_PHONE_STATE and PROCESS_OUTGOING_CALLS denied but
							// CALL_PHONE granted gives 1, since checkPermissions returns at the
							// third entry.
							result = Conversions.JavaToAir_Integer(checkPermissions( new String[] {
									Manifest.permission.READ_PHONE_STATE,
									Manifest.permission.PROCESS_OUTGOING_CALLS,
									Manifest.permission.CALL_PHONE,
									Manifest.permission.USE_SIP,
									Manifest.permission.WRITE_CALL_LOG,
									Manifest.permission.READ_CALL_LOG,
									Manifest.permission.ADD_VOICEMAIL
							} ));
							break;
						}
					}
					if(result==null) {
						result = Conversions.JavaToAir_Integer(PERMISSION_UNDETERMINED);
					}
				} else {
					result = Conversions.JavaToAir_Integer(PERMISSION_UNDETERMINED);
				}
				break;
			case checkLocationAccess :
				if(_requestedPermissionsArrayList!=null) {
					for(int i=0; i<_requestedPermissionsArrayList.size(); i++) {
						if(_requestedPermissionsArrayList.get(i).equals(Manifest.permission.ACCESS_FINE_LOCATION) || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
							result = Conversions.JavaToAir_Integer(checkPermissions(new String[] {
									Manifest.permission.ACCESS_FINE_LOCATION,
									Manifest.permission.ACCESS_COARSE_LOCATION
							}));
							break;
						}
					}
					if(result==null) {
						result = Conversions.JavaToAir_Integer(PERMISSION_UNDETERMINED);
					}
				} else {
					result = Conversions.JavaToAir_Integer(PERMISSION_UNDETERMINED);
				}
				break;
			case checkStorageAccess :
				if(_requestedPermissionsArrayList!=null) {
					for(int i=0; i<_requestedPermissionsArrayList.size(); i++) {
						if(_requestedPermissionsArrayList.get(i).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
							result = Conversions.JavaToAir_Integer(checkPermissions(new String[] {
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.READ_EXTERNAL_STORAGE
							}));
							break;
						}
					}
					if(result==null) {
						result = Conversions.JavaToAir_Integer(PERMISSION_UNDETERMINED);
					}
				} else {
					result = Conversions.JavaToAir_Integer(PERMISSION_UNDETERMINED);
				}
				break;
			case checkContactsAccess :
				if(_requestedPermissionsArrayList!=null) {
					for(int i=0; i<_requestedPermissionsArrayList.size(); i++) {
						if(_requestedPermissionsArrayList.get(i).equals(Manifest.permission.GET_ACCOUNTS) || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.READ_CONTACTS) || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.WRITE_CONTACTS)) {
							result = Conversions.JavaToAir_Integer(checkPermissions(new String[] {
									Manifest.permission.GET_ACCOUNTS,
									Manifest.permission.READ_CONTACTS,
									Manifest.permission.WRITE_CONTACTS
							}));
							break;
						}
					}
					if(result==null) {
						result = Conversions.JavaToAir_Integer(PERMISSION_UNDETERMINED);
					}
				} else {
					result = Conversions.JavaToAir_Integer(PERMISSION_UNDETERMINED);
				}
				break;
			case checkCalendarAccess :
				if(_requestedPermissionsArrayList!=null) {
					for(int i=0; i<_requestedPermissionsArrayList.size(); i++) {
						if(_requestedPermissionsArrayList.get(i).equals(Manifest.permission.WRITE_CALENDAR) || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.READ_CALENDAR)) {
							result = Conversions.JavaToAir_Integer(checkPermissions(new String[]{
									Manifest.permission.WRITE_CALENDAR,
									Manifest.permission.READ_CALENDAR
							}));
							break;
						}
					}
					if(result==null) {
						result = Conversions.JavaToAir_Integer(PERMISSION_UNDETERMINED);
					}
				} else {
					result = Conversions.JavaToAir_Integer(PERMISSION_UNDETERMINED);
				}
				break;
			case checkSensorsAccess :
				if(_requestedPermissionsArrayList!=null) {
					for(int i=0; i<_requestedPermissionsArrayList.size(); i++) {
						if(_requestedPermissionsArrayList.get(i).equals(Manifest.permission.BODY_SENSORS)) {
							// Below API 20 the loop still breaks with result null, so a declared
							// BODY_SENSORS reports 0 rather than a status.
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
								result = Conversions.JavaToAir_Integer(checkPermission(Manifest.permission.BODY_SENSORS));
							}
							break;
						}
					}
					if(result==null) {
						result = Conversions.JavaToAir_Integer(PERMISSION_UNDETERMINED);
					}
				} else {
					result = Conversions.JavaToAir_Integer(PERMISSION_UNDETERMINED);
				}
				break;
			case checkSMSAccess :
				if(_requestedPermissionsArrayList!=null) {
					for(int i=0; i<_requestedPermissionsArrayList.size(); i++) {
						if(_requestedPermissionsArrayList.get(i).equals(Manifest.permission.SEND_SMS) || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.RECEIVE_SMS) || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.RECEIVE_WAP_PUSH) || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.RECEIVE_MMS) || _requestedPermissionsArrayList.get(i).equals(Manifest.permission.READ_SMS)) {
							result = Conversions.JavaToAir_Integer(checkPermissions(new String[]{
									Manifest.permission.SEND_SMS,
									Manifest.permission.RECEIVE_SMS,
									Manifest.permission.RECEIVE_WAP_PUSH,
									Manifest.permission.RECEIVE_MMS,
									Manifest.permission.READ_SMS
							}));
							break;
						}
					}
					if(result==null) {
						result = Conversions.JavaToAir_Integer(PERMISSION_UNDETERMINED);
					}
				} else {
					result = Conversions.JavaToAir_Integer(PERMISSION_UNDETERMINED);
				}
				break;
			case requestMulti :
				// args[1] is converted to a list of event-style names, each mapped by
				// switchToAndroidPermission; no manifest check is done here.
				requestMulti(Conversions.AirToJava_Array_Type_String(args[1]));
				break;
			case shouldShowRequest :
				// Returns a Boolean FREObject. Unrecognized names resolve to the default
				// permission chosen by switchToAndroidPermission.
				result = Conversions.JavaToAir_Boolean(shouldShowRequest(Conversions.AirToJava_String(args[1])));
				break;
			case openSettings :
				// Opens this app's details page in system settings so the user can change
				// permissions by hand.
				Intent i = new Intent();
				i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				i.addCategory(Intent.CATEGORY_DEFAULT);
				// The settings screen takes a package URI naming the app, e.g.
				// package:com.example.app.
				i.setData(Uri.parse("package:" + _activity.getPackageName()));
				// NEW_TASK launches the screen outside the current task, and NO_HISTORY and
				// EXCLUDE_FROM_RECENTS keep it out of the back stack and the recents list.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				_activity.startActivity(i);
				break;
		}

		// Null for isTestVersion, every request command and openSettings; an integer FREObject for
		// checks and a boolean for shouldShowRequest.
		return result;
	}

	/**
	 * Asks Android whether to show an explanation before requesting again, using only the one
	 * representative permission that switchToAndroidPermission picks for the group.
	 */
	private Boolean shouldShowRequest(String src) {
		String permissionSource = switchToAndroidPermission(src);
		return ActivityCompat.shouldShowRequestPermissionRationale(_activity, permissionSource);
	}

	/**
	 * Requests every mapped permission in one system dialog under the shared request code;
	 * duplicate names in srcs stay duplicated in the array.
	 */
	private void requestMulti(ArrayList<String> srcs) {
		toTrace("requestMulti: " +  srcs);
		// Sized to srcs, so an empty list yields an empty request array.
		String[] permissions = new String[srcs.size()];

		for(int i=0; i<srcs.size(); i++) {
			permissions[i] = switchToAndroidPermission(srcs.get(i));
		}

		ActivityCompat.requestPermissions(_activity, permissions, PERMISSIONS_REQUEST_CODE);
	}

	/**
	 * Maps an AIR event name to one representative Android permission per group, e.g.
	 * onLocationPermissionState to ACCESS_FINE_LOCATION. A null name throws NullPointerException
	 * at the switch.
	 */
	private String switchToAndroidPermission(String str) {
		// Stays empty only for onSensorsPermissionState below API 20.
		String permissionStr = "";

		switch (str) {
			case "onCameraPermissionState" : permissionStr = Manifest.permission.CAMERA; break;
			case "onMicPermissionState" : permissionStr = Manifest.permission.RECORD_AUDIO; break;
			// Contacts maps to GET_ACCOUNTS, so rationale queries and multi requests for this
			// group use GET_ACCOUNTS alone.
			case "onContactsPermissionState" : permissionStr = Manifest.permission.GET_ACCOUNTS; break;
			case "onCalendarPermissionState" : permissionStr = Manifest.permission.READ_CALENDAR; break;
			case "onPhonePermissionState" : permissionStr = Manifest.permission.READ_PHONE_STATE; break;
			case "onStoragePermissionState" : permissionStr = Manifest.permission.WRITE_EXTERNAL_STORAGE; break;
			case "onLocationPermissionState" : permissionStr = Manifest.permission.ACCESS_FINE_LOCATION; break;
			case "onSensorsPermissionState" :
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
					permissionStr = Manifest.permission.BODY_SENSORS;
				}
				break;

			case "onSMSPermissionState" : permissionStr = Manifest.permission.SEND_SMS; break;
			// Any unrecognized name resolves to WRITE_EXTERNAL_STORAGE instead of throwing.
			default:
				permissionStr = Manifest.permission.WRITE_EXTERNAL_STORAGE;
				break;
		}

		return permissionStr;
	}

	// a group counts as granted as soon as one of its permissions is granted
	private int checkPermissions(String[] permissions) {
		// An empty array skips the loop and returns 2; the order only decides which checks and
		// traces run before the first grant.
		for(int i=0; i<permissions.length; i++) {
			if (checkPermission(permissions[i]) == PERMISSION_GRANTED) {
				return PERMISSION_GRANTED;
			}
		}

		return PERMISSION_DENIED;
	}

	/**
	 * Translates Android's status (PackageManager.PERMISSION_GRANTED is 0, PERMISSION_DENIED is
	 * -1) into this class's codes, so 0 from Android becomes 1 here and -1 becomes 2.
	 */
	private int checkPermission(String permission) {
		toTrace("checkPermission for: " + permission);
		// Starts as this class's denied code (2), which matches neither Android value, so if
		// checkSelfPermission throws an Error the method returns 2 without the denied trace.
		int result = PERMISSION_DENIED;
		// Only Error is caught, so exceptions from checkSelfPermission propagate up to call.
		try {
			result = ContextCompat.checkSelfPermission(_activity,permission);
		} catch (Error err) {
			toTrace(err.getMessage());
		}

		toTrace("checkPermission result= " + result);

		if (result == PackageManager.PERMISSION_GRANTED) {
			toTrace("checkPermission granted");
			return PERMISSION_GRANTED;
		} else
		if (result == PackageManager.PERMISSION_DENIED) {
			toTrace("checkPermission denied");
		}

		// Every status other than Android's granted value, including an unexpected one, reports 2.
		return PERMISSION_DENIED;
	}

	/**
	 * Routes logs through the shared MyExtension helper, tagged with this ANE's name and this
	 * class's simple name.
	 */
	private void toTrace(String msg) {
		com.zalvolio.dependency.overrideAir.MyExtension.toTrace(MyExtension.ANE_NAME, this.getClass().getSimpleName(), msg);
	}
}
