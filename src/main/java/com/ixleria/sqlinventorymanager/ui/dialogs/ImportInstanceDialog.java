/*
 * Runs a modal dialog where the user picks a CSV file and a hosting type, then uploads the file
 * through the instance facade and polls its status until the import finishes. The upload handler
 * keeps the file in the media field and enables the import button. The radio handlers write a type
 * string into instState under "SELECTED_RADIO", which doImport reads. On warnings or errors, the
 * user can download a log file named after the uploaded file. The file must be uploaded before the
 * import button is pressed, and media must still be set while the log is built.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.facade.UploadInstancesResponse;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.components.CustomMessageBox;
import com.ixleria.sqlinventorymanager.ui.instances.InstanceStateInterface;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mazz.i18n.LoggerFactory;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.zkoss.util.media.Media;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.UploadEvent;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Button;
import org.zkoss.zul.Filedownload;
import org.zkoss.zul.Label;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Window;

import util.NonLocalizedByteSizeFormatter;

public class ImportInstanceDialog extends ModalDialogTemplate implements InstanceStateInterface {
	private static final long serialVersionUID = 1L;
	protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(ExportRecommendationsDialog.class);
	protected static final Logger debug = Logger.getLogger(ExportRecommendationsDialog.class);
	public static final String ZUL_URL = "dialogs/importInstanceDialog.zul";

	protected AnnotateDataBinder binder = null;
	/**
	 * The pending uploaded file. Null means nothing is pending, and the close handler uses that to
	 * decide whether to ask for confirmation.
	 */
	protected Media media = null;
	
	@Wire protected Button uploadButton;
	@Wire protected Button exportButton;
	@Wire private Label uploadInfoLabel;
	@Wire protected Radio onPremiseRadio;
	@Wire protected Radio amazonRadio;
	@Wire protected Radio azureRadio;
	
	@Override
	public void doAfterCompose(Window comp) throws Exception {
		super.doAfterCompose(comp);
		binder = new AnnotateDataBinder(comp);
		binder.loadAll();
		// Checking the on-premise radio and storing "Private" together keeps the stored type in
		// step with the visible choice, so an import with no onCheck event still sends a type.
		onPremiseRadio.setChecked(true);
		instState.put("SELECTED_RADIO", "Private");
		// Events named "onErrorMessage" that are posted to this window are passed, with their
		// data, to onErrorMessage.
		comp.addEventListener("onErrorMessage", new EventListener<Event>() {

			@Override
			public void onEvent(Event event) throws Exception {
				onErrorMessage(event.getData());
				
			}
		});
	}
	@Listen("onClick = #closeButton")
	public void onClickCloseButton(Event evt) {
		// Confirmation is asked only when a file is pending; if the user declines, the dialog
		// stays open and the file is kept.
		if(media != null) {
			if(WebUtil.showConfirmationBoxWithWarning("Messages.Main.are-you-sure-you-want-to-cancel-instance-import", "Labels.warning") == true) {
				media = null;
				((Window)getSelf()).detach();
			}
		}
		else {
			((Window)getSelf()).detach();
		}
	}
	
	@Listen("onClick = #exportButton")
	public void onClickExportButton(Event evt) {
		// doImport returns only after its polling loop ends, so media is cleared only after any
		// log download has used its name; the dialog is then closed whatever the outcome.
		doImport(media);
		media = null;
		((Window)getSelf()).detach();
	}
	
	@Listen("onUpload = #uploadButton")
	public void onUpload(UploadEvent evt) {
		processUploadEvent(evt.getMedia());		
	}

	/**
	 * The ids are compared with the numeric state in the facade's status response; the branches in
	 * doImport depend on these numbers, not on declaration order.
	 */
	enum ImportState {
		UNDEFINED(0),
		VALIDATED(1),
		IMPORTING(2),
		IMPORTED(3),
		FAILED(4),
		INVALID_IMPORT_ITEM_GUID(5);

		public final int id;

		ImportState(int id) {
			this.id = id;
		}
	}
	
	/**
	 * The ".csv" check is case-sensitive, so "DATA.CSV" is rejected. A rejected file leaves the
	 * earlier media and button state unchanged.
	 */
	protected void processUploadEvent(Media media) {
		if(media != null && (media.getName().endsWith(".csv"))) {
			this.media = media;
			exportButton.setDisabled(false);
			uploadInfoLabel.setValue(media.getName() + " " + ELFunctions.getLabel("Labels.sql-im.to-upload"));
		}
		else {
			WebUtil.showErrorBox(new Exception(ELFunctions.getLabel("Messages.not-csv-file")), "Messages.invalid-file-format");
		}
	}
	
	
	private void doImport(Media media) {
		try {
			String fileType = instState.get("SELECTED_RADIO");
			// The returned id is the key for every later status and force call on this import.
			String importUuid = SQLelementsInstanceFacade.uploadSqlInstancesCsv(media.getByteData(), fileType);
			// Polling has no delay or limit; it ends only on a break or an InstanceException.
			while (true) {
				UploadInstancesResponse uploadInstancesResponse = SQLelementsInstanceFacade.uploadSqlInstancesCsvStatus(importUuid);
				int importState = uploadInstancesResponse.getState();

				if (importState == ImportState.VALIDATED.id) {
					// A validated import continues only when a forced import has just been
					// started; with no warnings, or if the user declines, polling stops.
					if (!onForceImportIfWarningsAndConfirmed(importUuid, uploadInstancesResponse)) {
						break;
					}
				} else if (importState == ImportState.IMPORTING.id || importState == ImportState.UNDEFINED.id) {
					//still in progress, poll again
				} else if (importState == ImportState.IMPORTED.id) {
					onImported(uploadInstancesResponse);
					break;
				} else if (importState == ImportState.FAILED.id){
					onImportError(uploadInstancesResponse);
					break;
				}else {
					onImportError(uploadInstancesResponse);
					break;
				}
			}

		} catch (InstanceException exception) {
			WebUtil.showErrorBox(exception, "Labels.sql-im.failed-to-upload-instances");
		}
	}

	private void onImported(UploadInstancesResponse uploadInstancesResponse) {
		// With warnings, the user is offered the log download instead of a success message.
		if (uploadInstancesResponse.isHasWarnings()) {
			if (WebUtil.showConfirmationBoxWithWarning("Labels.sql-im.instances-imported-with-warnings", "Labels.warning")) {
				composeLogFileAndSendToBrowser(uploadInstancesResponse);
			}
		} else {
			WebUtil.showSuccessBox("Labels.sql-im.instances-imported-successfully");
		}
	}

	/**
	 * @return whether the forced import was started and status polling should continue
	 */
	private boolean onForceImportIfWarningsAndConfirmed(String importUuid, UploadInstancesResponse uploadInstancesResponse) throws InstanceException {
		// Returns true only when there are warnings and the user agrees to override. The loop then
		// keeps polling, expecting IMPORTING and later IMPORTED.
		if (uploadInstancesResponse.isHasWarnings()) {
			if (WebUtil.showConfirmationBoxWithWarning("Labels.sql-im.imported-instances-already-exist-override-data", "Labels.warning")) {
				SQLelementsInstanceFacade.uploadSqlInstancesCsvForce(importUuid);
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	private void composeLogFileAndSendToBrowser(UploadInstancesResponse uploadInstancesResponse) {
		// Sections appear in a fixed order (errors, parse warnings, import warnings), each as a
		// label line followed by one entry per line. For example, errors ["a","b"] give the label,
		// "a", "b" and then a blank line.
		if(uploadInstancesResponse == null){
			return;
		}

		final UploadInstancesResponse uir = uploadInstancesResponse;
		final String ls = System.lineSeparator();
		StringBuilder result = new StringBuilder();
		if (uir.isHasErrors()) {
			result.append(ELFunctions.getLabel("Labels.sql-im.import-errors"));
			result.append(ls);
			result.append(StringUtils.join(uir.getErrorList(), ls));

			result.append(ls);
			result.append(ls);
		}

		// The warning sections are written only when the warnings flag is set and that list is
		// non-empty, so a flagged response with empty lists adds nothing.
		if (uir.isHasWarnings()) {
			if (uir.getParseWarningList() != null && !uir.getParseWarningList().isEmpty()) {
				result.append(ELFunctions.getLabel("Labels.sql-im.parse-warnings"));
				result.append(ls);
				result.append(StringUtils.join(uploadInstancesResponse.getParseWarningList(), ls));

				result.append(ls);
				result.append(ls);
			}

			if (uir.getWarningsList() != null && !uir.getWarningsList().isEmpty()) {
				result.append(ELFunctions.getLabel("Labels.sql-im.import-warnings"));
				result.append(ls);
				result.append(StringUtils.join(uploadInstancesResponse.getWarningsList(), ls));
			}
		}

		// Relies on media still holding the uploaded file.
		String fileName = composeFileName(media);
		try {
			// UTF-8 is a charset every Java platform must support, so the wrapped exception is not
			// expected in practice.
			Filedownload.save(new ByteArrayInputStream(result.toString().getBytes("UTF-8")), "plain/text", fileName);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	private String composeFileName(Media media){
		// For example, "servers.csv" becomes "SIMImportLog_servers.log".
		return "SIMImportLog_" + FilenameUtils.removeExtension(media.getName()) + ".log";
	}

	private void onImportError(UploadInstancesResponse uploadInstancesResponse) {
		// If neither flag is set, the error list is shown directly. Otherwise the user is offered
		// the log download. The errors are logged in both cases.
		if(!uploadInstancesResponse.isHasWarnings() && !uploadInstancesResponse.isHasErrors()){
			WebUtil.showMessageListErrorBoxWithTranslatedParam(uploadInstancesResponse.getErrorList(), "Labels.sql-im.csv-import-error", false);
		}else {
			if(WebUtil.showConfirmationBoxWithError("Labels.sql-im.csv-import-error-with", "Labels.error")) {
				composeLogFileAndSendToBrowser(uploadInstancesResponse);
			}
		}
		logger.error(StringUtils.join(uploadInstancesResponse.getErrorList(), " | "));
	}
	
	
	public void onErrorMessage(Object errorMsg) {
        if (errorMsg != null) {
            String message = errorMsg.toString();
            // For a size-limit message, the number in parentheses is read as the file size, and a
            // translated message is built from the fixed limit and that size.
            if (message.contains("exceeds the configured maximum")) {
                double fileSize = getFileSize(message);
                message = ELFunctions.getLabelWithParams("Labels.max-csv-file-upload-size",
                        NonLocalizedByteSizeFormatter.getFriendlyString(Integer.valueOf(5242880)),
                        NonLocalizedByteSizeFormatter.getFriendlyString(Double.valueOf(fileSize)));
            }
            // Returns silently when there is no text to show, for example when toString gives an
            // empty string.
            if (message == null || message.isEmpty()) {
                return;
            }
            List<String> errorMessages = new ArrayList<>();
            errorMessages.add(message);
            String title = ELFunctions.getLabel("Labels.error");
            String primaryMessage = null;
            // The extra heading is added only when the message contains this phrase.
            if (message.contains("Maximum allowed CSV file upload size")) {
                primaryMessage = ELFunctions.getLabel("Labels.sqlinventorymanager.file-size-exceeds-max-limit");
            }
            WebUtil.showBox(false, primaryMessage, Arrays.asList(message), title, "z-msgbox z-msgbox-error",
                    Arrays.asList(CustomMessageBox.UserResponse.OK), false, null, false);
        }
    }

    private double getFileSize(String errorMsg) {
        double size = 0;
        if (errorMsg != null) {
            // Takes the text between the first "(" and the first ")". For example, "... (6000000)
            // ..." gives 6000000.0.
            String sizeStr = errorMsg.substring(errorMsg.indexOf("(") + 1, errorMsg.indexOf(")"));
            if (sizeStr != null) {
                try {
                    // Text that is not a number leaves the size at 0.
                    size = Double.parseDouble(sizeStr);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return size;
    }
	
    @Listen("onCheck = #onPremiseRadio")
    public void onCheckOnPremiseRadio() {
		debug.info("on-premise radio button is selected");
		// Each radio handler writes its type only when its radio is checked; doImport reads the
		// last value written.
		if (onPremiseRadio.isChecked()) {
			instState.put("SELECTED_RADIO", "Private");
		}
	}
    
    @Listen("onCheck = #amazonRadio")
	public void onCheckAmazonRadio() {
		debug.info("amazon radio button is selected");
		if (amazonRadio.isChecked()) {
			instState.put("SELECTED_RADIO", "AWS");
		}
	}

	@Listen("onCheck = #azureRadio")
	public void onCheckAzureRadio(){
		debug.info("azure radio button is selected");
		if(azureRadio.isChecked()){
			instState.put("SELECTED_RADIO", "Azure");
		}
	}
}
