package com.teltavo.external.signpost.http;

import java.io.InputStream;
import java.util.Map;

/**
 * Represents an HTTP request. An adapter interface used to adapt pretty much
 * any HTTP messaging library for use with signpost.
 */
public interface HttpRequest {

    public String getMethod();

    public String getRequestUrl();

    public void setRequestUrl( String url );

    public void setHeader( String name, String value );

    public String getHeader(String value);

    public Map<String, String> getAllHeaders();

    public InputStream getMessagePayload();

    public String getContentType();

    /**
     * Optionally unwrap the underlying request object. Return null if not
     * applicable.
     */
    public Object unwrap();
}
