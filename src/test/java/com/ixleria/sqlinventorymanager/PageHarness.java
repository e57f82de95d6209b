package com.ixleria.sqlinventorymanager;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.FragmentConfiguration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Serves the host web application (stubs/webapp) with the module on the class path, as {@code mvn jetty:run} does,
 * on a free loopback port, and drives it in headless Chromium (Debian's chromium and chromedriver). Both start once
 * per JVM and stop with it. The pages use the service of {@link ServiceStandIn}, which the other tests share.
 */
public final class PageHarness {

	private static Server server;
	private static String base;
	private static WebDriver driver;

	private PageHarness() {
	}

	/** Starts the host and the browser once; returns the browser. */
	public static synchronized WebDriver start() throws Exception {
		// Synchronized and guarded, so tests share one host and one browser for the whole JVM.
		if (server == null) {
			startHost();
		}
		if (driver == null) {
			driver = startBrowser();
		}
		return driver;
	}

	private static void startHost() throws Exception {
		String servicePort = String.valueOf(ServiceStandIn.start().port());
		// HostStartup starts a service of its own on sim.service.port: give it a free port, then point back
		System.setProperty("sim.service.port", "0");
		WebAppContext app = new WebAppContext("stubs/webapp", "/");
		// Classes load from the test class path first, so the pages and the tests share the same
		// classes and static state.
		app.setParentLoaderPriority(true);
		app.setConfigurations(new Configuration[] {new WebInfConfiguration() {
			// Jetty reads web-fragment.xml (zkwebfragment's ZK servlets) from web-app jars only: the class path's
			// jars that hold one count as such, as under jetty:run
			@Override
			protected List<Resource> findJars(WebAppContext context) throws Exception {
				List<Resource> jars = new ArrayList<>();
				ClassLoader loader = getClass().getClassLoader();
				for (URL fragment : Collections.list(loader.getResources("META-INF/web-fragment.xml"))) {
					String jar = fragment.toString();
					// E.g. "jar:file:/x.jar!/META-INF/web-fragment.xml" gives "file:/x.jar".
					jars.add(Resource.newResource(jar.substring("jar:".length(), jar.indexOf("!/"))));
				}
				return jars;
			}
		}, new WebXmlConfiguration(),
				new MetaInfConfiguration(), new FragmentConfiguration(), new AnnotationConfiguration(),
				new JettyWebXmlConfiguration()});
		Server jetty = new Server();
		// No port is set, so the connector binds a free one; it is read after start.
		ServerConnector connector = new ServerConnector(jetty);
		connector.setHost("127.0.0.1");
		jetty.addConnector(connector);
		jetty.setHandler(app);
		jetty.setStopAtShutdown(true);
		try {
			jetty.start();
		} finally {
			System.setProperty("sim.service.port", servicePort);
		}
		// start() can return while the web application is unavailable, so that case is checked
		// here.
		if (app.getUnavailableException() != null) {
			throw new IllegalStateException("The host web application did not start", app.getUnavailableException());
		}
		// Set only after a successful start, so a failed start is tried again on the next start().
		server = jetty;
		base = "http://127.0.0.1:" + connector.getLocalPort();
	}

	private static WebDriver startBrowser() throws Exception {
		ChromeDriverService service = new ChromeDriverService.Builder()
				.usingDriverExecutable(new File("/usr/bin/chromedriver")).usingAnyFreePort().build();
		ChromeOptions options = new ChromeOptions();
		options.setBinary("/usr/bin/chromium");
		// A fresh profile on each run, deleted when the JVM exits.
		File profile = Files.createTempDirectory("pagetest-chromium").toFile();
		options.addArguments("--headless", "--no-sandbox", "--disable-gpu", "--disable-quic", "--no-first-run",
				"--disable-background-networking", "--disable-component-update", "--disable-sync",
				"--window-size=1400,1000", "--user-data-dir=" + profile.getAbsolutePath());
		ChromeDriver chrome = new ChromeDriver(service, options);
		// The browser quits before its profile is deleted, since it is still using that directory.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			chrome.quit();
			FileUtils.deleteQuietly(profile);
		}));
		return chrome;
	}

	/** Opens a product page by its path under /sqlinventorymanager/ and waits until ZK is idle. */
	public static void open(String page) {
		// Requires start() to have run; driver and base are unset before that.
		driver.get(base + "/sqlinventorymanager/" + page);
		idle();
	}

	/** Waits until the page has loaded ZK and no request to the server is pending. */
	public static void idle() {
		// Throws a TimeoutException when ZK does not settle within 20 seconds.
		new WebDriverWait(driver, Duration.ofSeconds(20)).until(d -> (Boolean) ((JavascriptExecutor) d).executeScript(
				"if (document.readyState != 'complete' || !window.zAu || !zk.booted || zk.mounting || zk.loading"
						+ " || zAu.processing()) return false;"
						// requests queued on a desktop but not sent yet; deferred ones (a modal window's onMove/onZIndex)
						// wait for the user's next action: send them now
						+ "for (var id in zk.Desktop.all) if (zAu.getAuRequests(zk.Desktop.all[id]).length) {"
						+ " zAu.sendNow(zk.Desktop.all[id]); return false; }"
						+ "return true;"));
	}

	/** Clicks and waits for the server's answer. */
	public static void click(WebElement element) {
		element.click();
		idle();
	}

	/** Waits for an element to be shown. */
	public static WebElement shown(By by) {
		return new WebDriverWait(driver, Duration.ofSeconds(20)).until(d -> {
			List<WebElement> found = d.findElements(by);
			// Null keeps the wait going until a displayed match appears.
			return found.stream().filter(WebElement::isDisplayed).findFirst().orElse(null);
		});
	}

	/** The element of a ZK widget by id ("owner" then ids within its ID space): an input's box, else its node. */
	public static WebElement widget(String id, String... fellows) {
		// The script returns null until the widget and every fellow exist, so the wait repeats
		// until then.
		return new WebDriverWait(driver, Duration.ofSeconds(20)).until(d -> (WebElement) script(
				"var w = zk.Widget.$('$' + arguments[0]);"
						+ "for (var i = 0; w && i < arguments[1].length; i++) w = w.$f(arguments[1][i]);"
						+ "return w ? (w.getInputNode && w.getInputNode() || w.$n()) : null;", id, Arrays.asList(fellows)));
	}

	/** Sets a text box of a dialog (by the dialog's id and the box's) as typing and leaving it does. */
	public static void type(String owner, String id, String value) {
		// The value is set directly, then updateChange_ sends the change to the server, as leaving
		// the box does.
		script("var w = zk.Widget.$('$' + arguments[0]).$f(arguments[1]), n = w.getInputNode();"
				+ "n.value = arguments[2]; w.updateChange_();", owner, id, value);
		idle();
	}

	public static Object script(String js, Object... args) {
		return ((JavascriptExecutor) driver).executeScript(js, args);
	}
}
