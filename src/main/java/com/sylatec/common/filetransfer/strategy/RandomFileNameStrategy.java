/*
 * Names a transfer by a fresh URLUtil.randomFileName() followed by the fixed ext, ignoring both
 * request and response; ext is appended verbatim with no separator added.
 */
package com.sylatec.common.filetransfer.strategy;

import com.sylatec.common.filetransfer.FTRequest;
import com.sylatec.common.filetransfer.FTResponse;
import com.sylatec.common.filetransfer.FileNameStrategy;
import com.sylatec.common.util.URLUtil;

/**
 * 随机产生文件名，默认正确
 */
public class RandomFileNameStrategy implements FileNameStrategy {

    private String ext;

    public RandomFileNameStrategy(String ext) {
        this.ext = ext;
    }

    @Override
    public String computeFileName(FTRequest transferRequest, FTResponse transferResponse) {
        return URLUtil.randomFileName() + ext;
    }
}
