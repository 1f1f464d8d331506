package com.elbeza.web.converters;

/**
 * Static enumeration of category position values.
 *
 */
public enum CategoryPositionEnum {
	APPBANNER, 
	NEWS, 
	MAIN, 
	APPCENTER,
	UNKNOWN;
	
	/**
	 * Converts constant to String
	 * @return enum constant in String format
	 */
	public String value() {
		// Returns the exact constant name, so fromValue(value()) always gives back the same
		// constant.
		return name();
	}

	/**
	 * Method for getting enum from String. 
	 * Works vice versa to enum.value() method
	 * @param v
	 * @return CategoryPositionEnum position value 
	 */
	public static CategoryPositionEnum fromValue(String v) {
		// valueOf matches case-sensitively. It throws IllegalArgumentException for unknown text
		// and NullPointerException for null. Callers must map those failures to UNKNOWN
		// themselves.
		return valueOf(v);
	}   
}
