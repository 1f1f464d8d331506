package com.elbeza.web.converters;

/**
 * Static enumeration of page place values.
 *
 */
public enum CategoryPageEnum {
	SUPPORT, 
	START, 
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
	 * @return CategoryPageEnum page value
	 */
	public static CategoryPageEnum fromValue(String v) {
		// valueOf matches case-sensitively. It throws IllegalArgumentException for an unknown name
		// and NullPointerException for null, and it never returns UNKNOWN by itself.
		return valueOf(v);
	}   
}
