/*
 * Abstract user contract: a logged-in flag plus replacing or merging its state from JSON.
 */
package com.teltavo;

import org.json.JSONObject;

public abstract class AbstractUser extends LASObject {

  public abstract void setLoggedIn(boolean loggedIn);

  public abstract void applyJson(JSONObject jsonData);

  public abstract void mergeJson(JSONObject jsonData);

}
