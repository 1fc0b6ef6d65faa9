package com.teltavo.external.signpost.signature;

import oauth.signpost.http.HttpParameters;
import com.teltavo.external.signpost.http.HttpRequest;

import java.io.Serializable;

/**
 * An algorithm for placing an OAuth signature in a request.
 */
public interface SigningStrategy extends Serializable {

  /**
   * Place the given signature in the request somehow.
   * @param signature the signature to place
   * @param request the request to sign
   * @param oauthParams the OAuth parameters of the request
   */
  public String writeSignature( String signature, HttpRequest request, HttpParameters oauthParams );
}
