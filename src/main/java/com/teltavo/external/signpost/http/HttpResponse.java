package com.teltavo.external.signpost.http;

import java.io.IOException;
import java.io.InputStream;

/**
 * Represents an incoming HTTP response message 
 */
public interface HttpResponse {

  /**
   * @return the HTTP status code associated with this response
   */
  public int getStatusCode() throws IOException;

  /**
   * @return the HTTP status message associated with this response
   */
  public String getReasonPhrase() throws IOException;

  /**
   * @return the response content stream.  May be <code>null</code>
   */
  public InputStream getContent();

  /**
   * Optionally unwrap the underlying response object. Return null if not
   * applicable.
   */
  public Object unwrap();
}
