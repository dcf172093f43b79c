/*
 * Base class for the app's HTTP entities. getSendData serializes the attached IContentRequest into
 * the request body. decodeReceiveData(String) parses the JSON reply, sets success, code and
 * errorMsg from its Body object, and passes Body to the supplied Parser, which fills mType.
 * Subclasses set url in init(), and callers read the outcome through the public fields or
 * getType().
 */
package com.solvitor.net.entity;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.error.DroidParseException;
import cn.evledex.android.library.parsers.Parser;
import cn.evledex.android.library.types.DroidType;
import cn.evledex.android.library.util.EvtLog;

import com.solvitor.net.model.request.IContentRequest;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEntity extends AEntity {

    static final String TAG = "BaseEntity";

    protected IContentRequest requestObj;
    private Object responseObj;

    public JSONObject result;

    /**
     * These hold the outcome of the latest decodeReceiveData call. Only success is reset at the
     * start of each call, so code and errorMsg keep their earlier values when a reply lacks Body,
     * ReturnCode, ResultCode or ResultMsg.
     */
    public boolean success = false;
    public int code = -1;
    public String errorMsg = "";
    public static final String RETURN_CODE = "code";
    public static final String RETURN_ERROR_MSG = "ResultMsg";
    public static final String ERROR_BADRETURNCODE = "获取响应码错误！";//异常时显示
    public static final String ERROR_BADDATAFORMAT = "响应数据非标准JSON格式！";//接收到的数据非标准JSON格式

    /**
     * Turns the reply's Body into mType. When it is null and a parse is needed, a
     * DroidParseException is thrown and caught inside decodeReceiveData.
     */
    public Parser<? extends DroidType> mParser = null;
    public DroidType mType = null;

    private IReceiverListener mReceiverListener = null;

    public BaseEntity(Parser<? extends DroidType> parser, IReceiverListener receiverListener) {
        super(receiverListener);
        mParser = parser;
        mReceiverListener = receiverListener;
        initHttpHeader();
    }

    @Override
    protected void initHttpHeader() {
    }

    @Override
    public String getSendData() {
        String content = null;

        if (requestObj != null) {
            try {
                content = requestObj.fmtRequestToString();
            } catch (Exception e) {
                EvtLog.w(TAG, e);
            }
        }

        return content;
    }

    @Override
    public void decodeReceiveData() {

    }

    @Override
    public void decodeReceiveData(String responses) {
        success = true;
        // A null or empty reply is reported as a bad data format and never reaches the JSON
        // parser.
        if (responses == null || "".equals(responses)) {
            success = false;
            errorMsg = ERROR_BADDATAFORMAT;
        } else {
            try {
                EvtLog.d(TAG, "responses: \n" + responses);
                // This local shadows the public result field, which this method leaves unchanged.
                JSONObject result = new JSONObject(responses);

                JSONObject bodyJson = null;
                // 取得返回信息
                // 取返回码
                if (result.has("Body")) {
                    bodyJson = result.getJSONObject("Body");
                    if (bodyJson.has("ReturnCode")) {
                        code = bodyJson.getInt("ReturnCode");
                    }
                    if (bodyJson.has("ResultCode")) {
                        code = bodyJson.getInt("ResultCode");
                    }
                    if (bodyJson.has(RETURN_ERROR_MSG)) {
                        errorMsg = bodyJson.getString(RETURN_ERROR_MSG);
                    }
                    EvtLog.i(TAG, "returnCode:" + code);
                }

                // 出错
                if (code != 0) {
                    success = false;
                    if (4 == code || 5 == code) {
                        if (mParser != null) {
                            mType = mParser.parse(bodyJson);
                        } else {
                            throw new DroidParseException("Parser is null.");
                        }
                    } else {
                        // For other error codes, a top-level ResultMsg replaces the message taken
                        // from Body. A failure while reading it is printed and ignored.
                        try {
                            if (result.has(RETURN_ERROR_MSG)) {
                                errorMsg = result.getString(RETURN_ERROR_MSG);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else { // 成功
                    if (mParser != null) {
                        mType = mParser.parse(bodyJson);
                    } else {
                        throw new DroidParseException("Parser is null.");
                    }
                }
            } catch (Exception e) {
                EvtLog.e(TAG, "decodeReceiveData error:" + e.getMessage(), e);
                success = false;
                errorMsg = ERROR_BADRETURNCODE;
            } finally {
                EvtLog.d(TAG, "success:" + success);
            }
        }
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public IReceiverListener getReceiverListener() {
        return mReceiverListener;
    }

    public DroidType getType() {
        return mType;
    }

    public Object getResponseObj() {
        return responseObj;
    }

    public void setResponseObj(Object responseObj) {
        this.responseObj = responseObj;
    }

    public IContentRequest getRequestObj() {
        return requestObj;
    }
    
    public void setRequestObj(IContentRequest requestObj) {
        this.requestObj = requestObj;
    }

}
