/*
 * Collects the outcome of a service call for the web layer: view messages with severities, an
 * optional return value, navigation or redirect targets, a response code, and request and session
 * attributes. Static factories build preset responses. The add*Message helpers all pass through
 * addViewMessage, which drops repeated texts and merges messages for the same component. Query
 * methods such as getHasErrors scan the message list by severity, so they reflect every message
 * added so far, including ones copied in from other responses through addMessages or
 * addUniqueMessages.
 */
package com.selrirel.app.rest;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.selrirel.app.utils.LangUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

public class ServiceResponse {
	static final String TAG = ServiceResponse.class.getSimpleName();
	/**
	 * Kept in insertion order; getFirstViewMessage, getFirstMessage and getRule read index 0, so
	 * the first message added decides what they return.
	 */
	private final List<ViewMessage> viewMessages = new ArrayList<ViewMessage>();
	/**
	 * Both attribute maps and naviTarget are marked JsonIgnore, so Jackson leaves them out when
	 * this response is serialized and they are reached only through their getters.
	 */
	@JsonIgnore
	private final Map<String, Object> requestAttribMap = new HashMap<String, Object>();
	@JsonIgnore
	private final Map<String, Object> sessionAttribMap = new HashMap<String, Object>();

	@JsonIgnore
	private String naviTarget;
	private Object returnValue;
	private String redirectTarget;
	private ResponseCode responseCode;

	private String requestIntent;

	public void addViewMessage(String componentID, String returnMessage, SeverityEnum severity) {
		addViewMessage(componentID, returnMessage, null, severity);
	}

	/**
	 * Either drops the message because its text already exists, merges it into an existing message
	 * for the same component, or appends a new entry. Merging keeps the existing message's
	 * severity and rule, so an error added for a component that already carries a warning stays a
	 * WARNING.
	 */
	public void addViewMessage(String componentID, String returnMessage, String ruleNumber, SeverityEnum severity) {
		// Any existing message whose text equals the new one ignoring case, whatever its component
		// or severity, makes the call do nothing; two null texts also count as equal, so a second
		// null message is dropped.
		for (ViewMessage msg : viewMessages) {
			if (StringUtils.equalsIgnoreCase(msg.getReturnMessage(), returnMessage)) {
				return;
			}
		}

		// a further message for the same component is appended to its existing message
		if (StringUtils.isNotBlank(componentID)) {
			// Component IDs are compared ignoring case: with component "email" holding "Required",
			// adding "Invalid" for "EMAIL" leaves one message reading "Required, Invalid".
			for (ViewMessage msg : viewMessages) {
				if (StringUtils.equalsIgnoreCase(msg.getComponentID(), componentID)) {
					msg.setReturnMessage(msg.getReturnMessage() + ", " + returnMessage);
					return;
				}
			}
		}
		
		// Reached for a blank component ID or for the first message of a component.
		ViewMessage msg = new ViewMessage(severity, returnMessage, componentID, ruleNumber);
		viewMessages.add(msg);
	}

	public ServiceResponse addSuccessMessage(String componentID, String msg) {
		addViewMessage(componentID, msg, SeverityEnum.SUCCESS);
		return this;
	}

	public ServiceResponse addSuccessMessage(String msg) {
		addViewMessage(null, msg, SeverityEnum.SUCCESS);
		return this;
	}

	public ServiceResponse addErrorMessage(String returnMessage) {
		addViewMessage(null, returnMessage, SeverityEnum.USER_ERROR);
		return this;
	}

	public ServiceResponse addWarnMessage(String msg) {
		addViewMessage(null, msg, SeverityEnum.WARNING);
		return this;
	}

	public ServiceResponse addErrorMessage(String componentID, String returnMessage) {
		addViewMessage(componentID, returnMessage, SeverityEnum.USER_ERROR);
		return this;
	}

	public ServiceResponse addErrorMessageRule(String returnMessage, String ruleNumber) {
		addViewMessage(null, returnMessage, ruleNumber, SeverityEnum.USER_ERROR);
		return this;
	}

	public ServiceResponse addWarningMessage(String componentID, String returnMessage) {
		addViewMessage(componentID, returnMessage, SeverityEnum.WARNING);
		return this;
	}

	public ServiceResponse addInternalErrorMessage(String componentID, String returnMessage) {
		addViewMessage(componentID, returnMessage, SeverityEnum.EXCEPTION);
		return this;
	}

	/**
	 * Unlike the sendSuccess factories, the success and userErrorMsg factories leave responseCode
	 * null.
	 */
	public static ServiceResponse success(String componentId, String returnMessage, String naviTarget, Object returnValue) {
		ServiceResponse serviceResponse = new ServiceResponse(naviTarget, returnValue);
		serviceResponse.addSuccessMessage(componentId, returnMessage);
		return serviceResponse;
	}

	private ServiceResponse(String naviTarget, Object returnValue) {
		this.naviTarget = naviTarget;
		this.returnValue = returnValue;
	}

	public ServiceResponse() {
	}

	public static ServiceResponse success(String naviTarget, Object returnValue) {
		return new ServiceResponse(naviTarget, returnValue);
	}

