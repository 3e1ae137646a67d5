/*
 * Plain holder pairing a label string with a value string, both set together by constructor or
 * separately through setters.
 */
package lk.mazarin.model;

public class LabelValueModel {

	private String theLabel;
	private String theValue;

	public LabelValueModel(String theLabel, String theValue) {
		super();
		this.theLabel = theLabel;
		this.theValue = theValue;
	}

	/**
	 * Leaves both fields null until the setters are called.
	 */
	public LabelValueModel() {
		super();
	}

	public String getTheLabel() {
		return theLabel;
	}

	public void setTheLabel(String theLabel) {
		this.theLabel = theLabel;
	}

	public String getTheValue() {
		return theValue;
	}

	public void setTheValue(String theValue) {
		this.theValue = theValue;
	}

}
