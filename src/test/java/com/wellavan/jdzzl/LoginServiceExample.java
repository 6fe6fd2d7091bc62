/*
 * Walks through the game's side of the SDK: set a device id, start the local PassportServer and
 * init the platform with app id 5. It then registers, logs in, keeps the uid in TwUserInfo and
 * prints each history account of the device.
 */
package com.wellavan.jdzzl;

import android.app.Activity;
import android.provider.Settings;

import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.net.model.EncryptType;
import com.eltator.mobile.net.model.LoginInfo;
import com.eltator.mobile.net.model.LoginReturn;
import com.eltator.mobile.net.model.RegisterModel;
import com.eltator.mobile.net.service.LoginService;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.stubs.PassportServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * The game's part: start the SDK, register, log in and list the device's accounts.
 * Run with: mvn -q test -Dtest=LoginServiceExample
 */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceExample {

	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Set before init, which reads this id into UDID.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
		PassportServer.start();
		TwPlatform.getInstance().init(activity, "5");

		LoginService service = new LoginService();
		HashMap<String, String> params = new HashMap<>();
		params.put("appid", "5");
		// Results are printed, not asserted, so an answer with ret 0 still lets the next step run.
		RegisterModel registered = service.register("example_player", "secret", "1", params);
		System.out.println("register: ret=" + registered.getRet() + " uid=" + registered.getUid() + " uname=" + registered.getUname());

		LoginReturn login = service.login("example_player", "secret", EncryptType.PLAIN, "5");
		// Kept in TwUserInfo for later calls that take no uid, such as startAccountUpgrade in the
		// tests.
		TwUserInfo.getInstance().setUid(login.getUid());
		System.out.println("login: ret=" + login.getRet() + " uid=" + login.getUid() + " sessionid=" + login.getSessionid());

		// Lists the accounts the server links to this device id; pwd prints in the MD5 hex form
		// the tests expect.
		for (LoginInfo account : service.getHistoryAccount("5", params)) {
			System.out.println("history account: uname=" + account.getUname() + " pwd=" + account.getPwd());
		}
	}
}
