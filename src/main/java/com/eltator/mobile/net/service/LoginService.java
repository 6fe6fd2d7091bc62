/*
 * Sends a game SDK's account requests as form-encoded POST bodies. These cover password login,
 * registration, history-account lookup by device id, email and phone binding, password recovery
 * and change, account upgrade, logout, and device-info and log uploads. Every call except the log
 * upload goes to the passport URL with a signature: the MD5 of the format string filled with the
 * app id, followed by the current millisecond time, which is also sent as its own parameter. The
 * reply text from BaseService's callHttpRequestAndResponse sometimes goes through
 * transformsException and is then mapped by JsonUtility onto a model class resolved through
 * ReflectionUtils. Several methods read shared state such as TwBaseInfo.gAppId, the TwUserInfo uid
 * and the ApplicationContext UDID, and two of them set a flag after a reply whose ret is 1.
 */
package com.eltator.mobile.net.service;

import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.context.ApplicationContext;
import com.eltator.mobile.net.model.CommenHttpResult;
import com.eltator.mobile.net.model.EncryptType;
import com.eltator.mobile.net.model.HistoryLoginResult;
import com.eltator.mobile.net.model.LoginInfo;
import com.eltator.mobile.net.model.LoginReturn;
import com.eltator.mobile.net.model.RegisterModel;
import com.eltator.mobile.net.net.HttpCallResult;
import com.eltator.mobile.net.net.HttpUtility;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.net.utilss.MD5;
import com.eltator.mobile.net.utilss.StringHelper;
import com.eltator.mobile.net.utilss.json.JsonUtility;
import com.eltator.mobile.net.utilss.reflection.ReflectionUtils;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.UtilCom;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * Has no instance fields, so one instance can serve any caller. Each public method makes exactly
 * one request and returns only once the response text is in hand, passing on whatever the callees
 * throw.
 */
public class LoginService extends BaseService {

	// 签名格式，%s 为 appid
	private static final String SIGN_FORMAT = "YOUR_SIGN_KEY#%s#YOUR_SIGN_SECRET";

	/**
	 * Resolved once through BaseService.serverUrl when the class loads. Every method except
	 * uploadLog posts here and tells the server its action through the do parameter.
	 */
	private static final String URL_PASSPORT = serverUrl("https://sdk.example/user/sdk_passport.php");

	/**
	 * Used only by uploadLog. The trailing question mark is part of the string handed to
	 * serverUrl.
	 */
	private static final String URL_POINT = serverUrl("http://sdk.example/user/point.php?");

	/**
	 * URL-encodes a value as UTF-8 for the form body, so "a b&c" becomes "a+b%26c". String.valueOf
	 * turns a null argument into the text "null" before encoding, so a null username is sent as
	 * that word rather than failing here.
	 */
	private static String encode(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	/**
	 * 使用用户名密码进行登录
	 * 
	 * @param userName
	 *            用户名
	 * @param password
	 *            密码
	 * @param passwordEncryptType
	 *            密码加密类型
	 * @param appid
	 * @return LoginReturn
	 * @throws Exception
	 *             异常
	 */
	public LoginReturn login(String userName, String password, EncryptType passwordEncryptType, String appid) throws Exception {

		// The time is read once and used both in the hash and in the time parameter. Reading the
		// clock twice could give two values, and the digest would no longer match the sent time.
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(SIGN_FORMAT, appid) + time);

		// The choice rests only on the password length: 32 characters sends type 2 (marked as
		// already encrypted), anything else sends type 1. For example, "abc12345" has 8
		// characters, so it goes as type 1.
		int type = 1;
		if (password.length() == 32) { // 密码加密
			type = 2;
		}
		// 登录参数
		String paramStr = "sign=" + sign + "&time=" + time + "&do=login&uname=" + encode(userName) + "&pwd=" + encode(password) + "&uuid=" + encryptUDID() + "&type=" + type
				+ "&appid=" + appid + "&model=" + UtilCom.getPhoneModel();

		// The reply text in call.result is logged before it is checked, so a failing login still
		// appears in the log.
		HttpCallResult call = callHttpRequestAndResponse(URL_PASSPORT, "utf8", paramStr, HttpUtility.HttpMethod.POST);
		Log.i("gamesdk", "login result.result = " + call.result);
		// If transformsException throws, the login type below is not recorded and no LoginReturn
		// is built. Login type "1" is written only after this check returns.
		transformsException(call);
		TwPlatform.getInstance().setLoginType(UtilCom.getInfo().getActivity(), "1");
		// discoverType picks the concrete class to build, and the JSON text is mapped onto it
		// before the cast back to LoginReturn.
		Class<?> classType = ReflectionUtils.discoverType(LoginReturn.class);
		LoginReturn ret = (LoginReturn) JsonUtility.createStrongObjectFromJSON(classType, call.result);
		return ret;
	}

