/*
 * Holds a coin count and a URL schema string, both set in the constructor and only read afterwards
 * through getters.
 */
package com.teltavo;

public class LASReward {
	
	private int coin;
	private String urlSchema;

	public LASReward(int coin, final String urlSchema) {
		super();
		this.coin = coin;
		this.urlSchema = urlSchema;
	}
	
	public int getCoin() {
		return coin;
	}
	
	public String getUrlSchema() {
		return urlSchema;
	}
	
	@Override
	public String toString() {
		// For example, coin 5 and schema "app" render as "[ Coin = 5 , UrlSchema = app ]".
		StringBuilder stroutput = new StringBuilder();
		stroutput.append("[ ");
		stroutput.append("Coin = ");
		stroutput.append(this.coin);
		stroutput.append(" , UrlSchema = ");
		stroutput.append(this.urlSchema);
		stroutput.append(" ]");
		return stroutput.toString();
	}
}
