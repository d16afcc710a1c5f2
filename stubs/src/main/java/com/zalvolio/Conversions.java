// Stand-in for the maker's shared conversion helper (not served): converts between AIR's FREObjects
// and Java values.
package com.zalvolio;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;

import java.util.ArrayList;

public class Conversions {
	public static String AirToJava_String(FREObject object) {
		return object.getAsString();
	}

	public static ArrayList<String> AirToJava_Array_Type_String(FREObject object) {
		FREArray array = (FREArray) object;
		ArrayList<String> list = new ArrayList<>();
		for (long i = 0; i < array.getLength(); i++) {
			list.add(array.getObjectAt(i).getAsString());
		}
		return list;
	}

	public static FREObject JavaToAir_Integer(int value) {
		return FREObject.newObject(value);
	}

	public static FREObject JavaToAir_Boolean(boolean value) {
		return FREObject.newObject(value);
	}
}