	public static ServiceResponse sendSuccess(String msg, String ruleNumber) {
		ServiceResponse resp = new ServiceResponse();
		resp.addViewMessage(null, msg, ruleNumber, SeverityEnum.SUCCESS);
		resp.setResponseCode(ResponseCode.SUCCESS);
		return resp;
	}

	public static ServiceResponse sendSuccess(Object returnValue, String msg, String ruleNumber) {
		ServiceResponse resp = new ServiceResponse();
		resp.addViewMessage(null, msg, ruleNumber, SeverityEnum.SUCCESS);
		resp.setResponseCode(ResponseCode.SUCCESS);
		resp.setReturnValue(returnValue);
		return resp;
	}

	/**
	 * navigate and redirect differ only in which target they set; both add the message as
	 * USER_ERROR whatever code is passed, so getHasErrors returns true for any code.
	 */
	public static ServiceResponse navigate(String msg, String page, ResponseCode code) {
		ServiceResponse resp = new ServiceResponse();
		resp.addErrorMessage(msg);
		resp.setNaviTarget(page);
		resp.setResponseCode(code);
		return resp;
	}

	public static ServiceResponse redirect(String msg, String page, ResponseCode code) {
		ServiceResponse resp = new ServiceResponse();
		resp.addErrorMessage(msg);
		resp.setRedirectTarget(page);
		resp.setResponseCode(code);
		return resp;
	}

	public static ServiceResponse success(Object returnValue) {
		ServiceResponse serviceResponse = new ServiceResponse(null, returnValue);
		// Adds a SUCCESS message with null text, so the list holds one entry, getFirstMessage
		// returns null and getHasErrorOrWarning stays false.
		serviceResponse.addSuccessMessage(null, null);
		return serviceResponse;
	}

	public static ServiceResponse userErrorMsg(String componentID, String msg) {
		ServiceResponse serviceResponse = new ServiceResponse(null, null);
		serviceResponse.addErrorMessage(componentID, msg);
		return serviceResponse;
	}

	public static ServiceResponse userErrorMsg(String msg) {
		ServiceResponse serviceResponse = new ServiceResponse(null, null);
		serviceResponse.addErrorMessage(null, msg);
		return serviceResponse;
	}

	public static ServiceResponse sendError(String msg, String ruleNumber) {
		ServiceResponse resp = new ServiceResponse(null, null);
		resp.addViewMessage(null, msg, ruleNumber, SeverityEnum.USER_ERROR);
		resp.setResponseCode(ResponseCode.ERROR);
		return resp;
	}

	public static ServiceResponse sendWarning(String msg, String ruleNumber) {
		ServiceResponse resp = new ServiceResponse(null, null);
		resp.addViewMessage(null, msg, ruleNumber, SeverityEnum.WARNING);
		resp.setResponseCode(ResponseCode.WARNING);
		return resp;
	}

