// Stand-in for the outside library class util.LocalizedException (not served).
package util;

import com.ixleria.server.web.ELFunctions;

import java.io.Serializable;

/**
 * An exception carrying a "Bundle.key" message key and its parameters; getMessage() gives the
 * resolved text.
 */
public class LocalizedException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String msgKey;
	private final Serializable[] varArgs;

	public LocalizedException() {
		this((Throwable) null, null, new Serializable[0]);
	}

	public LocalizedException(String key) {
		this(null, key, new Serializable[0]);
	}

	public LocalizedException(String key, Serializable... params) {
		this(null, key, params);
	}

	public LocalizedException(Throwable cause) {
		this(cause, null, new Serializable[0]);
	}

	public LocalizedException(Throwable cause, String key) {
		this(cause, key, new Serializable[0]);
	}

	protected LocalizedException(Throwable cause, String key, Serializable[] params) {
		super(key, cause);
		this.msgKey = key;
		this.varArgs = params == null ? new Serializable[0] : params;
	}

	public String getMsgKey() {
		return msgKey;
	}

	public Serializable[] getVarArgs() {
		return varArgs;
	}

	@Override
	public String getMessage() {
		if (msgKey == null) {
			return getCause() == null ? null : getCause().toString();
		}
		return ELFunctions.getMessageWithParams(msgKey, (Object[]) varArgs);
	}
}
