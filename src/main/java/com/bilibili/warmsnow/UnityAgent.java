/*
 * Bridges the Unity game layer and the platform SDK held by MainActivity. Calls from Unity arrive
 * on the single UnityAgent instance, which is registered in a static field when MainActivity
 * constructs it. Each forwarding method passes its arguments to m_activity.getSdk() and silently
 * does nothing if either the activity or the SDK is null. Results travel the other way through the
 * static SendMessageToUnity, which wraps a type name, a result code and a payload in JSON and
 * delivers it to one fixed Unity object and method. getInstance returns null until the constructor
 * has run.
 */
package com.bilibili.warmsnow;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Objects;

import org.json.JSONObject;

public class UnityAgent {
	
	/**
	 * Set by the constructor and read by getInstance; a later construction replaces the earlier
	 * instance.
	 */
	private static UnityAgent m_mainAgent=null;
	private MainActivity m_activity;
	//C#层面的消息码
	//通用消息码
	public static final int SUCCESS  =  0;
	/**
	 * SUCCESS, FAILED and CANCLE are the values passed as sendCode to SendMessageToUnity.
	 */
	public static final int FAILED   =  1;
	public static final int CANCLE   =  2;

	
	//平台相关的相关消息名字
	//登陆回调
	public static final String LOGIN_RESULT = "Login_result";
	public static final String PAY_RESULT = "Pay_result";
	
	//返回标题界面
	public static final String BACK_TO_TITLE = "Back_To_Title";
	//账号无效(需要重新登陆)
	public static final String ACCOUNT_INVALID = "Account_invalid";
	//SDK初始化完成
	public static final String SDK_INITED = "Sdk_Inited";
	//账号被第三方异地登陆了
	public static final String SDK_LIMIT = "Sdk_Limit";
	
	//云存档相关   存档Id, 显示文本
	public static final String CLOUD_ARCHIVEID = "Cloud_ArchiveID";
	//上传相关 消息码, 显示文本
	public static final String CLOUD_UPLOAD_INFO = "Cloud_Upload_Info";
	//下载相关  消息码, 显示文本
	public static final String CLOUD_DOWNLOAD_INFO = "Cloud_Download_Info";
	//账号将被关闭
	public static final String ACCOUNT_DELETE = "Account_Delete";
	//退出游戏相关
	public static final String SHOW_EXIT_GAME = "Show_Exit_Game";
	
	
	//用来识别unity的相关信息，很重要
	private static final String TAG = "UnityAgent";
	// unity3d的固定识别对象
	private static final String UNITY_TARGET_OBJ = "UnityPlayerAgent";
	// unity3d的消息接收方法名
	private static final String UNITY_METHOD_NAME = "OnRecieveMessage";
	
	/**
	 * 回发消息给unity
	 * @param sendType
	 * @param sendCode
	 * @param jsonData
	 */
	public static void SendMessageToUnity(String sendType,int sendCode,String jsonData) {
		// Builds an object such as {sendType: "Login_result", sendCode: 0, sendData: "{}"};
		// sendData is stored as a string, so a JSON payload reaches Unity escaped and must be
		// parsed a second time there.
		try {
			// 组装消息json数据
			JSONObject object = new JSONObject();
			// 添加消息类型 --->识别消息类型
			object.put("sendType", sendType);
			// 添加消息代码 --->成功或失败
			object.put("sendCode", sendCode);
			// 添加消息体
			object.put("sendData", jsonData);

			Log.i(TAG, "SendMessageToUnity="+object.toString());
			// 发送数据到unity3d层面
			unity3dSendMessage(object.toString());
		} catch (Throwable e) {
			// Any failure, including one inside UnityPlayer, is logged and swallowed, so callers
			// never see an exception.
			e.printStackTrace();
			Log.e(TAG, e.getMessage(), e);
		}
	}

	public static UnityAgent getInstance(){
		return m_mainAgent;
	}
	/**
	 * 向unity3D引擎发送一个消息
	 * 
	 * @param message
	 */
	private static void unity3dSendMessage(String message) {
		Log.i(TAG, "send message to Unity3D, message data ="
				+ message);
		// The receiving GameObject and method are matched by name on the Unity side, so renaming
		// either there stops all delivery without any error here.
		UnityPlayer.UnitySendMessage(UNITY_TARGET_OBJ, UNITY_METHOD_NAME,
				message);
		
	}
	
	
	public UnityAgent (MainActivity ac){
		// The static field is assigned before the null check, so getInstance sees this object as
		// soon as construction starts.
		m_mainAgent = this;
		Objects.requireNonNull(ac,"MainActivity MUST BE NOT NULL");
		m_activity = ac;
	}
	
	public void Init(){
		if (m_activity != null){
			if(m_activity.getSdk() != null){
				m_activity.getSdk().initialize();
			}
		}
	}
	
