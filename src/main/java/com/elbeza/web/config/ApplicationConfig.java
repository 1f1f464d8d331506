/*
 * Holds one shared set of application settings as plain string fields. Other code reads the
 * current object with getInstance and can swap it with updateInstance. Each field starts null and
 * changes only through its setter. ConfigurationConverter.parseApplicationConfig fills the
 * installed object from XML, one element at a time, through those setters. Support entries come in
 * four numbered slots: slot n is title n, description n, home number n and roaming number n.
 */
package com.elbeza.web.config;

/**
 * Application configuration (parsed from XML)
 */
public class ApplicationConfig {
	/**
	 * Created when the class loads, so getInstance returns a usable object unless updateInstance
	 * has since stored null. It is not final because updateInstance reassigns it.
	 */
	private static ApplicationConfig INSTANCE = new ApplicationConfig();
	private String brand;
	/**
	 * The numbered support fields have no fallback. A slot absent from the parsed XML stays null,
	 * or keeps whatever value an earlier parse or setter left.
	 */
	private String supportTitle1;
	private String supportTitle2;
	private String supportTitle3;
	private String supportTitle4;
	private String supportDescription1;
	private String supportDescription2;
	private String supportDescription3;
	private String supportDescription4;
	private String supportNumberHome1;
	private String supportNumberHome2;
	private String supportNumberHome3;
	private String supportNumberHome4;
	private String supportNumberRoaming1;
	private String supportNumberRoaming2;
	private String supportNumberRoaming3;
	private String supportNumberRoaming4;
	private String version;
	/**
	 * Kept as the raw element text, with no splitting or validation here.
	 */
	private String feedbackOptions;
		
	public String getSupportTitle3() {
		return supportTitle3;
	}

	public void setSupportTitle3(String supportTitle3) {
		this.supportTitle3 = supportTitle3;
	}

	public String getSupportTitle4() {
		return supportTitle4;
	}

	public void setSupportTitle4(String supportTitle4) {
		this.supportTitle4 = supportTitle4;
	}

	public String getSupportDescription3() {
		return supportDescription3;
	}

	public void setSupportDescription3(String supportDescription3) {
		this.supportDescription3 = supportDescription3;
	}

	public String getSupportDescription4() {
		return supportDescription4;
	}

	public void setSupportDescription4(String supportDescription4) {
		this.supportDescription4 = supportDescription4;
	}

	public String getSupportNumberHome3() {
		return supportNumberHome3;
	}

	public void setSupportNumberHome3(String supportNumberHome3) {
		this.supportNumberHome3 = supportNumberHome3;
	}

	public String getSupportNumberHome4() {
		return supportNumberHome4;
	}

	public void setSupportNumberHome4(String supportNumberHome4) {
		this.supportNumberHome4 = supportNumberHome4;
	}

	public String getSupportNumberRoaming3() {
		return supportNumberRoaming3;
	}

	public void setSupportNumberRoaming3(String supportNumberRoaming3) {
		this.supportNumberRoaming3 = supportNumberRoaming3;
	}

	public String getSupportNumberRoaming4() {
		return supportNumberRoaming4;
	}

	public void setSupportNumberRoaming4(String supportNumberRoaming4) {
		this.supportNumberRoaming4 = supportNumberRoaming4;
	}

	/**
	 * Private, so no other class can construct a config and outside code gets one only through
	 * getInstance.
	 */
	private ApplicationConfig() {}

	/**
	 * Method returns only instance.
	 *  
	 * @return instance of config object
	 */
	public static ApplicationConfig getInstance() {
		// Returns the object installed at the time of the call. A reference kept from an earlier
		// call still points to the old object after updateInstance replaces it.
		return INSTANCE;
	}
	
	/**
	 * Method updates instance.
	 *  
	 * @param newInstance new config object
	 */
	public static void updateInstance(ApplicationConfig newInstance) {
		// Replaces the shared object without copying it or checking for null, so passing null
		// makes later getInstance calls return null. parseApplicationConfig writes into whichever
		// object is installed when it starts.
		INSTANCE = newInstance;
	}
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getSupportTitle1() {
		return supportTitle1;
	}

	public void setSupportTitle1(String supportTitle1) {
		this.supportTitle1 = supportTitle1;
	}

	public String getSupportTitle2() {
		return supportTitle2;
	}

	public void setSupportTitle2(String supportTitle2) {
		this.supportTitle2 = supportTitle2;
	}

	public String getSupportDescription1() {
		return supportDescription1;
	}

	public void setSupportDescription1(String supportDescription1) {
		this.supportDescription1 = supportDescription1;
	}

	public String getSupportDescription2() {
		return supportDescription2;
	}

	public void setSupportDescription2(String supportDescription2) {
		this.supportDescription2 = supportDescription2;
	}

	public String getSupportNumberHome1() {
		return supportNumberHome1;
	}

	public void setSupportNumberHome1(String supportNumberHome1) {
		this.supportNumberHome1 = supportNumberHome1;
	}

	public String getSupportNumberHome2() {
		return supportNumberHome2;
	}

	public void setSupportNumberHome2(String supportNumberHome2) {
		this.supportNumberHome2 = supportNumberHome2;
	}

	public String getSupportNumberRoaming1() {
		return supportNumberRoaming1;
	}

	public void setSupportNumberRoaming1(String supportNumberRoaming1) {
		this.supportNumberRoaming1 = supportNumberRoaming1;
	}

	public String getSupportNumberRoaming2() {
		return supportNumberRoaming2;
	}

	public void setSupportNumberRoaming2(String supportNumberRoaming2) {
		this.supportNumberRoaming2 = supportNumberRoaming2;
	}

	public String getFeedbackOptions() {
		return feedbackOptions;
	}

	public void setFeedbackOptions(String feedbackOptions) {
		this.feedbackOptions = feedbackOptions;
	}
}
