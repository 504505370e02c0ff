package org.bratano.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfoUtil {
	/**
	 * 缓存用户登陆信息
	 * @param context
	 * @param phone
	 * @param pwd 不缓存，只清掉之前存下的明文密码
	 * @param userToken
     */
	public static void CacheUserInfo(Context context, String phone,String pwd,String userToken,int isBindWechat,float bonusPoints){
		SharedPreferences sharedPreferences = context.getSharedPreferences("userLogin",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
		editor.putString("phone", phone);
		editor.remove("pwd");
		editor.putString("userToken", userToken);
		editor.putBoolean("autoLogin",true);
		editor.putInt("isBindWechat",isBindWechat);
		editor.putFloat("bonusPoints",bonusPoints);
		editor.commit();
	}
	/**缓存用户微信信息（第一次）*/
	public static void CacheWXUserInfo(Context context,String nickName,String province,String city,String headimgurl,String unionid,String openid){
		SharedPreferences sharedPreferences = context.getSharedPreferences("wx_userLogin",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
		editor.putString("nickName", nickName);
		editor.putString("province", province);
		editor.putString("city", city);
		editor.putString("headimgurl", headimgurl);
		editor.putString("unionid",unionid);
		editor.putString("openId",openid);
		editor.commit();
	}
	/**存储登录信息（微信绑定后）*/
	public static void CacheWXLogin(Context context,String userToken,Short isBindWechat){
		SharedPreferences sharedPreferences = context.getSharedPreferences("wx_login",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
		editor.putString("userToken", userToken);
		editor.putInt("isBindWechat",isBindWechat.intValue());
		editor.commit();
	}
	/**
	 * 存入进入方式
     * @param chooseModel 0：正常，1：系统级限制弹框
	 */
	public static void CacheEnterModel(Context context,int chooseModel){
		SharedPreferences sharedPreferences = context.getSharedPreferences("carEnterModel",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
		editor.putInt("chooseModel",chooseModel);
		editor.commit();
	}

	/**
	 * 以key/value 存入 string
	 * @param sp_key	SharePreferences的ket值
	 * @param sp_field	需要存入的字段名
	 * @param value	值
     */
	public static void putString(Context context, String sp_key, String sp_field, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(sp_key, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
		editor.putString(sp_field, value);
		editor.commit();
	}
	/**
	 * 以key/value 获取string
	 * @param sp_key	SharePreferences的ket值
	 * @param sp_field	需要存入的字段名
	 * @param defaultValue	默认值
     */
	public static String getString(Context context, String sp_key, String sp_field, String defaultValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(sp_key, Context.MODE_PRIVATE);
		return sharedPreferences.getString(sp_field, defaultValue);
	}
	/**
	 * 以key/value 存入 int
	 * @param sp_key	SharePreferences的ket值
	 * @param sp_field	需要存入的字段名
	 * @param value	值
	 */
	public static void putInt(Context context, String sp_key, String sp_field, int value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(sp_key, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
		editor.putInt(sp_field, value);
		editor.commit();
	}
	/**
	 * 以key/value 获取int
	 * @param sp_key	SharePreferences的ket值
	 * @param sp_field	需要存入的字段名
	 * @param defaultValue	默认值
	 */
	public static int getInt(Context context, String sp_key, String sp_field, int defaultValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(sp_key, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(sp_field, defaultValue);
	}
	/**
	 * 以key/value 存入 float
	 * @param sp_key	SharePreferences的ket值
	 * @param sp_field	需要存入的字段名
	 * @param value	值
     */
	public static void putFloat(Context context, String sp_key, String sp_field, float value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(sp_key, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
		editor.putFloat(sp_field, value);
		editor.commit();
	}
	/**
	 * 以key/value 获取float
	 * @param sp_key	SharePreferences的ket值
	 * @param sp_field	需要存入的字段名
	 * @param defaultValue	默认值
     */
	public static float getFloat(Context context, String sp_key, String sp_field, float defaultValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(sp_key, Context.MODE_PRIVATE);
		return sharedPreferences.getFloat(sp_field, defaultValue);
	}

	/**
	 * 以key/value 存入 boolean
	 * @param sp_key	SharePreferences的ket值
	 * @param sp_field	需要存入的字段名
	 * @param value	值
     */
	public static void putBoolean(Context context, String sp_key, String sp_field, boolean value){
		SharedPreferences sharedPreferences = context.getSharedPreferences(sp_key, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
		editor.putBoolean(sp_field, value);
		editor.commit();
	}
	/**
	 * 以key/value 获取boolean
	 * @param sp_key	SharePreferences的ket值
	 * @param sp_field	需要存入的字段名
	 * @param defaultValue	默认值
     */
	public static boolean getBoolean(Context context, String sp_key, String sp_field, boolean defaultValue){
		SharedPreferences sharedPreferences = context.getSharedPreferences(sp_key, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(sp_field, defaultValue);
	}
}
