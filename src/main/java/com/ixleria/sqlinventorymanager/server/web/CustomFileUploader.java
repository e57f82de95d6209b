/*
 * Intercepts upload errors so that an upload over the size limit reports a localized message with
 * the permitted and actual sizes in readable form. Every other error goes to the default uploader
 * handling.
 */
package com.ixleria.sqlinventorymanager.server.web;

import org.apache.commons.fileupload.FileUploadBase;
import org.zkoss.zk.au.http.AuUploader;

import util.NonLocalizedByteSizeFormatter;

public class CustomFileUploader extends AuUploader {

    @Override
    protected String handleError(Throwable ex) {
        if(ex instanceof FileUploadBase.SizeLimitExceededException){
            FileUploadBase.SizeLimitExceededException e = (FileUploadBase.SizeLimitExceededException)ex;
            
            // The label receives the permitted size first and then the actual size, both formatted
            // from byte counts.
            return ELFunctions.getLabelWithParams(
                    "Labels.max-csv-file-upload-size",
                    NonLocalizedByteSizeFormatter.getFriendlyString(e.getPermittedSize()),
                    NonLocalizedByteSizeFormatter.getFriendlyString(e.getActualSize()));
        }
        
        return super.handleError(ex);
    }
    
}
