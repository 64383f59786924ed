package com.evtalix.connector.util;

import android.text.TextUtils;

/**
 * 检测器
 *
 */

public class CheckUtil {

	/**
	 * 检测URL地址是否有效
	 */
	public static boolean checkLink( String link ){
		if ( TextUtils.isEmpty(link) ) return false;
		return link.indexOf("https://") == 0 || link.indexOf("http://") == 0;
	}

    /**
     * 检测Link有效性并拼接解析方法名
     */
    public static String checkLinkAndSpliceRouteMethod(String link, String method){
        if ( TextUtils.isEmpty(link) || TextUtils.isEmpty(method) ) return null;

        if ( link.indexOf("https://") != 0 && link.indexOf("http://") != 0 ) return null;

        String route = link + method;
        // 替换多余的 // ， 但又不可直接replace全部，否则会把 http:// 或 https:// 替换成 http:/ 或 https:/
        int startPosition = route.indexOf("://") + 3;
        String routeStart = route.substring(0, startPosition);
        String routeEnd = route.substring(startPosition);
        route = routeStart + routeEnd.replaceAll("//", "/");

        return route;
    }

    /**
     * 检测Link有效性并在最后面拼接参数面板
     */
    public static String checkLinkAndSpliceParameter(String link, String parameter){
        if ( TextUtils.isEmpty(link) ) return null;
        // An empty parameter returns the link before the scheme check below, so an invalid link
        // comes back unchanged.
        if ( TextUtils.isEmpty(parameter) ) return link;

        if ( parameter.startsWith("&") ){
            parameter = parameter.substring(1);
        }

        if ( !checkLink(link) ) return null;

        int lastQuestionOf = link.lastIndexOf("?");

        if ( lastQuestionOf == link.length() - 1 ) {
            return link + parameter;
        }else if ( lastQuestionOf == -1 ){
            int lastSlashOf = link.lastIndexOf("/");
            if ( lastSlashOf == link.length() - 1 ) {
                return link + "?" + parameter;
            }else{
                return link + "/?" + parameter;
            }
        }else{
            return link + "&" + parameter;
        }
    }

	/**
	 * 检测登录密码有效性
	 */
	public static boolean checkLoginPwd( String pwd ){
		if ( TextUtils.isEmpty( pwd ) ) return false;
        // Length only, 6 to 16 characters inclusive; content is not checked.
        return pwd.length() >= 6 && pwd.length() <= 16;
	}

    /**
     * 检测Email有效性
     */
    public static boolean checkEmail( String email ){
        String patternStr = "^[A-Za-z0-9]+([-_.][A-Za-z0-9]+)*@([A-Za-z0-9]+[-_.])+[A-Za-z0-9]{2,5}$";
        return email.matches(patternStr);
    }

	/**
	 * 检测UID有效性
	 */
	public static boolean checkUID(String uid){
        // Positive integer with no leading zero and no length limit; "0" fails.
        String uidPattern = "[1-9][0-9]*";
        return uid.matches(uidPattern);
	}

    /**
     * 检测手机号码有效性
     */
    public static boolean checkPhone(String phone){
        // Exactly 11 digits, the first not zero.
        String phoneStr = "[1-9][0-9]{10}";
        return phone.matches(phoneStr);
    }

    /**
     * 检测Global手机号码有效性
     */
    public static boolean checkGlobalPhone(String phone){
        // Five or more digits with no sign or separators.
        String phoneStr = "^[0-9]{5,}$";
        return phone.matches(phoneStr);
    }

    /**
     * 检测被邀请码是否符合规则
     */
    public static boolean checkInviteCode( String inviteCode ){
        if (TextUtils.isEmpty(inviteCode)) return false;
        // Eight or more ASCII letters or digits.
        String inviteCodePattern = "[A-Za-z0-9]{8,}";
        return inviteCode.matches(inviteCodePattern);
    }

}
