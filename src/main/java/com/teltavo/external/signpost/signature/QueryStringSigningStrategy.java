package com.teltavo.external.signpost.signature;

import oauth.signpost.OAuth;
import oauth.signpost.http.HttpParameters;
import com.teltavo.external.signpost.http.HttpRequest;

import java.util.Iterator;
import java.util.Set;

/**
 * Implementation of signing strategy placing all the OAuth parameters starting
 * with oauth_ prefix in the query parameters of the request URL.
 */
public class QueryStringSigningStrategy implements SigningStrategy {

  private static final long serialVersionUID = 1L;

  @Override
  public String writeSignature( String signature, HttpRequest request, HttpParameters oauthParams ) {
    // add the signature to the oauthParams.
    oauthParams = oauthParams.getOAuthParameters();
    oauthParams.put( "oauth_signature", signature, true);
    String url = request.getRequestUrl();
    Set<String> keys = oauthParams.keySet();
    Iterator<String> iter = keys.iterator();
    String current = iter.next();
    url = OAuth.addQueryString( url, oauthParams.getAsQueryString( current ) );
    StringBuilder sb = new StringBuilder( url );
    while ( iter.hasNext() ) {
      current = iter.next();
      sb.append("&").append( oauthParams.getAsQueryString( current ) );
    }
    url = sb.toString();
    request.setRequestUrl( url );
    return url;
  }

}
