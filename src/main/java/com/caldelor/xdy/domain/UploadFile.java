package com.caldelor.xdy.domain;

import java.io.File;

/**
 * A file for UploadUtil: sent as the multipart part formName, named fileName, of type contentType.
 */
public class UploadFile {

	private final String fileName;
	private final File file;
	private final String formName;
	private final String contentType;

	public UploadFile(String fileName, File file, String formName,
			String contentType) {
		this.fileName = fileName;
		this.file = file;
		this.formName = formName;
		this.contentType = contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return file;
	}

	public String getFormName() {
		return formName;
	}

	public String getContentType() {
		return contentType;
	}
}
