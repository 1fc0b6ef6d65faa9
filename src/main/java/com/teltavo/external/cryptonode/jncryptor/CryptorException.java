/*
 * Checked exception for cryptor failures; its constructors pass a message, a cause, both or
 * neither to Exception.
 */
package com.teltavo.external.cryptonode.jncryptor;

public class CryptorException extends Exception {
	/**
	 * Pins the serialization version number.
	 */
	private static final long serialVersionUID = 1L;

	public CryptorException() {}

	public CryptorException(String message) {
		super(message);
	}

	public CryptorException(String message, Throwable cause) {
		super(message, cause);
	}

	public CryptorException(Throwable cause) {
		super(cause);
	}
}
