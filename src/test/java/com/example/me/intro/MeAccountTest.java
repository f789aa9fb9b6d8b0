/*
 * Tests login, registration and the account screen, including the password change. It relies on
 * MeTestBase for the server field and the type and login helpers. Registration passes through
 * three screens, Me_regFragment, then Me_yzmFragment, then Me_ziliaoFragment, and each is reached
 * with TestSupport.next from the intent the previous screen started; codeScreen drives the first
 * two. The results are checked in the values Config stores and in the latest toast.
 */
package com.example.me.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnodor.Config;
import com.cylara.cn.R;
import com.cylara.cn.TestSupport;
import com.example.sortlistview.City_nameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login, registration, and the account screen with its password change. */
@RunWith(RobolectricTestRunner.class)
public class MeAccountTest extends MeTestBase {

	/**
	 * One number is used for both sending the code and logging in afterwards, so the new account
	 * is found under it.
	 */
	private static final String MOBILE = "13912345678";

	@Test
	public void loginStoresTheAccountAndRemembersThePassword() throws Exception {
		Me_loginFragment first = Robolectric.buildActivity(Me_loginFragment.class).setup().get();
		((CheckBox) first.findViewById(R.id.cb_auto)).setChecked(true);
		type(first, R.id.me_eTxtUser, "demo");
		type(first, R.id.me_eTxtPassword, "123456");
		first.findViewById(R.id.login).performClick();
		// Login completes asynchronously, and the screen finishes only when it succeeds.
		TestSupport.waitFor(first::isFinishing);
		assertEquals("1", Config.getUid(first));
		assertNotNull(Config.getTOKEY(first));
		assertEquals("小明", Config.getNICKNAME(first));
		assertEquals("demo", Config.getNAME(first));

		// A second login screen built afterwards is expected to show the stored user name and
		// password and the checked box.
		Me_loginFragment again = Robolectric.buildActivity(Me_loginFragment.class).setup().get();
		assertEquals("demo", ((EditText) again.findViewById(R.id.me_eTxtUser)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.me_eTxtPassword)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.cb_auto)).isChecked());
	}

	@Test
	public void passwordWithAmpersandPlusAndSpaceLogsIn() throws Exception {
		// User 0 in the seed is demo, and a password with &, a space and + can only match if the
		// request encodes those characters.
		server.data().getJSONArray("users").getJSONObject(0).put("password", "a&b c+1");
		assertTrue(login("demo", "a&b c+1").isFinishing());
	}

	@Test
	public void wrongPasswordShowsTheServersInfo() throws Exception {
		Me_loginFragment login = login("demo", "wrong");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// A refused login stores no uid.
		assertNull(Config.getUid(login));
	}

	@Test
	public void registerThenLoginWithTheNewAccount() throws Exception {
		Me_loginFragment login = Robolectric.buildActivity(Me_loginFragment.class).setup().get();
		login.findViewById(R.id.instution_reg).performClick();
		Me_regFragment reg = TestSupport.next(login, Me_regFragment.class);
		Me_ziliaoFragment ziliao = TestSupport.next(codeScreen(reg, null), Me_ziliaoFragment.class);
		type(ziliao, R.id.ziliao_ed1, "新同学");
		type(ziliao, R.id.ziliao_ed2, "abc123");
		type(ziliao, R.id.ziliao_ed3, "abc123");

		ziliao.findViewById(R.id.city_xz).performClick();
		// The city screen is built from the intent the profile screen started, just as the
		// framework would start it.
		Intent pick = TestSupport.started(ziliao, City_nameActivity.class);
		City_nameActivity city = Robolectric.buildActivity(City_nameActivity.class, pick).setup().get();
		ListView cities = (ListView) city.findViewById(R.id.country_lvcountry);
		shadowOf(cities).performItemClick(0);
		// Picking a city returns result code 1000 with the city name in the result extra.
		assertEquals(1000, shadowOf(city).getResultCode());
		String picked = shadowOf(city).getResultIntent().getStringExtra("result");
		// The city screen's result is handed back to the profile screen along with the intent that
		// started it.
		shadowOf(ziliao).receiveResult(pick, 1000, shadowOf(city).getResultIntent());
		assertEquals(picked, ((TextView) ziliao.findViewById(R.id.city_xz)).getText().toString());

		ziliao.findViewById(R.id.ziliao_bu).performClick();
		TestSupport.waitFor(ziliao::isFinishing);
		// Registration succeeds: the screen finishes and shows 注册成功.
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		Me_loginFragment again = login(MOBILE, "abc123");
		assertTrue(again.isFinishing());
		// A successful login stores the new account's nickname.
		assertEquals("新同学", Config.getNICKNAME(again));
	}

	@Test
	public void wrongCodeIsRefused() throws Exception {
		Me_yzmFragment yzm = codeScreen(Robolectric.buildActivity(Me_regFragment.class).setup().get(), "x");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// A wrong code must neither start the profile screen nor close the code screen.
		assertNull(shadowOf(yzm).getNextStartedActivity());
		assertFalse(yzm.isFinishing());
	}

	@Test
	public void registrationWithDifferentPasswordsIsRefused() throws Exception {
		Me_regFragment reg = Robolectric.buildActivity(Me_regFragment.class).setup().get();
		Me_ziliaoFragment ziliao = TestSupport.next(codeScreen(reg, null), Me_ziliaoFragment.class);
		type(ziliao, R.id.ziliao_ed1, "新同学");
		type(ziliao, R.id.ziliao_ed2, "abc123");
		type(ziliao, R.id.ziliao_ed3, "abc124");
		// Toasts are cleared first, so only a toast raised by this tap can end the wait.
		ShadowToast.reset();
		ziliao.findViewById(R.id.ziliao_bu).performClick();
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(ziliao.isFinishing());
		// After a refused registration, logging in with the new number must fail.
		assertFalse(login(MOBILE, "abc123").isFinishing());
	}

	@Test
	public void accountShowsNicknameAndAccountAndChangesThePassword() throws Exception {
		login("demo", "123456");
		Me_zhanghao_Activity account = Robolectric.buildActivity(Me_zhanghao_Activity.class).setup().get();
		assertEquals("小明", ((TextView) account.findViewById(R.id.tuxiang_ed)).getText().toString());
		assertEquals("demo", ((TextView) account.findViewById(R.id.zahnghu_tv)).getText().toString());

		account.findViewById(R.id.zahnghuanquan_tv).performClick();
		Me_xiugaimima_Activity change = TestSupport.next(account, Me_xiugaimima_Activity.class);
		type(change, R.id.ymm, "123456");
		type(change, R.id.xmm, "654321");
		type(change, R.id.qmm, "654321");
		change.findViewById(R.id.enter).performClick();
		TestSupport.waitFor(change::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// After the change, only the new password logs demo in.
		assertTrue(login("demo", "654321").isFinishing());
	}

	/**
	 * Sends MOBILE from the registration screen, then types the code (the one the server sent when
	 * code is null) into the code screen that opens and taps the button.
	 */
	private static Me_yzmFragment codeScreen(Me_regFragment reg, String code) throws Exception {
		type(reg, R.id.reg_ed, MOBILE);
		reg.findViewById(R.id.bbu).performClick();
		// The registration screen finishes once the code has been sent.
		TestSupport.waitFor(reg::isFinishing);
		// The code the server sent is kept in Me_regFragment's static yzm field as six digits.
		assertTrue(Me_regFragment.yzm.matches("\\d{6}"));
		Me_yzmFragment yzm = TestSupport.next(reg, Me_yzmFragment.class);
		type(yzm, R.id.yzm_ed, code == null ? Me_regFragment.yzm : code);
		// Toasts are cleared before the tap, so callers see only the toast the code check raises.
		ShadowToast.reset();
		yzm.findViewById(R.id.yzm_bu).performClick();
		// The method returns without waiting, and each caller then waits for either a toast or the
		// next screen.
		return yzm;
	}
}
