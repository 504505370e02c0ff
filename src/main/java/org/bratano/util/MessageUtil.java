/*
 * Turns a server result code into a user-facing message. Each known code is matched by string
 * equality; a null or unknown code gets the generic "error, please retry" text.
 */
package org.bratano.util;

public class MessageUtil {

    public static String getMsg(String code) {
        String msg = "出错了，请退出重试";
        if("10012".equals(code))
            msg="您的订单信息有误，请重试!";
        else if("30000".equals(code))
            msg="您的手机号已绑定!";
        else if("30001".equals(code))
            msg="该手机号不存在!";
        else if("30002".equals(code))
            msg="验证码已过期!";
        else if("30003".equals(code))
            msg="验证码错误!";
        else if("30004".equals(code))
            msg="用户不存在或账户密码有误！";
        else if("30005".equals(code))
            msg="该微信已被绑定!";
        else if("30006".equals(code))
            msg="您的请求过于频繁，请稍后重试!";
        return msg;
    }
}
