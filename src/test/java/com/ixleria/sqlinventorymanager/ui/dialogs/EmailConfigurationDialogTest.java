package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.EmailConfiguration;
import com.ixleria.sqlinventorymanager.facade.EmailConfigurationFacade;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.Textbox;

public class EmailConfigurationDialogTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	private static EmailConfigurationDialog dialog(String server, int port, String recipient) {
		EmailConfigurationDialog dialog = new EmailConfigurationDialog();
		dialog.textSenderName = new Textbox("sqlinventory@corp.example");
		dialog.textReplyTo = new Textbox("dba-team@corp.example; oncall@corp.example");
		dialog.textFooter = new Textbox("TESTDLG footer");
		dialog.textServerName = new Textbox(server);
		dialog.intServerPort = new Intbox(port);
		dialog.checkboxUseSSL = new Checkbox();
		dialog.checkboxUseAuthentication = new Checkbox();
		dialog.textUserName = new Textbox();
		dialog.textPassword = new Textbox();
		dialog.textRecipient = new Textbox(recipient);
		return dialog;
	}

	/** Answers one SMTP session on a free loopback port and hands back what the client sent. */
	private static CompletableFuture<String> smtpServer(ServerSocket server) {
		return CompletableFuture.supplyAsync(() -> {
			StringBuilder received = new StringBuilder();
			try (Socket socket = server.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
					PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
				out.print("220 testdlg ESMTP\r\n");
				out.flush();
				boolean data = false;
				for (String line; (line = in.readLine()) != null;) {
					received.append(line).append('\n');
					if (data) {
						if (line.equals(".")) {
							data = false;
							out.print("250 OK\r\n");
						}
					} else if (line.toUpperCase().startsWith("DATA")) {
						data = true;
						out.print("354 go on\r\n");
					} else if (line.toUpperCase().startsWith("QUIT")) {
						out.print("221 bye\r\n");
						out.flush();
						break;
					} else {
						out.print("250 OK\r\n");
					}
					out.flush();
				}
			} catch (Exception e) {
				received.append("ERROR ").append(e);
			}
			return received.toString();
		});
	}

	// J18: OK stores the settings; opened again, the dialog shows them and sees nothing changed.
	@Test
	public void okStoresTheSettings() throws Exception {
		EmailConfigurationDialog dialog = dialog("smtp.testdlg.example", 2525, "dba@corp.example");
		dialog.LoadDialog();
		dialog.textServerName.setValue("smtp.testdlg.example");
		dialog.intServerPort.setValue(2525);
		dialog.textFooter.setValue("TESTDLG footer");
		assertTrue(dialog.SaveValues());
		EmailConfiguration saved = EmailConfigurationFacade.getEmailConfiguration();
		assertEquals("smtp.testdlg.example", saved.getSmtpServerName());
		assertEquals(2525, saved.getSmtpServerPort());
		assertEquals("TESTDLG footer", saved.getFooter());

		EmailConfigurationDialog reopened = dialog("", 25, "dba@corp.example");
		reopened.LoadDialog();
		assertEquals("smtp.testdlg.example", reopened.textServerName.getValue());
		assertFalse(reopened.IsDirty(reopened.ReadValuesFromDialog()));
	}

	// J18: Test sends the message through the SMTP server of the dialog to the recipient; with no server
	// listening the send fails.
	@Test
	public void testMailGoesThroughTheGivenServerAndFailsWhenNoneListens() throws Exception {
		String received;
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			CompletableFuture<String> session = smtpServer(server);
			EmailConfigurationDialog dialog = dialog("127.0.0.1", server.getLocalPort(), "testdlg-recipient@corp.example");
			dialog.LoadDialog();
			dialog.textServerName.setValue("127.0.0.1");
			dialog.intServerPort.setValue(server.getLocalPort());
			assertTrue(dialog.SendTestEmail());
			received = session.get(20, TimeUnit.SECONDS);
		}
		assertTrue(received, received.contains("RCPT TO:<testdlg-recipient@corp.example>"));
		assertTrue(received, received.contains("MAIL FROM:<sqlinventory@corp.example>"));

		int closedPort;
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = free.getLocalPort();
		}
		EmailConfigurationDialog nowhere = dialog("127.0.0.1", closedPort, "testdlg-recipient@corp.example");
		nowhere.LoadDialog();
		nowhere.textServerName.setValue("127.0.0.1");
		nowhere.intServerPort.setValue(closedPort);
		assertFalse(nowhere.SendTestEmail());
	}

	// J18: sender, reply-to list, server, port (1-65535) and recipient are checked in that order.
	@Test
	public void settingsAreCheckedBeforeSaving() {
		assertTrue(dialog("smtp.corp.example", 25, "dba@corp.example").IsValid());
		EmailConfigurationDialog bad = dialog("smtp.corp.example", 25, "dba@corp.example");
		bad.textSenderName.setValue("not-an-address");
		assertFalse(bad.IsValid());
		bad = dialog("smtp.corp.example", 25, "dba@corp.example");
		bad.textReplyTo.setValue("dba@corp.example; nobody");
		assertFalse(bad.IsValid());
		assertFalse(dialog("none", 25, "dba@corp.example").IsValid());
		assertFalse(dialog("smtp.corp.example", 65536, "dba@corp.example").IsValid());
		assertFalse(dialog("smtp.corp.example", 0, "dba@corp.example").IsValid());
		assertFalse(dialog("smtp.corp.example", 25, " ").IsValid());
		assertFalse(dialog("smtp.corp.example", 25, "dba at corp").IsValid());
		EmailConfigurationDialog auth = dialog("smtp.corp.example", 25, "dba@corp.example");
		auth.checkboxUseAuthentication.setChecked(true);
		auth.textUserName.setValue("mailer");
		assertFalse(auth.IsValid());
	}
}
