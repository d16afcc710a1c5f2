// Stand-in for the AIR runtime's FREArray: an AIR array of FREObjects.
package com.adobe.fre;

public class FREArray extends FREObject {
	private final FREObject[] items;

	private FREArray(FREObject[] items) {
		super(items);
		this.items = items;
	}

	public static FREArray newArray(int length) {
		return new FREArray(new FREObject[length]);
	}

	public long getLength() {
		return items.length;
	}

	public FREObject getObjectAt(long index) {
		return items[(int) index];
	}

	public void setObjectAt(long index, FREObject value) {
		items[(int) index] = value;
	}
}
