/*
 * Robolectric tests driving LoginService against the local PassportServer. Before each test, setUp
 * starts or reuses the server, which points the eltator.server property at itself, builds an
 * Activity and calls TwPlatform.init with a new device id. Helpers register a fresh account and
 * log in with PLAIN passwords. Tests then check the returned ret and error numbers, the last form
 * the server received and preference values on the device. Flows with a code read server.lastCode
 * and pass back the session id from the step that sent it.
 */
package com.eltator.mobile.net.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.eltator.mobile.ExtraData;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.net.model.CommenHttpResult;
import com.eltator.mobile.net.model.EncryptType;
import com.eltator.mobile.net.model.LoginInfo;
import com.eltator.mobile.net.model.LoginReturn;
import com.eltator.mobile.net.model.RegisterModel;
import com.eltator.mobile.net.net.HttpUtility;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.net.utilss.MD5;
import com.eltator.mobile.stubs.PassportServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {

	private static final String APPID = "5";

	private PassportServer server;
	private Activity activity;
	private String deviceId;
	private LoginService service;

	@Before
	public void setUp() throws Exception {
		// start hands back a running server, so accounts made by other tests may remain; fresh
		// device ids and nanoTime names keep each test's accounts apart.
		server = PassportServer.start();
		service = new LoginService();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		startOnDevice("device-" + System.nanoTime());
	}

	private void startOnDevice(String id) {
		deviceId = id;
		// Written before init, which reads ANDROID_ID once into UDID; the reverse order would
		// leave the previous id in use.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, id);
		TwPlatform.getInstance().init(activity, APPID);
	}

	private String register() throws Exception {
		String name = "player" + System.nanoTime();
		HashMap<String, String> params = new HashMap<>();
		params.put("appid", APPID);
		// Asserting ret here makes a later failure point at the step under test.
		assertEquals(1, service.register(name, "secret", "1", params).getRet());
		return name;
	}

	private LoginReturn login(String name, String password) throws Exception {
		return service.login(name, password, EncryptType.PLAIN, APPID);
	}

	@Test
	public void logsIn() throws Exception {
		String name = register();
		LoginReturn ret = login(name, "secret");
		assertEquals(1, ret.getRet());
		assertEquals(name, ret.getUname());
		assertNotNull(ret.getSessionid());
		// The test expects "1" stored under eltator_logintype in the eltator preferences file that
		// ImageUtils writes.
		assertEquals("1", activity.getSharedPreferences("eltator", Context.MODE_PRIVATE).getString("eltator_logintype", null));
	}

	@Test
	public void registers() throws Exception {
		HashMap<String, String> params = new HashMap<>();
		params.put("appid", APPID);
		params.put("agent_id", "a7");
		RegisterModel ret = service.register("newcomer" + System.nanoTime(), "secret", "1", params);
		assertEquals(1, ret.getRet());
		assertNotNull(ret.getUid());
		// Extra params must reach the form as given, while uuid carries the MD5 of the device id,
		// not the id itself.
		assertEquals("a7", server.lastForm.get("agent_id"));
		assertEquals(MD5.getMD5String(deviceId), server.lastForm.get("uuid"));
	}

	@Test
	public void listsTheDevicesHistoryAccounts() throws Exception {
		// A fresh device id has no accounts under app id 5, while the call with 17 must yield
		// exactly one. After a register the list holds two, the new name second and its pwd the
		// MD5 of "secret".
		assertTrue(service.getHistoryAccount(APPID, new HashMap<>()).isEmpty());
		List<LoginInfo> auto = service.getHistoryAccount("17", new HashMap<>());
		assertEquals(1, auto.size());
		String name = register();
		List<LoginInfo> listed = service.getHistoryAccount(APPID, new HashMap<>());
		assertEquals(2, listed.size());
		assertEquals(name, listed.get(1).getUname());
		assertEquals(MD5.getMD5String("secret"), listed.get(1).getPwd());
	}

	@Test
	public void reportsTheGameServerEntered() throws Exception {
		// The return is the plain number 1, and the server id must arrive as server_id.
		assertEquals(1, service.uploadGameInfo(register(), APPID, "s3"));
		assertEquals("s3", server.lastForm.get("server_id"));
	}

	@Test
	public void bindsAnEmailDirectly() throws Exception {
		assertEquals(1, service.bindMail(register(), "secret", "a@b.example"));
		assertEquals(APPID, server.lastForm.get("appid"));
		// The sign must be the MD5 of the key text, then #, the app id, the secret text and the
		// form's own time field.
		assertEquals(MD5.getMD5String("YOUR_SIGN_KEY#" + APPID + "#YOUR_SIGN_SECRET" + server.lastForm.get("time")), server.lastForm.get("sign"));
	}

	@Test
	public void bindsAnEmailWithAMailedCode() throws Exception {
		String name = register();
		String session = login(name, "secret").getSessionid();
		CommenHttpResult sent = service.bindEmailCode(name, APPID, "a@b.example", session);
		assertEquals(1, sent.getRet());
		// The code step must keep the login session, and the confirm step sends server.lastCode
		// back with that session.
		assertEquals(session, sent.getSessionid());
		assertEquals(1, service.bindEmail(APPID, server.lastCode, session).getRet());
	}

	@Test
	public void bindsAPhoneWithATextedCode() throws Exception {
		String name = register();
		String session = login(name, "secret").getSessionid();
		assertEquals(1, service.bindPhoneCode(name, APPID, "13800000000", "86", session).getRet());
		assertEquals(1, service.bindPhone(APPID, server.lastCode, session).getRet());
	}

	@Test
	public void upgradesAGuestAccount() throws Exception {
		// The guest comes back with the MD5 of its password, and a 32-character password logs in
		// as type 2, so this login succeeds.
		LoginInfo guest = service.getHistoryAccount("17", new HashMap<>()).get(0);
		// The uid goes into TwUserInfo because startAccountUpgrade takes none, and the server
		// upgrades only a guest whose uid it receives.
		TwUserInfo.getInstance().setUid(login(guest.getUname(), guest.getPwd()).getUid());
		String name = "upgraded" + System.nanoTime();
		assertEquals(1, service.startAccountUpgrade(APPID, name, "chosen").getRet());
		assertEquals(1, login(name, "chosen").getRet());
	}

	@Test
	public void recoversAPasswordByPhoneCode() throws Exception {
		String name = register();
		CommenHttpResult sent = service.findPasswordCode(name, "13800000000", APPID);
		assertEquals(1, sent.getRet());
		// The session from the code step must come back so the server can match the code to the
		// account.
		assertEquals(1, service.findPasswordCodeCheck(name, server.lastCode, APPID, sent.getSessionid()));
	}

	@Test
	public void recoversAPasswordByEmailCodeAndSetsANewOne() throws Exception {
		String name = register();
		CommenHttpResult sent = service.findPasswordByEmailGetCode(name, "a@b.example", APPID);
		assertEquals(1, sent.getRet());
		assertEquals(1, service.findPasswordByEmail(name, server.lastCode, APPID, sent.getSessionid()).getRet());
		// Order matters: the reset is accepted only after the code check on the same session
		// passed, otherwise it gives NOT_CHECKED as the error test shows.
		assertEquals(1, service.findPassword(name, "renewed", APPID, sent.getSessionid()));
		assertEquals(1, login(name, "renewed").getRet());
	}

	@Test
	public void uploadsTheDevicesType() throws Exception {
		assertEquals(1, service.uploadType());
		// Unlike uuid at registration, mac carries the raw device id; the call must also store "1"
		// under eltator_uploadtype.
		assertEquals(deviceId, server.lastForm.get("mac"));
		assertEquals("1", activity.getSharedPreferences("eltator", Context.MODE_PRIVATE).getString("eltator_uploadtype", null));
	}

	@Test
	public void uploadsALogLine() throws Exception {
		TwPlatform.getInstance().mExtraData = new ExtraData("r9", "Hero");
		// uploadLog is expected to end msg with role name, role id, TwBaseInfo.gsdkVersion and the
		// text, in that order.
		assertEquals(1, service.uploadLog("log", "entered map"));
		assertEquals("log", server.lastForm.get("do"));
		assertTrue(server.lastForm.get("msg").endsWith("roleName=Hero roleid=r9 gsdkVersion=1.0 msglog=entered map"));
	}

	@Test
	public void logsOut() throws Exception {
		assertEquals(1, service.logout(APPID));
		// Logout must send do=unlogin.
		assertEquals("unlogin", server.lastForm.get("do"));
	}

	@Test
	public void changesAPassword() throws Exception {
		String name = register();
		String session = login(name, "secret").getSessionid();
		// changePassword returns a plain number, and the new password then logs in.
		assertEquals(1, service.changePassword(name, "secret", "changed", APPID, session));
		assertEquals(1, login(name, "changed").getRet());
	}

	@Test
	public void wrongPasswordOrCodeGivesTheServersErrorNumber() throws Exception {
		String name = register();
		// Failures come back as the server's error number, in error for result objects and as the
		// return value for methods returning int.
		assertEquals(PassportServer.WRONG_PASSWORD, login(name, "wrong").getError());
		assertEquals(PassportServer.WRONG_PASSWORD, service.bindMail(name, "wrong", "a@b.example"));
		assertEquals(PassportServer.WRONG_PASSWORD, service.changePassword(name, "wrong", "changed", APPID, "s"));
		String session = service.findPasswordCode(name, "13800000000", APPID).getSessionid();
		// A wrong code leaves the session unchecked, so the reset on it is refused with
		// NOT_CHECKED.
		assertEquals(PassportServer.WRONG_CODE, service.findPasswordCodeCheck(name, "000000x", APPID, session));
		assertEquals(PassportServer.NOT_CHECKED, service.findPassword(name, "renewed", APPID, session));
	}

	@Test
	public void deviceWithNoIdIsRefused() {
		startOnDevice("");
		// With the device id set empty, listing history must throw IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> service.getHistoryAccount(APPID, new HashMap<>()));
	}

	@Test
	public void failedCallThrows() {
		String missing = System.getProperty("eltator.server") + "/user/missing.php";
		// The server answers 404 for paths it does not know; HttpUtility turns that into an
		// IOException and transformsException rethrows it.
		assertThrows(Exception.class, () -> service.transformsException(service.callHttpRequestAndResponse(missing, "utf8", "", HttpUtility.HttpMethod.POST)));
	}

	@Test
	public void passwordOf32CharactersLogsInAsType2() throws Exception {
		String name = register();
		// MD5.getMD5String gives 32 hex characters, and such a password must be sent with type 2
		// and accepted.
		assertEquals(1, login(name, MD5.getMD5String("secret")).getRet());
		assertEquals("2", server.lastForm.get("type"));
	}
}
