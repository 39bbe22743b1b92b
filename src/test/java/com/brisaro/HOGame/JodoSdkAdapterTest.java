package com.brisaro.HOGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jodo.paysdk.JodoPlaySDKManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class JodoSdkAdapterTest {

	private SdkAdapter adapter;

	@Before
	public void startGame() {
		Robolectric.buildActivity(GameApp.class).setup();
		adapter = SdkProvider.getInstance();
		// Emptying the record after start means the exact list compared in the login test holds
		// only callbacks made by that test.
		ShadowGameApp.calls.clear();
	}

	@After
	public void signOut() {
		JodoPlaySDKManager.setTestUser(null, null);
		JodoPlaySDKManager.setTestOrderPaid(false);
	}

	private void pay(String orderId, String rmb, String productId) {
		adapter.pay(orderId, rmb, "Gems", productId, "app", "user", "spUid", "url", "desc", "0", "0", "12", "guild",
				"Hero", "avatar", "S3", "spProduct", "3", "0");
		// Runs what pay posted to the main looper before the caller reads the toast or the SDK
		// log.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loginAndChangeAccountHandTheUserToTheEngine() {
		adapter.showLogin();
		JodoPlaySDKManager.setTestUser("u42", "token42");
		adapter.showChangeAccount();
		((JodoSdkAdapter) adapter).onLoginCallback(1, "u42", "token42");

		assertEquals(Arrays.asList("ncallback_1a9d7dd0cb9454bc6e0c06d25d66638c(, , , )",
				"ncallback_1a9d7dd0cb9454bc6e0c06d25d66638c(u42, , , token42)"), ShadowGameApp.calls);
	}

	@Test
	public void paySignedOutOnlyAsksToLogIn() {
		pay("order1", "600", "1");

		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertFalse(GameAppTest.sdkCalls().toString().contains("showPayView"));
	}

	@Test
	public void paySignedInOpensThePayViewWithThisPackagesSku() {
		JodoPlaySDKManager.setTestUser("u42", "token42");

		pay("order1", "650", "1");
		// 650 arrives as price 6 and 3000 as 30, and level 12 comes from pay's "12" argument. An
		// unpaid answer (4) shows the failure toast and a paid one (3) the success toast.
		assertTrue(GameAppTest.sdkCalls().contains("showPayView order1 Gems price 6 level 12 sku shjibei_koudaixunlianshien7"));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		JodoPlaySDKManager.setTestOrderPaid(true);
		pay("order2", "3000", "8");
		assertTrue(GameAppTest.sdkCalls().contains("showPayView order2 Gems price 30 level 12 sku shjibei_koudaixunlianshien8"));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void roleInfoReachesTheSdk() {
		adapter.submitRoleInfoWithTime("u42", "r1", "Hero", "12", "S3", 3, "guild", "1700000000");

		// The int argument 3 reaches the SDK as the server id, S3 as the server name and "12" as
		// the role level.
		assertTrue(GameAppTest.sdkCalls().contains("onRoleLoaded 3 S3 Hero 12"));
	}

	@Test
	public void jodoEventsReachTheSdkAndOthersAreIgnored() {
		adapter.onCommand("JodoEvent", "ViewedGoods", "");
		adapter.onCommand("JodoEvent", "UnlockedAchievement", "first boss");
		adapter.onCommand("JodoEvent", "CompletedTutorial", "");
		adapter.onCommand("JodoEvent", "AchievedLevel", "5");
		adapter.onCommand("JodoEvent", "SharedScore", "9");
		adapter.onCommand("OtherEvent", "ViewedGoods", "");

		java.util.List<String> calls = GameAppTest.sdkCalls();
		// Only JodoEvent commands reach the SDK: SharedScore and OtherEvent log nothing, and the
		// empty CompletedTutorial argument arrives as true. The list is cut at the first
		// eventViewedGoods to drop the lines logged during start.
		assertEquals(Arrays.asList("eventViewedGoods", "eventUnlockedAchievement first boss", "eventCompletedTutorial true",
				"eventAchievedLevel 5"), calls.subList(calls.indexOf("eventViewedGoods"), calls.size()));
	}
}
