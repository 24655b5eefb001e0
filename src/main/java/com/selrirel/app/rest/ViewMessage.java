/*
 * Holds one message shown to the user: its severity, text, owning component and an optional rule
 * number. Two messages are equal when their texts match ignoring case and their severities match;
 * component and rule are not compared.
 */
package com.selrirel.app.rest;

import com.selrirel.app.utils.LangUtil;

import org.apache.commons.lang3.StringUtils;

public class ViewMessage {
	/**
	 * Stays USER_ERROR when the no-argument constructor is used.
	 */
	SeverityEnum severity = SeverityEnum.USER_ERROR;
	String returnMessage;
	String componentID;
	String ruleNumber;

	public ViewMessage(){}

	public ViewMessage(SeverityEnum severity, String returnMessage, String componentID, String ruleNumber) {
		this.returnMessage = returnMessage;
		this.severity = severity;
		this.componentID = componentID;
		this.ruleNumber = ruleNumber; 
	}

	@Override
	public String toString() {
		return "ViewMessage - severity: " + severity + " returnMessage: " + returnMessage + " ruleNumber: " + ruleNumber
				+ " componentID: " + componentID;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && getClass() == obj.getClass()) {
			ViewMessage other = (ViewMessage) obj;
			
			if (StringUtils.equalsIgnoreCase(returnMessage, other.returnMessage)
					&& LangUtil.equalsNullSafe(severity, other.severity)) {
				result = true;
			}			
		}

		return result;
	}

	/**
	 * A constant hash keeps hashCode consistent with the case-insensitive equals, but every
	 * message lands in the same bucket of a hash-based collection.
	 */
	@Override
	public int hashCode() {
		return 3;
	}

	public String getReturnMessage() {
		return returnMessage;
	}

	public void setReturnMessage(String returnMessage) {
		this.returnMessage = returnMessage;
	}

	
	public SeverityEnum getSeverity() {
		return severity;
	}

	public String getComponentID() {
		return componentID;
	}

	public String getRuleNumber() {
		return ruleNumber;
	}

	public void setRuleNumber(String ruleNumber) {
		this.ruleNumber = ruleNumber;
	}

}
