// Stand-in for the outside library class mazz.i18n.LoggerFactory (not served).
package mazz.i18n;

public class LoggerFactory {

	public static Logger getLogger(Class<?> owner) {
		return new Logger(org.apache.log4j.Logger.getLogger(owner));
	}
}
