package com.telnenex.tracker.ui.activity;

import com.telnenex.tracker.Constants;

/**
 * Sends an error text to the admin service, which records it and mails it on. Blocking, so it
 * runs off the main thread.
 */
public class ErrorRecordSendMail {
    public void errorrecordSendMail(String error) {
        WebService.call(Constants.admin + "Forms/Service.asmx", "ErrorRecordSendMail", "login", MainActivity.account, "error", error);
    }
}
