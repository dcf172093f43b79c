/*
 * Base of each reply class shown, holding the return code and result message every reply carries.
 */
package com.solvitor.net.model.response;

import cn.evledex.android.library.types.DroidType;

public class BaseResponse implements DroidType {
    public String ReturnCode;
    public String ResultMsg;
}
