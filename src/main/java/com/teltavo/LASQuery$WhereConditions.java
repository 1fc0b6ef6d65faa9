package com.teltavo;

import java.util.HashMap;

class LASQuery$WhereConditions extends HashMap<String, Object> {

	private static final long serialVersionUID = 3869593792063392549L;

}
