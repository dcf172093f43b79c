/*
 * Mail deletion reply carrying the user and system mail counts.
 */
package com.solvitor.net.model.response;

public class DelMailResponse extends BaseResponse {

    public int UserMailCount;
    public int SysMailCount;

}
