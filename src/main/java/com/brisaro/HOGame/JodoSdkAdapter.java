/*
 * Connects the game to JodoPlaySDKManager by overriding the mostly empty hooks of SdkAdapter.
 * setActivity must run first: it stores the activity, starts the SDK, picks a content type and
 * begins unpacking the expansion package, whose result arrives in onResultCallback. Login,
 * payment, role upload, quit and analytics calls are forwarded to the SDK, and results come back
 * through the listener methods this class implements, ending in toasts, log lines or native
 * GameApp callbacks. Pause, resume and activity results go to the base class first and then to the
 * SDK.
 */
package com.brisaro.HOGame;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.jodo.paysdk.JodoPlaySDKManager;
import com.jodo.paysdk.interfaces.CMCallbackListener;
import com.jodo.paysdk.interfaces.InitCallbackListener;
import com.jodo.paysdk.interfaces.LoginCallbackListener;
import com.jodo.paysdk.interfaces.LoginWithActivityCallbackListener;
import com.jodo.paysdk.interfaces.OrderCallbackListener;
import com.jodo.paysdk.interfaces.RoleLoadedCallbackListener;
import com.jodo.paysdk.interfaces.UnzipCallbackListener;
import com.jodo.paysdk.model.JodoPayInfo;
import com.jodo.paysdk.model.UnzipInfo;

