package com.telvinix.online.document.scanner.application;

/**
 * Callback for a server request: the response string on success, or an error message on failure.
 */
interface OnServerRequestCompleteListener {
    void onServerRequestComplete(String response);
    void onErrorOccurred(String message);
}
