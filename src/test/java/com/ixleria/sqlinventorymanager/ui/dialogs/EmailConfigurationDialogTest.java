/*
 * Tests the email settings dialog by filling its components directly. It covers saving and
 * reloading the settings, the check on each field, and sending a test mail to a small fake SMTP
 * server on a loopback port. The fake server runs on another thread through CompletableFuture
 * while the dialog sends from the test thread. The test then waits for the recorded session.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.sqlinventorymanager.facade.EmailConfigurationFacade;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.Textbox;

public class EmailConfigurationDialogTest extends DialogTest {

	/**
	 * Every component exists before LoadDialog runs, and the fields are set after it, so the
	 * stored settings are loaded first and then overwritten. textRecipient is assigned only after
	 * LoadDialog.
	 */
	private static EmailConfigurationDialog dialog(String server, int port, String recipient) {
		EmailConfigurationDialog dialog = new EmailConfigurationDialog();
		dialog.textSenderName = new Textbox();
		dialog.textReplyTo = new Textbox();
		dialog.textFooter = new Textbox();
		dialog.textServerName = new Textbox();
		dialog.intServerPort = new Intbox();
		dialog.checkboxUseSSL = new Checkbox();
		dialog.checkboxUseAuthentication = new Checkbox();
		dialog.textUserName = new Textbox();
		dialog.textPassword = new Textbox();
		dialog.LoadDialog();
		dialog.textSenderName.setValue("sqlinventory@corp.example");
		// The reply-to box holds two addresses separated by ';', the list form the validity test
		// also uses.
		dialog.textReplyTo.setValue("dba-team@corp.example; oncall@corp.example");
		dialog.textServerName.setValue(server);
		dialog.intServerPort.setValue(port);
		dialog.textRecipient = new Textbox(recipient);
		return dialog;
	}

	/** Answers one SMTP session on the socket and hands back the lines the client sent. */
	private static CompletableFuture<String> smtp(ServerSocket server) {
		// supplyAsync runs this on the common pool, so accept() blocks there while the dialog
		// connects from the test thread.
		return CompletableFuture.supplyAsync(() -> {
			StringBuilder received = new StringBuilder();
			try (Socket socket = server.accept(); BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
				// The 220 greeting goes out first, because an SMTP client waits for it before
				// sending its first command.
				out.print("220 testdlg\r\n");
				out.flush();
				boolean data = false;
				// Reads commands until QUIT or the end of the stream. The QUIT line itself is not
				// recorded.
				for (String line; (line = in.readLine()) != null && !line.startsWith("QUIT");) {
					received.append(line).append('\n');
					// Outside data mode, each command gets 250 except DATA, which gets 354. Inside
					// data mode, message lines get no reply, and the lone "." that ends the
					// message gets 250.
					String answer = data ? (line.equals(".") ? "250 OK" : null) : line.startsWith("DATA") ? "354 go on" : "250 OK";
					// Data mode starts after DATA and ends at the "." line, so the command after
					// the message is answered normally again.
					data = data ? !line.equals(".") : line.startsWith("DATA");
					if (answer != null) {
						out.print(answer + "\r\n");
						out.flush();
					}
				}
				// 221 is written without an explicit flush. Closing the PrintWriter, the first
				// resource closed, flushes it.
				out.print("221 bye\r\n");
			} catch (Exception e) {
				// Any failure is added to the record, so the assertions print it as part of their
				// message.
				received.append(e);
			}
			return received.toString();
		});
	}

	// OK stores the settings; reopened, the dialog shows them and sees nothing changed.
	@Test
	public void okStoresTheSettings() throws Exception {
		// SaveValues returns true when saving succeeds, and the stored server and port are then
		// read back through the facade.
		assertTrue(dialog("smtp.testdlg.example", 2525, "dba@corp.example").SaveValues());
		assertEquals("smtp.testdlg.example", EmailConfigurationFacade.getEmailConfiguration().getSmtpServerName());
		assertEquals(2525, EmailConfigurationFacade.getEmailConfiguration().getSmtpServerPort());
		// Both dialogs write the same sender, reply-to, server and port over the loaded values.
		// After the save these match what the reopened dialog loaded, so IsDirty sees no change.
		EmailConfigurationDialog reopened = dialog("smtp.testdlg.example", 2525, "");
		assertFalse(reopened.IsDirty(reopened.ReadValuesFromDialog()));
	}

	// Test sends the message through the dialog's SMTP server to the recipient; it fails when nothing listens.
	@Test
	public void testMailGoesThroughTheGivenServerAndFailsWhenNoneListens() throws Exception {
		String received;
		int port;
		// Port 0 lets the system pick a free port. The socket is bound to loopback with a backlog
		// of one.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = server.getLocalPort();
			CompletableFuture<String> session = smtp(server);
			assertTrue(dialog("127.0.0.1", port, "testdlg-to@corp.example").SendTestEmail());
			// The wait for the session is capped at 20 seconds, so a stalled exchange fails the
			// test instead of hanging it.
			received = session.get(20, TimeUnit.SECONDS);
		}
		// The mail envelope must carry the dialog's sender and recipient. received is passed as
		// the assertion message so a failure shows the whole session.
		assertTrue(received, received.contains("MAIL FROM:<sqlinventory@corp.example>"));
		assertTrue(received, received.contains("RCPT TO:<testdlg-to@corp.example>"));
		// The server socket closed at the end of the try block, so nothing listens on that port
		// and this send must return false.
		assertFalse(dialog("127.0.0.1", port, "testdlg-to@corp.example").SendTestEmail());
	}

	// sender, reply-to list, server, port (1-65535), recipient and login are checked.
	@Test
	public void settingsAreChecked() {
		assertTrue(dialog("smtp.corp.example", 25, "dba@corp.example").IsValid());
		EmailConfigurationDialog bad = dialog("smtp.corp.example", 25, "dba@corp.example");
		// One bad entry in the ';' list makes the whole reply-to value invalid.
		bad.textReplyTo.setValue("dba@corp.example; nobody");
		assertFalse(bad.IsValid());
		bad.textReplyTo.setValue("dba@corp.example");
		bad.textSenderName.setValue("not-an-address");
		assertFalse(bad.IsValid());
		assertFalse(dialog("none", 25, "dba@corp.example").IsValid());
		// 65536 and 0 lie just outside the range 1-65535.
		assertFalse(dialog("smtp.corp.example", 65536, "dba@corp.example").IsValid());
		assertFalse(dialog("smtp.corp.example", 0, "dba@corp.example").IsValid());
		assertFalse(dialog("smtp.corp.example", 25, "dba at corp").IsValid());
		EmailConfigurationDialog login = dialog("smtp.corp.example", 25, "dba@corp.example");
		// Authentication with a username but an empty password is rejected.
		login.checkboxUseAuthentication.setChecked(true);
		login.textUserName.setValue("mailer");
		assertFalse(login.IsValid());
	}
}
