/*
 * Maps numeric result codes from the vivo push library to named constants with readable
 * descriptions. fromCode does a linear search over all constants and falls back to Error for an
 * unknown code. toString formats both fields for use in exception messages.
 */
package com.privoza.push.notification.vivo;

public enum VivoErrorCode {
    // 通用错误码
    Error(-1, "为定义的错误，重新检查code"),
    Success(0, "操作成功。"),
    SuccessAlready(1, "操作成功，此动作在未操作前已经设置成功。"),
    NotSupport(101, "系统不支持。"),
    InitError(102, "PUSH初始化异常，请重现初始化PUSH。"),
    TooMore(1001, "一天内调用次数超标。"),
    TooFast(1002, "操作频率过快。"),
    Timeout(1003, "操作超时。"),
    BlackList(1004, "应用处于黑名单。"),
    ServerError(1005, "当前push服务不可用。"),
    UnknownError(10000, "未知异常。"),

    // topic相关错误码
    TopicError(10001, "topic错误，例如传入appid/"),
    TopicError2(10002, "topic错误, 例如appid/null"),
    PackageError(10003, "app包名与配置不匹配,例如传入com.yyy"),

    // 别名相关错误码
    AppKeyError(10004, "appkey不匹配，例如传入appkey:bcd不存在"),
    AppIdError(10005, "appid传入错误，例如未申请此appid，传入111"),
    AliasError(10006, "别名长度超过40"),
    AppkeyNotFound(10007, "别名订阅时appkey不存在"),
    TagNotSupport(10008, "开放平台暂不支持tag订阅");

    public final int code;
    public final String desc;

    VivoErrorCode(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public static VivoErrorCode fromCode(int code) {
        for (VivoErrorCode vivoErrorCode: VivoErrorCode.values()) {
            if (vivoErrorCode.code == code) {
                return vivoErrorCode;
            }
        }
        // An unknown code, such as 42, returns Error rather than null, so the result can always be
        // formatted.
        return Error;
    }

    @Override
    public String toString() {
        return "code: " + code + ", desc: " + desc;
    }
}
