package com.teltavo;

import java.util.HashMap;

class LASQuery$FieldConditions extends HashMap<String, Object> {

	private static final long serialVersionUID = 1335482851171864584L;

}