//点乐
public class JodoSdkAdapter extends SdkAdapter implements InitCallbackListener,
LoginCallbackListener, LoginWithActivityCallbackListener,
RoleLoadedCallbackListener,UnzipCallbackListener {

	@Override
	public String getChannelName() {return "jodo";}

	@Override
	public void setActivity(GameApp GameActivity) {
		// Must come before the unzip steps below, which read the inherited activity field that
		// this call assigns.
		super.setActivity(GameActivity);
		// 初始化号游戏Activity
		JodoPlaySDKManager.onCreate(GameActivity);
		
		// 是否横屏
		boolean IsHengPing = false;
		// 平台分配的游戏ID
		String FbAppId = "YOUR_FACEBOOK_APP_ID";

		// 设置游戏的屏幕方向
		JodoPlaySDKManager.setScreenPortrait(IsHengPing);
		// 初始化SDK
		JodoPlaySDKManager.initSDK(GameActivity, this, FbAppId);
		
		// Only this one package name asks the SDK through checkCM, and the callback later sets
		// content type 1 when it reports true and 2 otherwise; every other package gets type 1 at
		// once.
		if (GameActivity.getPackageName().equals("com.SpiritMonster.monster.en")) {
			JodoPlaySDKManager.checkCM(GameActivity, new CMCallbackListener() {
				@Override
				public void CMCallback(boolean message) {
					if (message) {
						GameLog.log("JodoPlaySDKManager checkCM 1");
						GameApp.ncallback_SetContentType(1);
					}else {
						GameLog.log("JodoPlaySDKManager checkCM 2");
						GameApp.ncallback_SetContentType(2);
					}
				}
			});
		}else {
			GameApp.ncallback_SetContentType(1);
		}
		
		//解压拓展资源包
		String storageFolderAbsolutePath =activity.getExternalFilesDir(null).getAbsolutePath(); 
		// Unpacks into the app's external files directory, overwriting existing files and using
		// the SDK's own screen, and the outcome is delivered to onResultCallback on this object.
		UnzipInfo unzipInfo=new UnzipInfo();
		unzipInfo.setEnableOverride(true);
		unzipInfo.setUseCustomizedActivtiy(false);
		unzipInfo.setStorageFolderAbsolutePath(storageFolderAbsolutePath);
		JodoPlaySDKManager.unzipExtFile2SpecificFolder(activity, unzipInfo,this);
		
	}
	
	//拓展资源包回调
	@Override
	public void onResultCallback(int resultCode) {
		//拓展资源包解压结果回调
		GameLog.log("onResultCallback resultId:"+resultCode);
		// Only code 0 tells the game that its extra files are ready; code 1 (package missing),
		// code 2 (target folder missing) and any other code just show a toast, so the game is not
		// told to go on.
		switch (resultCode) {
		case 0://解压成功
			activity.onExtFilesReady();
			break;
		case 1://解压失败：拓展资源包不存在
			Toast.makeText(activity, "擴展資源包不存在", Toast.LENGTH_SHORT).show();
			break;
		case 2://解压失败：制定目录不存在
			Toast.makeText(activity, "指定目錄不存在", Toast.LENGTH_SHORT).show();
			break;
		default://其他异常
			Toast.makeText(activity, "擴展資源包異常", Toast.LENGTH_SHORT).show();
			break;
		}
	}



	//拓展资源包解压进度回调
	@Override
	public void onProgressCallback(int length, int allLength) {
	}

	@Override
	public void onSdkInitFinished(int code, String message) {
		switch (code) {
		case 0:

			break;
		default:

			break;
		}
	}

	/**
	 * This object is the listener, so the result arrives in onLoginCallback.
	 */
	public void showLogin() {
		// 显示登录界面
		JodoPlaySDKManager.showLoginView(activity,this);
	}

	/**
	 * Uses the same login listener, so a switched account is also reported through
	 * onLoginCallback.
	 */
	public void showChangeAccount() {
		// 显示切换账号界面
		JodoPlaySDKManager.showChangeAccountView(activity,this);
	}

	@Override
	public void onLoginCallback(int code, String uid, String sessionToken) {
		// 登录结果回调
		// 参数
		// code - 表示登录结果的符号
		// uid - 用户id
		// sessionToken - 登录的token

		// 把登录的结果传给游戏C++层
		GameLog.log("onLoginCallback code:"+code+" Id:"+uid);
		
		// Success and failure both fall through to the native callback below, which passes the uid
		// and token as received; only code 1, the user closing the view, returns early, so the
		// game hears nothing in that case.
		switch (code) {
		case 0://成功
			
			GameLog.log("Id:" + uid);
			break;
		case 1://关闭
			GameLog.log("LOGIN_CLOSE");
			return;
		default://失败
			break;
		}
		// Passes uid and sessionToken, with empty strings for the two middle parameters.
		GameApp.ncallback_1a9d7dd0cb9454bc6e0c06d25d66638c(uid,"","", sessionToken);
	}

	/**
	 * Of the many parameters, only the order id, price, product name and id, level, avatar name,
	 * server name and server id are used; the rest are kept to match the base signature.
	 */
	public void pay(final String OrderId, String RMB, final String productName, final String productId, String appName, String userName, String spUid, String payCallbackUrl, String productDesc, String balance, String vipLevel, String level, String guild, String avatarName, String avatarID, String serverName, String spProductId, String serverId, String avatarCreateTime) {
		
		String skuid = "";
		
		// When the SDK reports that no one is logged in, a toast is shown, no order is created and
		// nothing is reported back to the caller.
		if (!JodoPlaySDKManager.isLogin(activity)) {
			Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
		} else {
			
			JodoPayInfo jodoPayInfo = new JodoPayInfo();
			jodoPayInfo.setServerid(String.valueOf(serverId)); // 服务器id
			jodoPayInfo.setServername(serverName); // 服务器名
			jodoPayInfo.setRolename(avatarName);// 角色名
			// level and RMB must be decimal integer strings, or Integer.parseInt throws
			// NumberFormatException before the pay view opens.
			jodoPayInfo.setRolelevel(Integer.parseInt(level));// 角色等级
			// RMB is divided by 100 with integer division; for example, "600" sets a price of 6.
			jodoPayInfo.setPrice(Integer.parseInt(RMB) / 100); // 商品单价/人民币
			jodoPayInfo.setPriceFixed(true); // 商品单价是否可修改
			jodoPayInfo.setExt(null); // 扩展字段
			jodoPayInfo.setCporderid(OrderId);// 游戏订单ID,相当于CP的订单号
			jodoPayInfo.setProductName(productName); // 商品名
			
			// The SKU depends on both the package name and productId: the first three packages
			// share one table and the fourth has its own, each covering ids "1" to "8". Any other
			// package or id leaves skuid empty, and that empty string is still passed to
			// showPayView.
			if (activity.getPackageName().equals("com.mega.caught.mc")) {
				if (productId.equals("1")) {
					skuid = "shjibei_koudaixunlianshien7";
				}else if (productId.equals("2")) {
					skuid = "shjibei_koudaixunlianshien1";
				}else if (productId.equals("3")) {
					skuid = "shjibei_koudaixunlianshien6";
				}else if (productId.equals("4")) {
					skuid = "shjibei_koudaixunlianshien5";
				}else if (productId.equals("5")) {
					skuid = "shjibei_koudaixunlianshien4";
				}else if (productId.equals("6")) {
					skuid = "shjibei_koudaixunlianshien3";
				}else if (productId.equals("7")) {
					skuid = "shjibei_koudaixunlianshien2";
				}else if (productId.equals("8")) {
					skuid = "shjibei_koudaixunlianshien8";
				}
			}else if (activity.getPackageName().equals("com.garlelio.arena.pa")) {
				if (productId.equals("1")) {
					skuid = "shjibei_koudaixunlianshien7";
				}else if (productId.equals("2")) {
					skuid = "shjibei_koudaixunlianshien1";
				}else if (productId.equals("3")) {
					skuid = "shjibei_koudaixunlianshien6";
				}else if (productId.equals("4")) {
					skuid = "shjibei_koudaixunlianshien5";
				}else if (productId.equals("5")) {
					skuid = "shjibei_koudaixunlianshien4";
				}else if (productId.equals("6")) {
					skuid = "shjibei_koudaixunlianshien3";
				}else if (productId.equals("7")) {
					skuid = "shjibei_koudaixunlianshien2";
				}else if (productId.equals("8")) {
					skuid = "shjibei_koudaixunlianshien8";
				}
			}else if (activity.getPackageName().equals("com.garlelio.adventure.en")) {
				if (productId.equals("1")) {
					skuid = "shjibei_koudaixunlianshien7";
				}else if (productId.equals("2")) {
					skuid = "shjibei_koudaixunlianshien1";
				}else if (productId.equals("3")) {
					skuid = "shjibei_koudaixunlianshien6";
				}else if (productId.equals("4")) {
					skuid = "shjibei_koudaixunlianshien5";
				}else if (productId.equals("5")) {
					skuid = "shjibei_koudaixunlianshien4";
				}else if (productId.equals("6")) {
					skuid = "shjibei_koudaixunlianshien3";
				}else if (productId.equals("7")) {
					skuid = "shjibei_koudaixunlianshien2";
				}else if (productId.equals("8")) {
					skuid = "shjibei_koudaixunlianshien8";
				}
			}else if (activity.getPackageName().equals("com.duel.legends.en")) {
				if (productId.equals("1")) {
					skuid = "com.duel.legends.en7";
				}else if (productId.equals("2")) {
					skuid = "com.duel.legends.en1";
				}else if (productId.equals("3")) {
					skuid = "com.duel.legends.en6";
				}else if (productId.equals("4")) {
					skuid = "com.duel.legends.en5";
				}else if (productId.equals("5")) {
					skuid = "com.duel.legends.en4";
				}else if (productId.equals("6")) {
					skuid = "com.duel.legends.en3";
				}else if (productId.equals("7")) {
					skuid = "com.duel.legends.en2";
				}else if (productId.equals("8")) {
					skuid = "com.duel.legends.en8";
				}
			}
			
            JodoPlaySDKManager.showPayView(activity, jodoPayInfo, skuid,new OrderCallbackListener() {

                @Override
                public void onOrderCallback(String cporderid, int code, String errorMsg) {

                    // Code 3 shows a success toast and codes 4 and 5 a failure toast; codes 1, 2
                    // and any other code do nothing, and cporderid and errorMsg are not used.
                    switch (code) {
                        case 2:
                            break;
                        case 3:
                            Toast.makeText(activity, "支付成功",Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            break;
                        case 4:
                        case 5:
                            Toast.makeText(activity, "支付失败",Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            });
           
		}
	}

	/**
	 * Sends only the server id and name, role name and level to the SDK; uId, roleId and GuildName
	 * are dropped. roleLevel must parse as an integer, and the upload result returns to
	 * onRoleLoadedFinished.
	 */
	@Override
	public void submitRoleInfo(String uId, String roleId, String roleName,
			String roleLevel, String serverName, int serverId, String GuildName) {
		// 上传角色数据
		// 参数
		// serverName - 服务器名字
		// serverId - 服务器id
		// roleName - 角色名字
		// roleLevel - 角色等级
		JodoPlaySDKManager.onRoleLoaded(activity, String.valueOf(serverId),
				serverName, roleName, Integer.parseInt(roleLevel), this);
		
	}

	@Override
	public void onRoleLoadedFinished(int code, String msg) {
		// 角色数据上传回调
		
	}

	public void onGameStart(GameApp GameActivity) {
		
	}

	public void unlockAchievement(GameApp GameActivity, String cheng_jiu_ming) {
		
	}

	public void setSoundEnabled(GameApp GameActivity, boolean istrue) {
		
	}

	public void onLevelPassed(GameApp GameActivity, String guan_ka_ming) {
		
	}

	public void onGameLoaded(GameApp GameActivity) {
		
	}
	
	
	//生命周期
	@Override
	public void showQuitDialog() {
		// Replaces the base class's localized confirmation dialog with the SDK's own quit view.
		JodoPlaySDKManager.showQuitGameView(activity);
	}
	
	@Override
	public void onPause() {
		// The lifecycle overrides here each call the base hook first and then pass the same event
		// to the SDK with the stored activity.
		super.onPause();
		JodoPlaySDKManager.onPause(activity);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		JodoPlaySDKManager.onResume(activity);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result, so screens that the SDK started for a result can receive
		// it.
		JodoPlaySDKManager.onActivityResult(activity, requestCode, resultCode,
				data);
	}
	
	@Override
	public void onCommand(String command, String arg1, String arg2) {
		// command must be non-null because equals is called on it, and arg1 must be non-null when
		// command is JodoEvent.
		Log.e("================command==============", command);
		Log.e("================arg1=================", arg1);
		Log.e("================arg2=================", arg2);
		
		// Only the JodoEvent command is handled: arg1 picks one of four analytics events, and arg2
		// carries the value for the achievement and level events. Other commands or event names
		// are logged and otherwise ignored.
		if (command.equals("JodoEvent")) {//点乐统计方法
			Log.e("jodoen", "===============JodoEvent==============");
			if (arg1.equals("ViewedGoods")) {
				Log.e("jodoen", "===============ViewedGoods==============");
				JodoPlaySDKManager.eventViewedGoods(activity);
			}else if (arg1.equals("UnlockedAchievement")) {
				Log.e("jodoen", "===============UnlockedAchievement==============");
				JodoPlaySDKManager.eventUnlockedAchievement(activity,arg2);
			}else if (arg1.equals("CompletedTutorial")) {
				Log.e("jodoen", "===============CompletedTutorial==============");
				// Tutorial completion always sends true, and arg2 is ignored.
				JodoPlaySDKManager.eventCompletedTutorial(activity,true);
			}else if (arg1.equals("AchievedLevel")) {
				Log.e("jodoen", "===============AchievedLevel==============");
				JodoPlaySDKManager.eventAchievedLevel(activity,arg2);
			}
		}
	}

}
