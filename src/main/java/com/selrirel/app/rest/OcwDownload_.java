/*
 * Implements the OcwDownload client on one Spring RestTemplate. Each method builds an HttpEntity
 * with an optional Accept header and body, puts its path placeholders into a map keyed by name,
 * and calls exchange on the root URL joined with the endpoint path. The constructor fixes the
 * converters and the root URL, while the template, authentication, cookie and header state live in
 * fields shared by every call on the instance. The three authentication setters share a single
 * field, so the last one called decides what removeEvent sends. With the default error handler,
 * HTTP error statuses surface as RestTemplate exceptions, not as return values.
 */
package com.selrirel.app.rest;

import android.content.Context;

import com.selrirel.app.model.base.ContentEntity;
import com.selrirel.app.model.chat.ChatMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class OcwDownload_
		implements OcwDownload
{
	/**
	 * Carries every request; replacing it through setRestTemplate also drops the converters set in
	 * the constructor unless the new template has its own.
	 */
	private RestTemplate restTemplate;
	/**
	 * Null until one of the authentication setters runs; read only by removeEvent.
	 */
	private HttpAuthentication authentication;
	/**
	 * Name-to-value stores behind the cookie and header getters and setters; setting a name again
	 * replaces its value, and an unknown name reads back as null.
	 */
	private HashMap<String,
			String> availableCookies;
	private HashMap<String,
			String> availableHeaders;
	private String rootUrl;

	public OcwDownload_(Context context) {
		super();
		restTemplate = new RestTemplate();
		availableCookies = new HashMap<String, String>();
		availableHeaders = new HashMap<String, String>();
		// The setting "ocw.rest.root" points the client at another server; the default stays.
		rootUrl = System.getProperty("ocw.rest.root", "https://www.content-host.example/rest/");
                // Clearing first leaves exactly two converters, string then JSON; RestTemplate
                // picks the first converter able to handle a type, so String bodies such as the
                // signIn token go out as plain text, not as a quoted JSON string.
                restTemplate.getMessageConverters().clear();
                restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
		restTemplate.getMessageConverters().
				add(new MappingJackson2HttpMessageConverter());
	}

	@Override
	public RestTemplate getRestTemplate() {
		return restTemplate;
	}

	@Override
	public void setRestTemplate(RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
	}

	@Override
	public void setHttpBasicAuth(String username, String password) {
		this.authentication = new HttpBasicAuthentication(username, password);
	}

	@Override
	public void setBearerAuth(final String token) {
		// Builds the header value from the captured token each time it is asked: token "abc"
		// yields "Bearer abc".
		this.authentication = new HttpAuthentication() {
			@Override
			public String getHeaderValue() {
				return ("Bearer " + token);
			}

		};
	}

	@Override
	public void setAuthentication(HttpAuthentication authentication) {
		this.authentication = authentication;
	}

	@Override
	public String getCookie(String cookieName) {
		return availableCookies.get(cookieName);
	}

	@Override
	public String getHeader(String headerName) {
		return availableHeaders.get(headerName);
	}

	@Override
	public void setCookie(String cookieName, String value) {
		availableCookies.put(cookieName, value);
	}

	@Override
	public void setHeader(String headerName, String headerValue) {
		availableHeaders.put(headerName, headerValue);
	}

	/**
	 * Sends a GET with no body and an Accept of application/json; the "uri" map entry fills the
	 * {uri} placeholder, and the body comes back as text because the response type is String, or
	 * null when the server sends no body.
	 */
	@Override
	public String findContentByUri(String uri) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(
				MediaType.parseMediaType("application/json")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("uri", uri);
		ResponseEntity<String> responseEntity =
				restTemplate.exchange(rootUrl.concat("/ocw/find/uri/{uri}"),
						HttpMethod.GET, requestEntity, String.class,
						urlVariables);
		String body = responseEntity.getBody();
		return body;
	}

	/**
	 * Same flow as findContentByUri, keyed by "id".
	 */
	@Override
	public String findContentById(String id) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(
				MediaType.parseMediaType("application/json")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("id", id);
		ResponseEntity<String> responseEntity =
				restTemplate.exchange(rootUrl.concat("/ocw/find/id/{id}"),
						HttpMethod.GET, requestEntity, String.class,
						urlVariables);
		String body = responseEntity.getBody();
		return body;
	}

	/**
	 * Same flow, but accepts text/plain for the topic text.
	 */
	@Override
	public String getMessageTopicById(String id) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(
				MediaType.parseMediaType("text/plain")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("id", id);
		ResponseEntity<String> responseEntity =
				restTemplate.exchange(rootUrl.concat("/course/topic/{id}"),
						HttpMethod.GET, requestEntity, String.class,
						urlVariables);
		String body = responseEntity.getBody();
		return body;
	}

	/**
	 * Same flow with the {url} placeholder and a text/plain Accept.
	 */
	@Override
	public String findResourceByUrl(String url) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(
				MediaType.parseMediaType("text/plain")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("url", url);
		ResponseEntity<String> responseEntity =
				restTemplate.exchange(rootUrl.concat("/resource/{url}"),
						HttpMethod.GET, requestEntity, String.class,
						urlVariables);
		String body = responseEntity.getBody();
		return body;
	}

	@Override
	public String fetchMessageListByTopic(String topic) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(
				MediaType.parseMediaType("application/json")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("topic", topic);
		ResponseEntity<String> responseEntity = restTemplate.exchange(rootUrl.
				concat("/messaging/topic/threads/{topic}"), HttpMethod.GET,
				requestEntity, String.class, urlVariables);
		String body = responseEntity.getBody();
		return body;
	}

	/**
	 * Passes a null request entity, so no Accept header or body is sent; the map lets argument
	 * order differ from path order, e.g. location "lab" and year 3 expand to /events/3/lab, and
	 * the JSON body is mapped to ContentEntity.
	 */
	@Override
	public ResponseEntity<ContentEntity> getContentEntity2(String location, int year) {
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("year", year);
		urlVariables.put("location", location);
		ResponseEntity<ContentEntity> responseEntity =
				restTemplate.exchange(rootUrl.concat("/events/{year}/{location}"),
						HttpMethod.GET, null, ContentEntity.class, urlVariables);
		return responseEntity;
	}

	/**
	 * The ChatMessage body is written by the JSON converter, and the reply is returned as text.
	 */
	@Override
	public String sendMessage(ChatMessage msg) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(
				MediaType.parseMediaType("application/json")));
		HttpEntity<ChatMessage> requestEntity = new HttpEntity<ChatMessage>(
				msg, httpHeaders);
		ResponseEntity<String> responseEntity =
				restTemplate.exchange(rootUrl.concat("/messaging/send/message"),
						HttpMethod.POST, requestEntity, String.class);
		String body = responseEntity.getBody();
		return body;
	}

	/**
	 * No placeholders here, so exchange is called without a variables map.
	 */
	@Override
	public String signIn(String userToken) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(
				MediaType.parseMediaType("application/json")));
		HttpEntity<String> requestEntity = new HttpEntity<String>(
				userToken, httpHeaders);
		ResponseEntity<String> responseEntity =
				restTemplate.exchange(rootUrl.concat("/messaging/user/signin"),
						HttpMethod.POST, requestEntity, String.class);
		String body = responseEntity.getBody();
		return body;
	}

	/**
	 * Posts the event as JSON and returns only the deserialized reply body, dropping status and
	 * headers.
	 */
	@Override
	public ContentEntity addEvent(ContentEntity event) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(
				MediaType.parseMediaType("application/json")));
		HttpEntity<ContentEntity> requestEntity = new HttpEntity<ContentEntity>(
				event, httpHeaders);
		ResponseEntity<ContentEntity> responseEntity =
				restTemplate.exchange(rootUrl.concat("/events/"),
						HttpMethod.POST, requestEntity, ContentEntity.class);
		ContentEntity body = responseEntity.getBody();
		return body;
	}

	/**
	 * Builds the entity from the body alone, so no Accept header is set, and the full
	 * ResponseEntity is handed back.
	 */
	@Override
	public ResponseEntity<ContentEntity> addEvent2(ContentEntity event) {
		HttpEntity<ContentEntity> requestEntity = new HttpEntity<ContentEntity>(
				event);
		ResponseEntity<ContentEntity> responseEntity =
				restTemplate.exchange(rootUrl.concat("/events/"),
						HttpMethod.POST, requestEntity, ContentEntity.class);
		return responseEntity;
	}

	@Override
	public ResponseEntity<ContentEntity> addEvent2(ContentEntity event, int year) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(
				MediaType.parseMediaType("application/json")));
		HttpEntity<ContentEntity> requestEntity = new HttpEntity<ContentEntity>(
				event, httpHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		// The year goes into the map as an int; RestTemplate turns it into path text when
		// expanding {year}.
		urlVariables.put("year", year);
		ResponseEntity<ContentEntity> responseEntity =
				restTemplate.exchange(rootUrl.concat("/events/{year}/"),
						HttpMethod.POST, requestEntity, ContentEntity.class,
						urlVariables);
		return responseEntity;
	}

	@Override
	public void updateEvent(ContentEntity event, int id) {
		HttpEntity<ContentEntity> requestEntity = new HttpEntity<ContentEntity>(
				event);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("id", id);
		// A null response type makes exchange skip reading the response body; the id fills {id}.
		restTemplate.exchange(rootUrl.concat("/events/{id}"), HttpMethod.PUT,
				requestEntity, (Class<?>) null, urlVariables);
	}

	@Override
	public void removeEvent(long id) {
		HttpHeaders httpHeaders = new HttpHeaders();
		// Copies the stored authentication into the Authorization header; this is the only request
		// that sends credentials, and it sends whatever the last authentication setter stored.
		httpHeaders.setAuthorization(authentication);
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("id", id);
		restTemplate.exchange(rootUrl.concat("/events/{id}"), HttpMethod.DELETE,
				requestEntity, (Class<?>) null, urlVariables);
	}

	@Override
	public HttpHeaders getEventHeaders(String location, int year) {
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("year", year);
		urlVariables.put("location", location);
		// A HEAD response has no body, so only its headers are kept.
		ResponseEntity<?> responseEntity =
				restTemplate.exchange(rootUrl.concat("/events/{year}/{location}"),
						HttpMethod.HEAD, null, (Class<?>) null, urlVariables);
		HttpHeaders headers = responseEntity.getHeaders();
		return headers;
	}

	@Override
	public Set<HttpMethod> getEventOptions(String location, int year) {
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("year", year);
		urlVariables.put("location", location);
		ResponseEntity<?> responseEntity =
				restTemplate.exchange(rootUrl.concat("/events/{year}/{location}"),
						HttpMethod.OPTIONS, null, (Class<?>) null, urlVariables);
		// getAllow parses the Allow header into HttpMethod values, e.g. "GET, PUT" gives GET and
		// PUT; an absent header yields an empty set.
		Set<HttpMethod> allowedMethods = responseEntity.getHeaders().getAllow();
		return allowedMethods;
	}
}
