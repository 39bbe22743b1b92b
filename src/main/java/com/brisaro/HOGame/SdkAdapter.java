/*
 * Defines the default channel adapter, whose hooks are mostly empty, so the game can call any of
 * them whatever channel SDK is plugged in; subclasses override only what their SDK needs.
 * setActivity stores the game activity that later calls depend on. Apart from the simple return
 * values, the only bodies are the delegation in submitRoleInfoWithTime and the localized exit
 * dialog in showQuitDialog.
 */
package com.brisaro.HOGame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public class SdkAdapter {
	//mark 游戏的Activity,用于接口回调
	public GameApp activity = null;
	
	/**
	 * 获取厂商渠道标识
	 * */
	public String getChannelName() { return ""; }
	
	/**
	 * 设置游戏的Activity
	 * */
	public void setActivity(GameApp GameActivity) { activity = GameActivity; }
	
	/**
	 * Reports false unless a subclass overrides it.
	 */
	public boolean isSupported() { return false; }
	
	public void showLogin() { }
	public void selectLoginType(final int loginType) { }
	
	public void pay(final String OrderId, String RMB, final String productName, final String productId, String appName, String userName, String spUid, String payCallbackUrl, String AdditionalDesc, String balance, String vipLevel, String level, String guild, String avatarName, String avatarID, String serverName, String spProductId, String serverId, String avatarCreateTime) { }
	public void payBasic(final String OrderId, String RMB, final String productName, final String productId, String appName, String userName, String spUid, String payCallbackUrl) { }
	
	public void submitRoleInfo(String uId ,String roleId,String roleName,String roleLevel,String serverName,int serverId,String GuildName) { } 
	/**
	 * Drops avatarCreateTime and delegates to submitRoleInfo, so a subclass that overrides only
	 * submitRoleInfo still receives these calls.
	 */
	public void submitRoleInfoWithTime(String uId ,String roleId,String roleName,String roleLevel,String serverName,int serverId,String GuildName,String avatarCreateTime) { submitRoleInfo(uId,roleId,roleName,roleLevel,serverName,serverId,GuildName); } 
	
	public void showChangeAccount() { }
	public void onCommand(String command, String arg1, String arg2) { }


	/**
	 * 退出游戏
	 */
	public void onGameExit() {}
	public void createRole(String Uid, String roleid, String Rolename, String roleLevel, String ServerName, int ServerID, String avatarCreateTime) {}
	
	/**
	 * 以下函数与Activity中的函数对应
	 * */
	public void onCreate(Bundle savedInstanceState) {}
	public void onStart() { }
	public void onDestroy() { }

	public void onStop() { }
	public void onResume() { }
	public void onUserActivity() { }
	public void onRestart() { }
	public void onLowMemory() { }
	public void onConfigChanged() { }
	public void onActivityResult(int requestCode, int resultCode, Intent data) { }
	public void onNewIntent(Intent intent) { }
	
	/**
	 * * 网络发生变化
	 * */
	public void onNetworkChanged() { }

	/**
	 * * 暂停
	 * */
	public void onPause() { }
	
	public void setLanguage(String lang) { }
	
	public void onBackPressed() {}
	
	public void onError(int errorCode) { }
	
	/**
	 * activity must be set first, because the builder and each localize call use it. Yes calls
	 * exitGame on the activity, while No has an empty handler, so the dialog just closes.
	 */
	public void showQuitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
			.setTitle(activity.localize("Notification"))
			.setMessage(activity.localize("LeaveGame"));
		builder.setPositiveButton(activity.localize("Yes"), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				activity.exitGame();
			}
		});
		builder.setNegativeButton(activity.localize("No"), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) { }
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
