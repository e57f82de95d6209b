// Stand-in for the outside library class mazz.i18n.Logger (not served).
package mazz.i18n;

import com.ixleria.server.web.ELFunctions;

import java.util.Arrays;

import org.apache.log4j.Level;

/**
 * Logs through log4j. The text is a "Bundle.key" key, resolved and formatted with the params as
 * ELFunctions does, or plain text. A key that is not found is logged with its params appended. A
 * Throwable as the last param is logged as the cause when none is given.
 */
public class Logger {

	private final org.apache.log4j.Logger log;

	Logger(org.apache.log4j.Logger log) {
		this.log = log;
	}

	public void error(String keyOrText, Object... params) {
		write(Level.ERROR, null, keyOrText, params);
	}

	public void error(Throwable cause, String keyOrText, Object... params) {
		write(Level.ERROR, cause, keyOrText, params);
	}

	public void warn(String keyOrText, Object... params) {
		write(Level.WARN, null, keyOrText, params);
	}

	public void info(String keyOrText, Object... params) {
		write(Level.INFO, null, keyOrText, params);
	}

	private void write(Level level, Throwable cause, String keyOrText, Object[] params) {
		if (!log.isEnabledFor(level)) {
			return;
		}
		if (cause == null && params != null && params.length > 0 && params[params.length - 1] instanceof Throwable) {
			cause = (Throwable) params[params.length - 1];
		}
		String text = ELFunctions.getMessageWithParams(keyOrText, params);
		if (text != null && text.equals(keyOrText) && params != null && params.length > 0) {
			text = text + " " + Arrays.toString(params);
		}
		log.log(level, text, cause);
	}
}