	/**
	 * True as soon as one message is USER_ERROR or EXCEPTION; getHasError computes the same
	 * result. Each message needs a non-null severity, or the loop throws NullPointerException.
	 */
	public boolean getHasErrors() {
		boolean result = false;
		if (!CollectionUtils.isEmpty(viewMessages)) {
			for (ViewMessage msg : viewMessages) {
				if (msg.getSeverity().isErrorResponse()) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	public boolean getHasErrorOrWarning() {
		boolean result = false;
		if (!CollectionUtils.isEmpty(viewMessages)) {
			for (ViewMessage msg : viewMessages) {
				// Any severity other than SUCCESS counts, so WARNING, USER_ERROR and EXCEPTION all
				// make this true.
				if (msg.getSeverity() != SeverityEnum.SUCCESS) { // error or warning
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * @param errMsg
	 * @return TRUE if contains the errMsg; false if not contains or empty.
	 */
	public boolean getContainsError(String errMsg) {
		boolean result = false;
		if (!CollectionUtils.isEmpty(viewMessages) && !StringUtils.isBlank(errMsg)) {
			for (ViewMessage msg : viewMessages) {
				// The text match here is exact and case-sensitive, unlike the case-insensitive
				// check in addViewMessage, and a warning with the same text does not count.
				if (msg.getSeverity().isErrorResponse() && errMsg.equals(msg.getReturnMessage())) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public String toString() {
		// Only the first message is printed, through ViewMessage.toString, next to the total
		// message count.
		StringBuilder sb = new StringBuilder("ServiceResponse ");
		sb.append(" Has Errors/Warnings?: ").append(getHasErrorOrWarning());
		sb.append(", Code: ").append(responseCode);
		sb.append(", return Value: ").append(returnValue);
		sb.append(", Message#: ").append(LangUtil.sizeOf(viewMessages));
		sb.append(", First Message: ").append(getFirstViewMessage());

		return sb.toString();
	}

	public String getNaviTarget() {
		return naviTarget;
	}

	public ServiceResponse setNaviTarget(String naviTarget) {
		this.naviTarget = naviTarget;
		return this;
	}

	public Object getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(Object returnValue) {
		this.returnValue = returnValue;
	}

	/**
	 * Returns the live list, so callers that add or remove entries change this response directly.
	 */
	public List<ViewMessage> getViewMessages() {
		return viewMessages;
	}

	public ViewMessage getFirstViewMessage() {
		return CollectionUtils.isNotEmpty(viewMessages) ? viewMessages.get(0) : null;
	}

	public String getFirstMessage() {
		String message;
		if (CollectionUtils.isEmpty(viewMessages)) {
			message = null;
		} else {
			ViewMessage first = viewMessages.get(0);
			message = first.getReturnMessage();
		}
		return message;
	}

	public String getRedirectTarget() {
		return redirectTarget;
	}

	public ServiceResponse setRedirectTarget(String redirectTarget) {
		this.redirectTarget = redirectTarget;
		return this;
	}

	public void addAttribute(String key, Object value) {
		requestAttribMap.put(key, value);
	}

	public Map<String, Object> getRequestAttribMap() {
		return requestAttribMap;
	}

	public void addSessionAttribute(String key, Object value) {
		sessionAttribMap.put(key, value);
	}

	public Map<String, Object> getSessionAttribMap() {
		return sessionAttribMap;
	}

	/**
	 * Throws ClassCastException if the value stored under key is not a Boolean; a missing key or a
	 * null value gives false.
	 */
	public boolean getBooleanAttrib(String key) {
		boolean result = false;
		if (!MapUtils.isEmpty(requestAttribMap)) {
			Boolean value = (Boolean) requestAttribMap.get(key);
			if (value != null) {
				result = value;
			}
		}
		return result;
	}

	/**
	 * Throws ClassCastException if the stored value is not a String; a missing key gives null.
	 */
	public String getStringAttrib(String key) {
		return MapUtils.isEmpty(requestAttribMap) ? null : (String) requestAttribMap.get(key);
	}

	/**
	 * Uses ViewMessage.equals, so a message is skipped only if one with the same text ignoring
	 * case and the same severity is present. No merging by component happens, and a same-text
	 * message of another severity is still added.
	 */
	public void addUniqueMessages(List<ViewMessage> otherMessages) {
		for (ViewMessage msg : otherMessages) {
			if (!viewMessages.contains(msg)) {
				viewMessages.add(msg);
			}
		}

	}

	/**
	 * Writes one line per message with severity, rule and text separated by spaces; a null rule
	 * prints as "null".
	 */
	public StringBuilder getMessagesDump() {
		StringBuilder sb = new StringBuilder();
		if (!CollectionUtils.isEmpty(viewMessages)) {
			for (ViewMessage msg : viewMessages) {
				sb.append(msg.getSeverity()).append(" ").append(msg.getRuleNumber()).append(" ").append(msg.getReturnMessage()).append("\n");
			}
		}
		return sb;
	}

	/**
	 * Appends every message of otherResp as is, with no duplicate check or merging, so both
	 * responses then share the same ViewMessage objects and a later merge in either one changes
	 * the text seen by both.
	 */
	public void addMessages(ServiceResponse otherResp) {
		if (otherResp != null) {
			if (!CollectionUtils.isEmpty(otherResp.getViewMessages())) {
				List<ViewMessage> msgs = otherResp.getViewMessages();
				for (ViewMessage msg : msgs) {
					this.viewMessages.add(msg);
				}
			}
		}
	}

	public boolean getHasWarning() {
		boolean result = false;
		if (!CollectionUtils.isEmpty(getViewMessages())) {
			List<ViewMessage> msgs = getViewMessages();
			for (ViewMessage msg : msgs) {
				if (msg.getSeverity() == SeverityEnum.WARNING) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	public boolean getHasError() {
		boolean result = false;
		if (!CollectionUtils.isEmpty(getViewMessages())) {
			List<ViewMessage> msgs = getViewMessages();
			for (ViewMessage msg : msgs) {
				if (msg.getSeverity().isErrorResponse()) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Each text goes through addErrorMessage, so texts already present ignoring case are dropped,
	 * and messages are added in the set's iteration order.
	 */
	public void addErrorMessages(Set<String> msgSet) {
		if (!CollectionUtils.isEmpty(msgSet)) {
			for (String msg : msgSet) {
				addErrorMessage(msg);
			}
		}
	}

	/**
	 * Only the first message's rule is returned, even if later messages carry rules.
	 */
	public String getRule() {
		ViewMessage msg = getFirstViewMessage();
		return msg != null ? msg.getRuleNumber() : null;
	}

	public ResponseCode getResponseCode() {
		return responseCode;
	}

	public ServiceResponse setResponseCode(ResponseCode responseCode) {
		this.responseCode = responseCode;
		return this;
	}

	/**
	 * True when either target is non-blank; whitespace-only targets count as absent.
	 */
	public boolean getHasDestination() {
		return StringUtils.isNotBlank(naviTarget) || StringUtils.isNotBlank(redirectTarget);
	}

	public String getRequestIntent() {
		return requestIntent;
	}

	public void setRequestIntent(String requestIntent) {
		this.requestIntent = requestIntent;
	}

}
