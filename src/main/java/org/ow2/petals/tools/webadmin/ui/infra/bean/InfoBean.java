package org.ow2.petals.tools.webadmin.ui.infra.bean;

/**
 * InfoBean; the message the last action leaves for the user, and whether it tells a success or an error
 */
public class InfoBean {

    public static final String SUCCESS_MESSAGE = "success";

    public static final String ERROR_MESSAGE = "error";

    private String message;

    private String messageType;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
}