	public int getChannelID(){
		if (m_activity != null){
			if(m_activity.getSdk() != null){
				// The SDK's channel id string must be numeric: "3" yields 3, and a non-numeric
				// string throws NumberFormatException to the caller.
				return Integer.parseInt(m_activity.getSdk().getChannelId());
			}
		}
		// Falls back to channel 1 when the activity or its SDK is missing.
		return 1;
	}
	
	public String getDeviceId(){
		if (m_activity != null){
			if(m_activity.getSdk() != null){
				return m_activity.getSdk().getSdkDeviceId();
			}
		}
		// Returns an empty string, not null, when no SDK is available.
		return "";
	}
	
	public void loginWeChat(){
		if (m_activity != null){
			if(m_activity.getSdk() != null){
				m_activity.getSdk().loginWeChat();
			}
		}
	}


	public void loginQQ(){
		if (m_activity != null){
			if(m_activity.getSdk() != null) {
				m_activity.getSdk().loginQQ();
			}
		}
	}

	public void login(){
		if (m_activity != null){
			if(m_activity.getSdk() != null){
				m_activity.getSdk().login();
			}
		}
	}
	
	
	/**
	 * The parameter string is passed through unchanged; its format is decided by the SDK's pay
	 * method.
	 */
	public void pay(String param){
		if (m_activity != null){
			if(m_activity.getSdk() != null){
				m_activity.getSdk().pay(param);
			}
		}
	}

	public void openUserCenter(String roleId,String roleName){
		if (m_activity != null){
			if(m_activity.getSdk() != null){
				m_activity.getSdk().openUserCenter(roleId, roleName);
			}
		}
	}

	public void logout(){
		// Unlike the other methods, this has no null check and goes to MainActivity instead of the
		// SDK; the constructor makes m_activity non-null.
		m_activity.logout();
	}
	
	public void exitGame(){
		m_activity.exitGame();
	}

	public void notifyZone(String  roleId,String roleName,String createTime, int lv){
		if (m_activity != null){
			if(m_activity.getSdk() != null){
				m_activity.getSdk().notifyZone(roleId,  roleName, createTime, lv);
			}
		}
	}
	

	public void createRole(String  roleId,String roleName,String createTime){
		if (m_activity != null){
			if(m_activity.getSdk() != null){
				m_activity.getSdk().createRole(roleId,  roleName, createTime);
			}
		}
	}
	
	public void levelUp(int newLv,String levelUpTime){
		if (m_activity != null){
			if(m_activity.getSdk() != null){
				m_activity.getSdk().levelUp(newLv, levelUpTime);
			}
		}
	}
	
	
	public void showPrivacy (){
		if (m_activity != null){
			if(m_activity.getSdk() != null){
				m_activity.getSdk().showAgreementWithPrivacy();
			}
		}
	}
	
	public void showLicense(){
		if (m_activity != null){
			if(m_activity.getSdk() != null){
				m_activity.getSdk().showAgreementWithLicence();
			}
		}
	}
	
	public void fetchArchiveInfo(){
		if (m_activity != null){
			if(m_activity.getSdk() != null){
				m_activity.getSdk().fetchArchiveInfo();
			}
		}
	}

	/**
	 * localArchiveTime is forwarded unchanged as a long; its unit is defined by the SDK.
	 */
	public void uploadArchive(String localFilePath,String localArchiveDesc,long localArchiveTime){
		if (m_activity != null){
			if(m_activity.getSdk() != null){
				m_activity.getSdk().uploadArchive(localFilePath,localArchiveDesc,localArchiveTime);
			}
		}
	}

	public void downloadArchive(String archiveID,String localFilePath){
		if (m_activity != null){
			if(m_activity.getSdk() != null){
				m_activity.getSdk().downloadArchive(archiveID,localFilePath);
			}
		}
	}

	public void deleteArchive(String archiveID){
		if (m_activity != null){
			if(m_activity.getSdk() != null){
				m_activity.getSdk().deleteArchive(archiveID);
			}
		}
	}
	public void shareImg(String imgPath,String title,String desc,String url){
		if (m_activity != null){
			if(m_activity.getSdk() != null){
				m_activity.getSdk().shareImg(imgPath,title,desc,url);
			}
		}
	}

	public void closeAccountWithUserInfo(String gameRoleJSONString){
		if (m_activity != null){
			if(m_activity.getSdk() != null){
				m_activity.getSdk().closeAccountWithUserInfo(gameRoleJSONString);
			}
		}
	}

	public void appsflyerTrackEven(String eventName){
		if (m_activity != null){
			if(m_activity.getSdk() != null){
				m_activity.getSdk().appsflyerTrackEven(eventName);
			}
		}
	}

	public void openArchiveManager(String localFilePath,String localArchiveDesc,long localArchiveTime ){
		if (m_activity != null){
			if(m_activity.getSdk() != null){
				m_activity.getSdk().openArchiveManager(localFilePath,localArchiveDesc,localArchiveTime );
			}
		}
	}

}
