package com.brivofen.core.bean;

/**
 * Response body of the upload endpoints in UploadApi.
 */
public class UploadResponse {
}