	/**
	 * 游戏上传登录信息
	 * 
	 * @param userName
	 *            用户名
	 * @param appid
	 * @param server_id
	 *            服务器id
	 * @return
	 * @throws Exception
	 *             异常
	 */
	public int uploadGameInfo(String userName, String appid, String server_id) throws Exception {
		// Reports which server the user entered. The signature is built exactly as in login, from
		// the given app id.
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(SIGN_FORMAT, appid) + time);

		// 游戏直接请求参数
		String paramStr = "sign=" + sign + "&time=" + time + "&do=loginlog&uname=" + encode(userName) + "&appid=" + appid + "&server_id=" + server_id
				+ "&os=android&model=" + UtilCom.getPhoneModel();


		// No transformsException call here, so the body is parsed as CommenHttpResult whatever the
		// HTTP outcome.
		HttpCallResult call = callHttpRequestAndResponse(URL_PASSPORT, "utf8", paramStr, HttpUtility.HttpMethod.POST);

		Class<?> classType = ReflectionUtils.discoverType(CommenHttpResult.class);
		CommenHttpResult ret = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(classType, call.result);

		// Returns 1 when ret is 1; otherwise it returns the error field. For example, ret 0 with
		// error 1003 gives 1003, so callers compare against 1 to detect success.
		return ret.getRet() == 1 ? ret.getRet() : ret.getError();

	}

	/**
	 * 玩玩帐号注册
	 * 
	 * @param username
	 *            账号
	 * @param password
	 *            密码
	 * @param type
	 *            类型
	 * @param paramsMap
	 *            需要拼接的参数
	 */
	public RegisterModel register(String username, String password, String type, HashMap<String, String> paramsMap) throws Exception {
		long time = System.currentTimeMillis();
		// The app id is read from paramsMap. Any key missing from the map comes back as null and
		// is concatenated as the text "null"; only uname and pwd are URL-encoded.
		String sign = MD5.getMD5String(String.format(SIGN_FORMAT, paramsMap.get("appid")) + time);
		String paramStr = "sign=" + sign + "&time=" + time + "&do=reg&uname=" + encode(username) + "&pwd=" + encode(password) + "&agent_id=" + paramsMap.get("agent_id") + "&placeid="
				+ paramsMap.get("placeid") + "&cplaceid=" + paramsMap.get("cplaceid") + "&adid=" + paramsMap.get("adid") + "&appid=" + paramsMap.get("appid") + "&server_id="
				+ paramsMap.get("server_id") + "&uuid=" + encryptUDID() + "&reg_type=1&type=" + type + "&model=" + UtilCom.getPhoneModel();



		// The request carries a fixed reg_type of 1, the caller's type, and the device uuid from
		// encryptUDID.
		HttpCallResult call = callHttpRequestAndResponse(URL_PASSPORT, "utf8", paramStr, HttpUtility.HttpMethod.POST);
		Log.i("gamesdk", "register result :" + call.result);
		// Parsing into RegisterModel happens only after this check returns without throwing.
		transformsException(call);
		Class<?> classType = ReflectionUtils.discoverType(RegisterModel.class);
		RegisterModel ret = (RegisterModel) JsonUtility.createStrongObjectFromJSON(classType, call.result);
		return ret;

	}

	/**
	 * 获取玩玩历史帐号(根据uuid获取)
	 * 
	 * @param paramsMap
	 *            需要拼接的参数
	 * @return
	 * @throws Exception
	 *             异常
	 */
	public List<LoginInfo> getHistoryAccount(String appid, HashMap<String, String> paramsMap) throws Exception {

		Log.i("gamesdk", "--getHistoryAccount--");
		// A blank device id stops the method with IllegalArgumentException before any signature or
		// request is made.
		if (StringHelper.isBlank(ApplicationContext.shareContext().UDID)) {
			throw new IllegalArgumentException("设备id不能为空");
		}

		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(SIGN_FORMAT, appid) + time);
		Log.i("gamesdk", "appid:" + appid);

		String paramStr;
		// 自动注册时获取历史帐号
		if (appid.equals("17")) {
			paramStr = "sign=" + sign + "&time=" + time + "&do=autogetuuid&os=android&agent_id="
					+ paramsMap.get("agent_id") + "&placeid=" + paramsMap.get("placeid") + "&cplaceid="
					+ paramsMap.get("cplaceid") + "&adid=" + paramsMap.get("adid") + "&server_id="
					+ paramsMap.get("server_id") + "&reg_type=1&uuid=" + encryptUDID()
					+ "&appid=" + appid + "&model=" + UtilCom.getPhoneModel();
		} else {
			paramStr = "sign=" + sign + "&time=" + time + "&do=getuuid&os=android&uuid=" + encryptUDID() + "&appid="
					+ appid + "&model=" + UtilCom.getPhoneModel();
		}

		HttpCallResult call = callHttpRequestAndResponse(URL_PASSPORT, "utf8", paramStr,
				HttpUtility.HttpMethod.POST);
		Log.i("gamesdk", "result.result : " + call.result);

		// A null reply, or one shorter than 10 characters, returns null without going through
		// transformsException. For example, a reply of "[]" has length 2 and gives null, so
		// callers must handle null as well as a list.
		if (call.result == null || call.result.length() < 10) {
			return null;
		}
		transformsException(call);

		Class<?> classType = ReflectionUtils.discoverType(HistoryLoginResult.class);
		HistoryLoginResult ret = (HistoryLoginResult) JsonUtility.createStrongObjectFromJSON(classType, call.result);

		// Only the data list inside the HistoryLoginResult wrapper reaches the caller.
		return ret.getData();
	}

	/**
	 * 绑定电子邮箱
	 * 
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @param email
	 *            电子邮箱
	 * @return
	 * @throws Exception
	 *             异常
	 */
	public int bindMail(String username, String password, String email) throws Exception {
		long time = System.currentTimeMillis();
		// Signs with the global TwBaseInfo.gAppId instead of a parameter, and sends the same id as
		// appid.
		String sign = MD5.getMD5String(String.format(SIGN_FORMAT, TwBaseInfo.gAppId) + time);
		// 绑定电子邮箱参数
		String paramStr = "sign=" + sign + "&time=" + time + "&do=bindemail&uname=" + encode(username) + "&pwd=" + encode(password) + "&email=" + encode(email) + "&appid=" + TwBaseInfo.gAppId + "&model=" + UtilCom.getPhoneModel();

		HttpCallResult call = callHttpRequestAndResponse(URL_PASSPORT, "utf8", paramStr, HttpUtility.HttpMethod.POST);
		transformsException(call);
		// The body is read as a bare integer, not JSON. A non-numeric reply throws
		// NumberFormatException after transformsException has passed.
		return Integer.parseInt(call.result);

	}

	/**
	 * 通过手机绑定账号发送验证码
	 * 
	 * @param username
	 *            用户名
	 * @param phone
	 *            需要绑定的手机号
	 * @param country
	 *            国别
	 * @return
	 * @throws Exception
	 */
	public CommenHttpResult bindPhoneCode(String username, String appid, String phone, String country, String sessionid) throws Exception {
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(SIGN_FORMAT, appid) + time);
		// 验证码参数
		String paramStr = "sign=" + sign + "&time=" + time + "&do=bind_phone_code&os=android&uname=" + encode(username) + "&phone=" + encode(phone) + "&country=" + encode(country) + "&appid="
				+ appid + "&phpsessid=" + encode(sessionid) + "&model=" + UtilCom.getPhoneModel();

		// Requests a code for phone binding. The reply is not passed to transformsException, so
		// the caller inspects the returned CommenHttpResult itself.
		HttpCallResult call = callHttpRequestAndResponse(URL_PASSPORT, "utf8", paramStr, HttpUtility.HttpMethod.POST);
		Class<?> classType = ReflectionUtils.discoverType(CommenHttpResult.class);
		CommenHttpResult ret = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(classType, call.result);

		return ret;
	}

	/**
	 * 通过邮箱绑定账号第一次请求，获取验证码
	 * 
	 * @param username
	 * @param appid
	 * @param email
	 * @param sessionid
	 * @return
	 * @throws Exception
	 */
	public CommenHttpResult bindEmailCode(String username, String appid, String email, String sessionid) throws Exception {
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(SIGN_FORMAT, appid) + time);
		// 验证码参数
		String paramStr = "sign=" + sign + "&time=" + time + "&do=bind_mail_code&os=android&uname=" + encode(username) + "&mail=" + encode(email) + "&appid=" + appid + "&phpsessid="
				+ encode(sessionid) + "&model=" + UtilCom.getPhoneModel();

		// Starts email binding by asking for a code; bindEmail below sends that code with a
		// session id. As with the phone code, there is no transformsException check.
		HttpCallResult call = callHttpRequestAndResponse(URL_PASSPORT, "utf8", paramStr, HttpUtility.HttpMethod.POST);
		Class<?> classType = ReflectionUtils.discoverType(CommenHttpResult.class);
		CommenHttpResult ret = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(classType, call.result);

		return ret;
	}

	/**
	 * 完成通过邮箱的账号绑定
	 * 
	 * @param appid
	 * @param code
	 * @param sessionid
	 * @return
	 * @throws Exception
	 */
	public CommenHttpResult bindEmail(String appid, String code, String sessionid) throws Exception {
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(SIGN_FORMAT, appid) + time);
		// 绑定电子邮箱参数
		String paramStr = "sign=" + sign + "&time=" + time + "&do=bind_mail&os=android&code=" + encode(code) + "&appid=" + appid + "&phpsessid=" + encode(sessionid) + "&model="
				+ UtilCom.getPhoneModel();

		// Finishes email binding with the code. The reply is parsed directly, without
		// transformsException.
		HttpCallResult call = callHttpRequestAndResponse(URL_PASSPORT, "utf8", paramStr, HttpUtility.HttpMethod.POST);

		Class<?> classType = ReflectionUtils.discoverType(CommenHttpResult.class);
		CommenHttpResult ret = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(classType, call.result);

		return ret;
	}

	/**
	 * Turns the current account into a named one. The uid comes from the TwUserInfo singleton, so
	 * a user must already be set there, and the device uuid is sent with it.
	 */
	public CommenHttpResult startAccountUpgrade(String appid, String username, String password) throws Exception {
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(SIGN_FORMAT, appid) + time);
		// 正式账号绑定账号参数
		String paramStr = "sign=" + sign + "&time=" + time + "&do=update_account&os=android&uname=" + encode(username) + "&pwd=" + encode(password) + "&appid=" + appid + "&uid="
				+ TwUserInfo.getInstance().getUid() + "&uuid=" + encryptUDID() + "&model=" + UtilCom.getPhoneModel();

		// Parsed straight into CommenHttpResult, with no transformsException step.
		HttpCallResult call = callHttpRequestAndResponse(URL_PASSPORT, "utf8", paramStr, HttpUtility.HttpMethod.POST);
		Log.i("gamesdk", "bindEmail result = " + call.result);

		Class<?> classType = ReflectionUtils.discoverType(CommenHttpResult.class);
		CommenHttpResult ret = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(classType, call.result);

		return ret;
	}

	/**
	 * Finishes phone binding with the code from bindPhoneCode. Unlike bindEmail, it checks the
	 * reply with transformsException before parsing.
	 */
	public CommenHttpResult bindPhone(String appid, String code, String sessionid) throws Exception {
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(SIGN_FORMAT, appid) + time);
		// 绑定电话参数
		String paramStr = "sign=" + sign + "&time=" + time + "&do=bind_phone&os=android&code=" + encode(code) + "&appid=" + appid + "&phpsessid=" + encode(sessionid) + "&model="
				+ UtilCom.getPhoneModel();

		HttpCallResult call = callHttpRequestAndResponse(URL_PASSPORT, "utf8", paramStr, HttpUtility.HttpMethod.POST);
		transformsException(call);
		Class<?> classType = ReflectionUtils.discoverType(CommenHttpResult.class);
		CommenHttpResult ret = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(classType, call.result);

		return ret;
	}

	/**
	 * 邮箱找回密码，设置新密码
	 * 
	 * @param username
	 *            用户名
	 * @param newpwd
	 *            新密码
	 * @param appid
	 *            appid
	 * @param sessionid
	 *            sessionid
	 * @return
	 * @throws Exception
	 *             异常
	 */
	public int findPassword(String username, String newpwd, String appid, String sessionid) throws Exception {
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(SIGN_FORMAT, appid) + time);

		String paramStr = "sign=" + sign + "&time=" + time + "&do=getpwd_mail_reset&uname=" + encode(username) + "&newpwd=" + encode(newpwd) + "&appid=" + appid + "&os=android&phpsessid=" + encode(sessionid) + "&model=" + UtilCom.getPhoneModel();

		// Sets a new password after the email recovery steps, passing the session id as phpsessid.
		HttpCallResult call = callHttpRequestAndResponse(URL_PASSPORT, "utf8", paramStr, HttpUtility.HttpMethod.POST);
		transformsException(call);

		Class<?> classType = ReflectionUtils.discoverType(CommenHttpResult.class);
		CommenHttpResult ret = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(classType, call.result);

		// Same mapping as uploadGameInfo: 1 on success, otherwise the server's error value.
		return ret.getRet() == 1 ? ret.getRet() : ret.getError();
	}

	/**
	 * 手机找回密码验证码
	 * 
	 * @param username
	 *            用户名
	 * @param phonenumber
	 *            手机号码
	 * @param appid
	 *            appid
	 * 
	 * @return
	 * @throws Exception
	 *             异常
	 */
	public CommenHttpResult findPasswordCode(String username, String phonenumber, String appid) throws Exception {
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(SIGN_FORMAT, appid) + time);

		String paramStr = "sign=" + sign + "&time=" + time + "&do=getpwd_mobile_code&uname=" + encode(username) + "&phone=" + encode(phonenumber) + "&appid=" + appid + "&os=android&model=" + UtilCom.getPhoneModel();

		// Asks for a recovery code by phone. The reply is checked by transformsException before it
		// is parsed.
		HttpCallResult call = callHttpRequestAndResponse(URL_PASSPORT, "utf8", paramStr, HttpUtility.HttpMethod.POST);

		transformsException(call);
		Class<?> classType = ReflectionUtils.discoverType(CommenHttpResult.class);
		CommenHttpResult ret = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(classType, call.result);

		return ret;
	}

	/**
	 * 邮箱找回密码获取验证码
	 * 
	 * @param username
	 *            用户名
	 * @param emailaddress
	 *            邮箱地址
	 * @param appid
	 *            appid
	 * @return
	 * @throws Exception
	 *             异常
	 */
	public CommenHttpResult findPasswordByEmailGetCode(String username, String emailaddress, String appid) throws Exception {

		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(SIGN_FORMAT, appid) + time);

		String paramStr = "sign=" + sign + "&time=" + time + "&do=getpwd_mail_code&uname=" + encode(username) + "&mail=" + encode(emailaddress) + "&appid=" + appid + "&os=android&model=" + UtilCom.getPhoneModel();

		Log.i("gamesdk", "findPasswordByEmailGetCode parameter= " + paramStr);
		// Both the parameter string and the reply are logged around this call.
		HttpCallResult call = callHttpRequestAndResponse(URL_PASSPORT, "utf8", paramStr, HttpUtility.HttpMethod.POST);
		Log.i("gamesdk", "findPasswordByEmailGetCode result= " + call.result);
		transformsException(call);
		Class<?> classType = ReflectionUtils.discoverType(CommenHttpResult.class);
		CommenHttpResult ret = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(classType, call.result);

		return ret;
	}

	/**
	 * 邮箱找回密码校验验证码
	 * 
	 * @param username
	 *            用户名
	 * @param code
	 *            验证码
	 * @param appid
	 *            appid
	 * @return
	 * @throws Exception
	 */
	public CommenHttpResult findPasswordByEmail(String username, String code, String appid, String sessionid) throws Exception {

		Log.i("gamesdk", "findPasswordByEmail 2");
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(SIGN_FORMAT, appid) + time);

		String paramStr = "sign=" + sign + "&time=" + time + "&do=getpwd_mail_check&uname=" + encode(username) + "&code=" + encode(code) + "&appid=" + appid + "&os=android&phpsessid="
				+ encode(sessionid) + "&model=" + UtilCom.getPhoneModel();

		// Checks the email recovery code within the session given by sessionid.
		HttpCallResult call = callHttpRequestAndResponse(URL_PASSPORT, "utf8", paramStr, HttpUtility.HttpMethod.POST);
		transformsException(call);

		Class<?> classType = ReflectionUtils.discoverType(CommenHttpResult.class);
		CommenHttpResult ret = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(classType, call.result);

		return ret;
	}

	/**
	 * 手机找回密码验证
	 * 
	 * @param username
	 *            用户名
	 * @param phonecode
	 *            手机验证码
	 * @param appid
	 *            appid
	 * @return
	 * @throws Exception
	 *             异常
	 */
	public int findPasswordCodeCheck(String username, String phonecode, String appid, String sessionid) throws Exception {
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(SIGN_FORMAT, appid) + time);

		String paramStr = "sign=" + sign + "&time=" + time + "&do=getpwd_mobile_check&uname=" + encode(username) + "&code=" + encode(phonecode) + "&appid=" + appid + "&os=android&phpsessid="
				+ encode(sessionid) + "&model=" + UtilCom.getPhoneModel();

		// Checks the phone recovery code within the given session.
		HttpCallResult call = callHttpRequestAndResponse(URL_PASSPORT, "utf8", paramStr, HttpUtility.HttpMethod.POST);
		transformsException(call);

		Class<?> classType = ReflectionUtils.discoverType(CommenHttpResult.class);
		CommenHttpResult ret = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(classType, call.result);

		// Returns 1 on success, otherwise the error value, like the other int-returning methods.
		return ret.getRet() == 1 ? ret.getRet() : ret.getError();

	}

	/**
	 * 上传客户端设备及设备类型
	 * 
	 * @return
	 * @throws Exception
	 */
	public int uploadType() throws Exception {

		// Signs with the global TwBaseInfo.gAppId and sends the phone model, device id from
		// getOnlyDevice, and OS version.
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(SIGN_FORMAT, TwBaseInfo.gAppId) + time);

		String model = UtilCom.getPhoneModel();
		String mac = UtilCom.getOnlyDevice(UtilCom.getInfo().getActivity());
		String act = "mac";

		String osversion = UtilCom.getOSVersion();

		String paramStr = "sign=" + sign + "&time=" + time + "&uuid=" + encryptUDID() + "&appid=" + TwBaseInfo.gAppId + "&do=mac&os=android&model=" + model + "&mac="
				+ mac + "&act=" + act + "&version=" + osversion;

		Log.i("gamesdk", "uploadType parameter = " + paramStr);
		// No transformsException check; the outcome is read only from the parsed ret field.
		HttpCallResult call = callHttpRequestAndResponse(URL_PASSPORT, "utf8", paramStr, HttpUtility.HttpMethod.POST);

		Class<?> classType = ReflectionUtils.discoverType(CommenHttpResult.class);
		CommenHttpResult ret = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(classType, call.result);
		// Only a ret of 1 writes "1" under the preference key eltator_uploadtype for the current
		// activity.
		if (ret.getRet() == 1) {
			ImageUtils.setSharePreferences(UtilCom.getInfo().getActivity(), "eltator_uploadtype", "1");
		}
		return ret.getRet() == 1 ? ret.getRet() : ret.getError();

	}

	/**
	 * 上传日志
	 * 
	 * @return
	 * @throws Exception
	 */
	public int uploadLog(String type, String msglog) throws Exception {

		// Builds the message from the same device fields as uploadType but sends no sign or time.
		String model = UtilCom.getPhoneModel();
		String mac = UtilCom.getOnlyDevice(UtilCom.getInfo().getActivity());
		String act = "mac";

		String osversion = UtilCom.getOSVersion();

		// Role id and role name stay empty strings when mExtraData is null, so the message still
		// has both keys.
		String roleName = "";
		String roleId = "";
		if (TwPlatform.getInstance().mExtraData != null)
			roleId = TwPlatform.getInstance().mExtraData.getRoleId();

		if (TwPlatform.getInstance().mExtraData != null)
			roleName = TwPlatform.getInstance().mExtraData.getRoleName();
		// The message is one string of space-separated key=value pairs, including the user id and
		// the SDK version. It is URL-encoded as a whole into a single msg parameter.
		String msg = "appid=" + TwBaseInfo.gAppId + " os=android" + " model=" + model + " mac=" + mac + " act=" + act + " version=" + osversion + " userid=" + TwUserInfo.getInstance().getUid() + " roleName=" + roleName + " roleid=" + roleId + " gsdkVersion="
				+ TwBaseInfo.gsdkVersion + " msglog=" + msglog;

		// The caller's type becomes the do action, and the request goes to the point URL instead
		// of the passport URL.
		String paramStr = "do=" + type + "&msg=" + encode(msg);
		HttpCallResult call = callHttpRequestAndResponse(URL_POINT, "utf8", paramStr, HttpUtility.HttpMethod.POST);

		Class<?> classType = ReflectionUtils.discoverType(CommenHttpResult.class);
		CommenHttpResult ret = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(classType, call.result);
		Log.i("gamesdk", "uploadLog obj.getRet() = " + ret.getRet());
		// Only a successful reply sets the open-log-to-server flag in UtilCom; a failure leaves it
		// as it was.
		if (ret.getRet() == 1) {
			UtilCom.setIsOpenlogToServer(true);
		}
		return ret.getRet() == 1 ? ret.getRet() : ret.getError();

	}

	/**
	 * Ends the session for the given app id on the server.
	 */
	public int logout(String appid) throws Exception {
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(SIGN_FORMAT, appid) + time);

		String paramStr = "sign=" + sign + "&time=" + time + "&do=unlogin&&appid=" + appid + "&os=android&model=" + UtilCom.getPhoneModel();

		HttpCallResult call = callHttpRequestAndResponse(URL_PASSPORT, "utf8", paramStr, HttpUtility.HttpMethod.POST);
		transformsException(call);

		Class<?> classType = ReflectionUtils.discoverType(CommenHttpResult.class);
		CommenHttpResult ret = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(classType, call.result);

		// Returns ret as is, without substituting the error field as the other int-returning
		// methods do.
		return ret.getRet();
	}

	/**
	 * 修改密码
	 * 
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @param newPassword
	 *            新密码
	 * @param appid
	 *            appid
	 * @return
	 * @throws Exception
	 */
	public int changePassword(String username, String password, String newPassword, String appid, String sessionid) throws Exception {
		// Changes the password: the old and new passwords are each URL-encoded, and the session id
		// goes as phpsessid.
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(SIGN_FORMAT, appid) + time);

		String paramStr = "sign=" + sign + "&time=" + time + "&do=password&os=android&uname=" + encode(username) + "&pwd=" + encode(password) + "&newpwd=" + encode(newPassword) + "&appid=" + appid
				+ "&phpsessid=" + encode(sessionid) + "&model=" + UtilCom.getPhoneModel();

		HttpCallResult call = callHttpRequestAndResponse(URL_PASSPORT, "utf8", paramStr, HttpUtility.HttpMethod.POST);
		transformsException(call);

		Class<?> classType = ReflectionUtils.discoverType(CommenHttpResult.class);
		CommenHttpResult ret = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(classType, call.result);

		// A ret of 1 is success; any other ret makes the method return the server's error value
		// instead.
		return ret.getRet() == 1 ? ret.getRet() : ret.getError();
	}
}
