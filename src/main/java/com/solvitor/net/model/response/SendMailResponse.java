/*
 * Reply describing the sent mail: its id, content, time and type.
 */
package com.solvitor.net.model.response;

public class SendMailResponse extends BaseResponse {

    public String MailID;
    public String Content;
    public String MailTime;
    public String Type;
}
