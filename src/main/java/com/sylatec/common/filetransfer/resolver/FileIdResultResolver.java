/*
 * Parses the upload response body as a ResultCode<String> JSON and returns its data on success,
 * otherwise throws with the server's message. string() consumes the body, so the response can't be
 * read again afterwards.
 */
package com.sylatec.common.filetransfer.resolver;

import com.sylatec.common.filetransfer.FTResponse;
import com.sylatec.common.filetransfer.UploadResultResolver;
import com.sylatec.common.model.ResultCode;
import com.sylatec.common.util.JsonUtil;

public class FileIdResultResolver implements UploadResultResolver<String> {

    public static final FileIdResultResolver INSTANCE = new FileIdResultResolver();

    @Override
    public String resolve(FTResponse response) throws Exception {
        ResultCode<String> resultCode = JsonUtil.resultCodeFromJson(response.string(), String.class);
        if (resultCode.isSuccess()) {
            return resultCode.getData();
        } else {
            throw new Exception("上传失败: " + resultCode.getMsg());
        }
    }
}
