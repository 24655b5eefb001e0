/*
 * Describes a REST client for the course-content server as an AndroidAnnotations interface. Each
 * method's annotation gives the HTTP verb and a path appended to the root URL, @Path parameters
 * fill the braced placeholders by name, @Body supplies the request body, and @Accept sets the
 * Accept header. OcwDownload_ implements it on a Spring RestTemplate. Lookups return the raw
 * response text, event methods exchange ContentEntity objects as JSON, and the HEAD and OPTIONS
 * calls expose only response headers. Authentication comes from the inherited RestClientHeaders
 * setters and must be set before removeEvent, the one call marked as needing it.
 */
package com.selrirel.app.rest;

import com.selrirel.app.model.base.ContentEntity;
import com.selrirel.app.model.chat.ChatMessage;

import java.util.Set;

import org.androidannotations.rest.spring.annotations.Accept;
import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Delete;
import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Head;
import org.androidannotations.rest.spring.annotations.Options;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Put;
import org.androidannotations.rest.spring.annotations.RequiresAuthentication;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientHeaders;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Strings are handled by the plain-text converter and other objects by the Jackson JSON converter,
 * so responses can be read either as raw text or as mapped objects.
 */
@Rest(rootUrl = "https://www.content-host.example/rest/", converters = {StringHttpMessageConverter.class, MappingJackson2HttpMessageConverter.class})
public interface OcwDownload extends RestClientHeaders {

	// Gives access to the RestTemplate that carries every request, so callers can replace or tune
	// it.
	RestTemplate getRestTemplate();

	void setRestTemplate(RestTemplate restTemplate);

	// Returns the JSON response unparsed, as a string.
	@Accept("application/json")
	@Get("/ocw/find/uri/{uri}")
	String findContentByUri(@Path String uri);

	@Accept("application/json")
	@Get("/ocw/find/id/{id}")
	String findContentById(@Path String id);

	// Accepts plain text, unlike the JSON lookups.
	@Accept("text/plain")
	@Get("/course/topic/{id}")
	String getMessageTopicById(@Path String id);

	@Accept("text/plain")
	@Get("/resource/{url}")
	String findResourceByUrl(@Path String url);

	@Accept("application/json")
	@Get("/messaging/topic/threads/{topic}")
	String fetchMessageListByTopic(@Path String topic);

	// Placeholders bind by parameter name, not position, so location fills {location} although it
	// comes first; this call declares no Accept type and maps the body to a ContentEntity.
	@Get("/events/{year}/{location}")
	ResponseEntity<ContentEntity> getContentEntity2(@Path String location,
			@Path int year) throws RestClientException;

	@Accept("application/json")
	@Post("/messaging/send/message")
	String sendMessage(@Body ChatMessage msg);

	@Accept("application/json")
	@Post("/messaging/user/signin")
	String signIn(@Body String userToken);

	// Returns just the mapped body of the created event.
	@Accept("application/json")
	@Post("/events/")
	ContentEntity addEvent(@Body ContentEntity event);

	// Returns the whole response, status and headers included, and declares no Accept type.
	@Post("/events/")
	ResponseEntity<ContentEntity> addEvent2(@Body ContentEntity event);

	// Posts under a year-specific path and, unlike the one-argument form, asks for JSON.
	@Accept("application/json")
	@Post("/events/{year}/")
	ResponseEntity<ContentEntity> addEvent2(@Body ContentEntity event,
			@Path int year);

	// Sends the event as the body; no response value is returned.
	@Put("/events/{id}")
	void updateEvent(@Body ContentEntity event, @Path int id);

	/**
	 * Sends the configured authentication as the HTTP Authorization header.
	 *
	 * @param id
	 */
	@Delete("/events/{id}")
	@RequiresAuthentication
	void removeEvent(@Path long id);

	// Returns the response headers of a HEAD request.
	@Head("/events/{year}/{location}")
	HttpHeaders getEventHeaders(@Path String location, @Path int year);

	// Returns the HTTP methods allowed by an OPTIONS request.
	@Options("/events/{year}/{location}")
	Set<HttpMethod> getEventOptions(@Path String location, @Path int year);

}
